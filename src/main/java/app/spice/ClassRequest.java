package app.spice;

import com.octo.android.robospice.KWSpiceManager;
import com.octo.android.robospice.KWSpiceService;

/**
 * Command that clears every cached entry of the given class once the manager is bound.
 */
public class ClassRequest extends KWSpiceManager.SpiceManagerCommand<Object> {
    private final Class<?> type;

    public <T> ClassRequest(KWSpiceManager spiceManager, Class<T> type) {
        super(spiceManager);
        this.type = type;
    }

    @Override
    protected Object executeWhenBound(KWSpiceService service) {
        service.removeAllDataFromCache(this.type);
        return null;
    }
}

package app.spice;

import com.octo.android.robospice.KWSpiceManager;
import com.octo.android.robospice.KWSpiceService;

/**
 * Command that evicts one cached entry, identified by class and cache key, once bound; always
 * returns null.
 */
public class ClassValueRequest extends KWSpiceManager.SpiceManagerCommand<Object> {
    private Object object;
    private final Class<?> type;

    public <T> ClassValueRequest(KWSpiceManager spiceManager, Class<T> type, Object obj) {
        super(spiceManager);
        this.type = type;
        this.object = obj;
    }

    @Override
    protected Object executeWhenBound(KWSpiceService service) {
        service.removeDataFromCache(this.type, this.object);
        return null;
    }

}

package app.spice;

import com.octo.android.robospice.KWSpiceManager;
import com.octo.android.robospice.KWSpiceService;

/**
 * Command that stores value under key in the bound service's cache and returns what that call
 * returns.
 */
public class ValueRequest<T> extends KWSpiceManager.SpiceManagerCommand<T> {
    private Object key;
    private T value;

    public ValueRequest(KWSpiceManager spiceManager, T obj, Object key) {
        super(spiceManager);
        this.key = key;
        this.value = obj;
    }

    @Override
    protected T executeWhenBound(KWSpiceService service) {
        return service.putDataInCache(this.key, this.value);
    }
}

/*
 * A RoboSpice command that stores a value in the cache under the given key once bound, returning
 * what putDataInCache returns; any exception it throws propagates.
 */
package app.spice;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.SpiceService;

public class ValueRequest<T> extends SpiceManager.SpiceManagerCommand<T> {
    private Object key;
    private T value;

    public ValueRequest(SpiceManager spiceManager, T obj, Object key) {
        super(spiceManager);
        this.key = key;
        this.value = obj;
    }

    @Override
    protected T executeWhenBound(SpiceService service) throws Exception {
        return service.putDataInCache(this.key, this.value);
    }
}

/*
 * A RoboSpice command that, once bound to the service, removes the single cached entry of the
 * given class whose cache key is the object passed in, returning null.
 */
package app.spice;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.SpiceService;

public class ClassValueRequest extends SpiceManager.SpiceManagerCommand<Object> {
    private Object object;
    private final Class<?> type;

    public <T> ClassValueRequest(SpiceManager spiceManager, Class<T> type, Object obj) {
        super(spiceManager);
        this.type = type;
        this.object = obj;
    }

    @Override
    protected Object executeWhenBound(SpiceService service) {
        service.removeDataFromCache(this.type, this.object);
        return null;
    }

}

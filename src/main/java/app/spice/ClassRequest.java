/*
 * A RoboSpice command that, once the SpiceManager is bound to its service, removes all cached data
 * of one class and returns null.
 */
package app.spice;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.SpiceService;

public class ClassRequest extends SpiceManager.SpiceManagerCommand<Object> {
    private final Class<?> type;

    public <T> ClassRequest(SpiceManager spiceManager, Class<T> type) {
        super(spiceManager);
        this.type = type;
    }

    @Override
    protected Object executeWhenBound(SpiceService service) {
        service.removeAllDataFromCache(this.type);
        return null;
    }
}

/*
 * A RoboSpice command that registers a SpiceServiceListener on the service once the manager is
 * bound, so the listener receives service events from then on; it returns null.
 */
package app.spice;

import com.octo.android.robospice.request.listener.SpiceServiceListener;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.SpiceService;

public class ObjectArgRequest extends SpiceManager.SpiceManagerCommand<Object> {
    private SpiceServiceListener payload;

    public ObjectArgRequest(SpiceManager spiceManager, SpiceServiceListener obj) {
        super(spiceManager);
        this.payload = obj;
    }

    @Override
    protected Object executeWhenBound(SpiceService spiceService) {
        spiceService.addSpiceServiceListener(this.payload);
        return null;
    }

}

package app.spice;

import person.PersonDetailFragment;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.SpiceService;

/**
 * Command run against the bound service; registers the held fragment as a service listener and
 * yields no result.
 */
public class ObjectArgRequest extends SpiceManager.SpiceManagerCommand<Object> {
    private PersonDetailFragment payload;

    public ObjectArgRequest(SpiceManager spiceManager, PersonDetailFragment obj) {
        super(spiceManager);
        this.payload = obj;
    }

    @Override
    protected Object executeWhenBound(SpiceService spiceService) {
        spiceService.addSpiceServiceListener(this.payload);
        return null;
    }

}

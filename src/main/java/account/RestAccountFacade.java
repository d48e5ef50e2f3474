package account;

import android.content.Context;

import com.fennerio.sdk.android.api.ElderRestClient_;

public final class RestAccountFacade extends AccountFacade {
    /** Context the facade was created with. */
    private Context context;

    /**
     * Private so instances are only made through create(); the REST client is bound to the same
     * context.
     */
    private RestAccountFacade(Context context) {
        this.context = context;
        super.restClient = new ElderRestClient_(context);
    }

    public static RestAccountFacade create(Context context) {
    	return new RestAccountFacade(context);
    }
}

/*
 * Concrete SyncAccountManager that fills the inherited accountManager, session and preferences
 * fields from an Android Context during construction. Every factory builds a new instance,
 * including the getInstance variants, and none caches one. The optional extra object is only
 * stored.
 */
package app.sync;

import android.accounts.AccountManager;
import android.content.Context;

import account.ElderAccountManagerSingleton;

import session.SessionManager;

public final class SyncAccountManagerImpl extends SyncAccountManager {

    private Context context;
    private Object extra;

    private SyncAccountManagerImpl(Context context) {
        this.context = context;
        init();
    }

    public static SyncAccountManagerImpl create(Context context) {
        return new SyncAccountManagerImpl(context);
    }

    public static SyncAccountManagerImpl createWithExtra(Context context, Object extra) {
        return new SyncAccountManagerImpl(context, extra);
    }

    /** Same as create. */
    public static SyncAccountManagerImpl getInstance(Context context) {
        return create(context);
    }

    /** Same as createWithExtra. */
    public static SyncAccountManagerImpl getInstance(Context context, Object extra) {
        return createWithExtra(context, extra);
    }

    /** Same as createWithExtra. */
    public static SyncAccountManagerImpl getInstance_(Context context, Object extra) {
        return createWithExtra(context, extra);
    }

    private void init() {
        // Every AccountManager call in the base class relies on this system service. The session
        // and preferences objects come from their own getInstance accessors.
        this.accountManager = (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        this.session = ElderAccountManagerSingleton.getInstance(context);
        this.preferences = SessionManager.getInstance(context);
    }

    private SyncAccountManagerImpl(Context context, Object extra) {
        this.context = context;
        this.extra = extra;
        init();
    }
}

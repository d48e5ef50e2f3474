/*
 * Background task that removes one sync account through the platform AccountManager, then wipes
 * the stored session preferences and all Hawk storage. Any failure is reported to Crashlytics
 * together with the account name.
 */
package app.sync;

import android.accounts.Account;
import android.accounts.AccountManagerFuture;
import android.os.AsyncTask;
import android.util.Log;

import app.text.StringHelper;

import com.orhanobut.hawk.Hawk;

class RemoveAccountTask extends AsyncTask<Void, Void, Void> {
    final Account account;

    final SyncAccountManager manager;

    RemoveAccountTask(SyncAccountManager syncAccountManager, Account account) {
        this.manager = syncAccountManager;
        this.account = account;
    }

    @Override
    protected Void doInBackground(Void... voidArr) {
        try {
            // getResult blocks until the removal finishes, which is why this runs off the main
            // thread. The wipe below runs only if getResult returns without throwing.
            AccountManagerFuture<Boolean> removeAccount = this.manager.accountManager.removeAccount(this.account, null, null);
            Log.d("ElderSecurityHelper", "removeSyncAccount() - Result: " + removeAccount.getResult());
            Log.d("ElderSecurityHelper", "removeSyncAccount() - Cuenta sincronizaci\u00f3n android eliminada satisfactoriamente");
            this.manager.preferences.clear();
            Hawk.deleteAll();
        } catch (Exception ex) {
            StringHelper.logError("Error borrando la cuenta sincronizaci\u00f3n android: " + this.account.name, ex);
        }
        return null;
    }
}

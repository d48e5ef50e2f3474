/*
 * Sync adapter for the messages authority. It logs once when it is constructed and once on each
 * sync request. onPerformSync reads none of its arguments.
 */
package com.fennerio.admin.apps.messages.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.util.Log;

public class MessagesSyncAdapter extends AbstractThreadedSyncAdapter {
    private static final String TAG = MessagesSyncAdapter.class.getSimpleName();

    public MessagesSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        Log.e(TAG, "MessagesSyncAdapter - init");
    }

    /**
     * Each sync the system runs through this adapter only writes a debug log line. Nothing is read
     * from or written to the provider, and syncResult keeps no stats or errors.
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        Log.d(TAG, "onPerformSync - end");
    }
}

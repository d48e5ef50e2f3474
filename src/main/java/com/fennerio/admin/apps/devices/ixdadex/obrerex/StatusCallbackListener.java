/*
 * Receives progress codes from the manager and re-posts each one to the UI thread as a
 * StatusUpdateRunnable, because handling a code can change the tip text view.
 */
package com.fennerio.admin.apps.devices.ixdadex.obrerex;

import callbacks.StatusCallback;

class StatusCallbackListener implements StatusCallback
{
    final IxdadexObrerexSearchActivity activity;

    StatusCallbackListener(IxdadexObrerexSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatusChanged(int i) {
        this.activity.runOnUiThread(new StatusUpdateRunnable(this, i));
    }
}

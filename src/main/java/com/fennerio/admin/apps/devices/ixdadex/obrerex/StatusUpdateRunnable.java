/*
 * Turns a progress code into status text on the UI thread: 2 is connecting, 3 is connected, 4 is
 * disconnecting, 5 is disconnected, and anything else is "-".
 */
package com.fennerio.admin.apps.devices.ixdadex.obrerex;

import com.fennerio.manager.R;

public final class StatusUpdateRunnable implements Runnable {

    public final StatusCallbackListener owner;

    public final int state;

    @Override
    public final void run() {
        StatusCallbackListener listener = this.owner;
        int state = this.state;
        String status;
        // Only codes 2 and 3 also change the tip view; for example, code 4 logs "Disconnecting..."
        // through setStatus and leaves the tip as it was.
        if (state == 2) {
            listener.activity.tipView.setText(R.string.ixdadex_pair_connecting);
            status = "Connecting...";
        } else if (state == 3) {
            listener.activity.tipView.setText(R.string.ixdadex_pair_connected);
            status = "Connected";
        } else if (state == 4) {
            status = "Disconnecting...";
        } else if (state == 5) {
            status = "Disconnected";
        } else {
            status = "-";
        }
        IxdadexObrerexSearchActivity.setStatus(listener.activity, status);
    }

    public StatusUpdateRunnable(StatusCallbackListener statusCallbackListener, int i) {
        this.owner = statusCallbackListener;
        this.state = i;
    }
}

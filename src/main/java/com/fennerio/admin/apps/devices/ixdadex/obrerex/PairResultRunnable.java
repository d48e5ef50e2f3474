/*
 * Shows the outcome of stopping a scan on the UI thread: code 0 only logs through resetDeviceList,
 * and any other code shows a long toast with the code and the detail.
 */
package com.fennerio.admin.apps.devices.ixdadex.obrerex;

import android.widget.Toast;

import app.device.LabeledEntry;
import app.errors.ErrorInfo;
import app.text.StringHelper;

import java.util.Objects;

public final class PairResultRunnable implements Runnable
{
    public final IxdadexObrerexSearchActivity activity;

    public final LabeledEntry result;

    @Override
    public final void run() {
        IxdadexObrerexSearchActivity p2pIxdadexPairDevicesActivity = this.activity;
        // This assignment compiles because LabeledEntry is an ErrorInfo type; only its code and
        // detail are read.
        ErrorInfo errorInfo = this.result;
        Objects.requireNonNull(p2pIxdadexPairDevicesActivity);
        if (errorInfo.getCode() == 0) {
            IxdadexObrerexSearchActivity.resetDeviceList(p2pIxdadexPairDevicesActivity);
        } else {
            // Duration 1 is LENGTH_LONG. For code 3 and detail 12 the toast reads "Error Code : 3"
            // with "Error Detail Code : 12" on the next line.
            Toast.makeText(p2pIxdadexPairDevicesActivity, StringHelper.newBuilder("Error Code : ").append(errorInfo.getCode()).append("\nError Detail Code : ").append(errorInfo.getDetail()).toString(), 1).show();
        }
    }

    public PairResultRunnable(IxdadexObrerexSearchActivity activity, LabeledEntry entry) {
        this.activity = activity;
        this.result = entry;
    }
}

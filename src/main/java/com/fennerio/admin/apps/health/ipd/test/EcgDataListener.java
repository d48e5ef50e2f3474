/*
 * Receives ECG result arrays from HealthApi and shows them on the activity. data[0] picks the kind
 * of reading and data[1] carries its value. Each display case copies data[1] into a final local
 * and posts a Runnable through runOnUiThread, so the TextView changes on the main thread whatever
 * thread delivers the callback. Code 1000 marks the measurement as finished, which lets the ECG
 * button start a new one.
 */
package com.fennerio.admin.apps.health.ipd.test;

import com.fennerio.manager.R;
import com.zendatro.whealthService.HealthApi;

import app.text.StringHelper;
import logging.AppLogger;

class EcgDataListener implements HealthApi.EcgDataListener {

    final IPDMainActivity activity;

    EcgDataListener(IPDMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEcgData(final int[] data) {
        AppLogger.debug("onReceive");
        // Codes not listed here are ignored. Every case except 1000 reads data[1], so for those
        // the array must hold at least two elements.
        switch (data[0]) {
            case 1000://DONE
                // Setting ecgIdle back to true makes the next ECG button press call
                // startEcgMeasure instead of taking the stop branch.
                activity.ecgIdle = true;
                activity.ecgButton.setText(R.string.start_ecg);
                break;
            case 1001:
                final int rrmax = data[1];
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The text is the label followed by the number; for example {1001, 820}
                        // shows RRMAX followed by 820.
                        activity.rrMaxText.setText(StringHelper.newBuilder("RRMAX").append(rrmax).toString());
                    }
                });
                break;

            case 1002:
                final int rrmin = data[1];
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.rrMinText.setText(StringHelper.newBuilder("RRMIN").append(rrmin).toString());
                    }
                });
                break;
            case 1004:
                final int hrValue = Integer.valueOf(data[1]);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.ecgHeartRateText.setText(StringHelper.newBuilder("HR").append(hrValue).toString());
                    }
                });
                break;
            case 1005:
                final int hrvValue = data[1];
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.hrvText.setText(StringHelper.newBuilder("HRV").append(hrvValue).toString());
                    }
                });
                break;
            case 1006:
                AppLogger.info("Robust HR ", data + "\n");
                final int incValue = data[1];
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.brText.setText(StringHelper.newBuilder("Br").append(incValue).toString());
                    }
                });
                break;
            case 1003:
                final int moodValue = data[1];
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.moodText.setText(StringHelper.newBuilder("Mood").append(moodValue).toString());
                    }
                });
                break;
            case 1007:
                // Code 1007 is only logged, and no view changes.
                AppLogger.info(activity.tag, StringHelper.newBuilder("ecg value = ").append(data[1]).toString());
                break;
        }
    }

}

package com.fennerio.admin.apps.devices;

import android.os.Handler;
import android.os.Looper;

import java.util.TimerTask;

/**
 * Runs on the Timer's thread after the A&D time write; listening to the device is started on the
 * main thread.
 */
class ScanTimeoutTask extends TimerTask {
    final DevicesFragment fragment;

    ScanTimeoutTask(final DevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Each run makes a new Handler on the main looper; the fragment reference is read later,
        // when the posted lambda runs.
        new Handler(Looper.getMainLooper()).post(() -> DevicesFragment.connectToAndBloodPressureDevice(fragment));
    }
}

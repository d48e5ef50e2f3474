/*
 * Puts the CheckMe Pro card back to its idle look. It changes views, so it has to run on the UI
 * thread.
 */
package com.fennerio.admin.apps.devices;

import com.fennerio.manager.R;

/**
 * The CheckMe Pro connection failed: the card stops its progress and shows it disconnected.
 */
final class ResetSensorRunnable implements Runnable {
    final DevicesFragment fragment;

    ResetSensorRunnable(DevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.checkMeProView.hideProgress();
        fragment.checkMeProView.setStatus(fragment.getString(R.string.desconectado));
    }
}

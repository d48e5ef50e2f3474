/*
 * Forwards Bluetooth status callbacks from HealthApi to the activity. Only status 101 is acted on:
 * its payload must be an Integer, and it is passed as the state to IPDMainActivity.handleBleState.
 */
package com.fennerio.admin.apps.health.ipd.test;

import com.zendatro.whealthService.HealthApi;

import logging.AppLogger;

class BleEventListener implements HealthApi.BleStatusListener {

    final IPDMainActivity activity;

    BleEventListener(IPDMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatusChanged(int status, Object object) {
        AppLogger.debug("bleCallBack");
        // BLE connection state change
        if (status == 101) {
            IPDMainActivity.handleBleState(activity, (Integer) object);
        }
    }

}

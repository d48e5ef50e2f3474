/*
 * Forwards the second byte of each incoming buffer to the service's handleStatus, dropping buffers
 * shorter than two bytes.
 */
package com.zendatro.whealthService.task;

import com.zendatro.whealthService.OnBLEService;

public class BleDataReceiver {
    private OnBLEService bleService;

    public BleDataReceiver(OnBLEService bleService) {
        this.bleService = bleService;
    }

    public void onDataReceived(byte[] dataBuffer) {
        if (dataBuffer.length < 2) {
            return;
        }
        byte task = dataBuffer[0];
        byte status = dataBuffer[1];
        bleService.handleStatus(status);
    }

}

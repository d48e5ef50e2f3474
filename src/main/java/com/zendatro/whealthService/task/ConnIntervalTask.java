/*
 * Reads the device's reply to a connection-interval update and broadcasts
 * UPDATA_CON_INTERVAL_FAIL_ACTION when it reports failure; success is only logged.
 */
package com.zendatro.whealthService.task;

import android.content.Intent;
import android.util.Log;

import com.zendatro.whealthService.OnBLEService;

public class ConnIntervalTask {
    private OnBLEService service;

    public ConnIntervalTask(OnBLEService ed){
        this.service = ed;
    }

    public void handleConnIntervalResult(byte[] value) {
        // Replies shorter than two bytes, or with a nonzero first byte, are ignored; a second byte
        // of 1 means failure.
        if (value.length <2) {
            return;
        }
        if (value[0] == 0) {
            if (value[1] ==1 ) {
                Log.e("sysError_task","connect interval updata failed");
                Intent intent = new Intent("UPDATA_CON_INTERVAL_FAIL_ACTION");
                service.sendBroadcast(intent);
            } else {
                Log.e("sysError_task","connect interval updata successed");
            }
        }
    }
}

/*
 * Runs one SpO2 calculation off the data thread once the IR buffer is full. It passes both sample
 * arrays to OnBLEService.CalSPO2 with mode 1 for 75mA or 0 otherwise, then hands the result to
 * handleResult. An exception is only logged, so no result or next step follows.
 */
package com.zendatro.whealthService.task;

import android.util.Log;

import com.zendatro.whealthService.OnBLEService;

class SpO2CalcTask implements Runnable {
    final OxTestTask owner;
    private final boolean is75mA;

    SpO2CalcTask(OxTestTask owner, boolean is75mA) {
        this.owner = owner;
        this.is75mA = is75mA;
    }

    @Override
    public void run() {
        if (is75mA) {
            try {
                double[] myResultLow = OnBLEService.CalSPO2(this.owner.redSamples, this.owner.irSamples, 1);
                OxTestTask.handleResult(this.owner, myResultLow, true);
            } catch (Exception e) {
                Log.e("OX_task", e.toString());
            }
        } else {
            try {
                double[] myResultNormal = OnBLEService.CalSPO2(this.owner.redSamples, this.owner.irSamples, 0);
                OxTestTask.handleResult(this.owner, myResultNormal, false);
            } catch (Exception e) {
                Log.e("OX_task", e.toString());
            }
        }
    }
}

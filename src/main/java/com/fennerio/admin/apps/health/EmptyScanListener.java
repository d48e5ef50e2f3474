/*
 * ECG data listener that does nothing with the samples; the activity argument is ignored.
 */
package com.fennerio.admin.apps.health;

class EmptyScanListener implements com.zendatro.whealthService.HealthApi.EcgDataListener {
    EmptyScanListener(HealthDataActivity healthDataActivity) {
    }

    @Override
    public void onEcgData(int[] data) {
    }
}

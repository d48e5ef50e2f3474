package com.fennerio.admin.apps.health;

/**
 * Scan callback that ignores every result it receives.
 */
class EmptyScanListener implements com.zendatro.whealthService.b_2.f_2 {
    EmptyScanListener(HealthDataActivity healthDataActivity) {
    }

    @Override
    public void a(int[] data) {
    }
}

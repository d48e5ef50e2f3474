/*
 * Runnable posted to the UI thread after a background load; it calls the fragment's updateUI.
 */
package com.fennerio.admin.apps.medication;

class UpdateUiRunnable
    implements Runnable
{
    final MedicationFragmentView fragment;

    UpdateUiRunnable(MedicationFragmentView fragment) {
        this.fragment = fragment;
    }

    public void run() {
        fragment.updateUI();
    }
}

/*
 * Background task that runs the fragment's medication and config load off the UI thread. Any
 * Throwable from that load goes to the default uncaught-exception handler instead of being lost
 * inside the executor.
 */
package com.fennerio.admin.apps.medication;

import org.androidannotations.api.BackgroundExecutor;

class LoadMedicationsTask
    extends BackgroundExecutor.Task
{
    final MedicationFragmentView fragment;

    LoadMedicationsTask(MedicationFragmentView fragment, String tag, long delay, String groupId) {
        super(tag, delay, groupId);
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        try {
            fragment.loadPersonMedications();
        } catch (Throwable t) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), t);
        }
    }
}

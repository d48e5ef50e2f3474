/*
 * Background task that runs DayMedicationSelectorFragment.getPersonMedications for its fragment
 * and passes any Throwable to the thread's default uncaught exception handler.
 */
package com.fennerio.admin.apps.elderly.medication;

import org.androidannotations.api.BackgroundExecutor;

class FetchMedicationsTask extends BackgroundExecutor.Task {
	final DayMedicationSelectorFragment fragment;

	FetchMedicationsTask(DayMedicationSelectorFragment fragment, String tag, long delay, String groupName) {
		super(tag, delay, groupName);
		this.fragment = fragment;
	}

	@Override
	public void execute() {
		try {
			DayMedicationSelectorFragment.getPersonMedications(fragment);
		} catch (Throwable e) {
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
		}
	}
}

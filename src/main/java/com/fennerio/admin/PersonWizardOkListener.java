package com.fennerio.admin;

import android.content.DialogInterface;

/**
 * Listener for the confirming button of a dialog.
 * 
 */
class PersonWizardOkListener implements DialogInterface.OnClickListener
{

	/**
	 * Parent activity.
	 */
	final PersonWizardActivity activity;

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            parent activity.
	 */
	PersonWizardOkListener(final PersonWizardActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The dialog is closed first, then the confirmation runs on the activity.
		dialog.cancel();
		PersonWizardActivity.onDialogConfirmed(activity);
	}
}

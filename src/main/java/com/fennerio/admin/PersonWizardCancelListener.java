package com.fennerio.admin;

import android.content.DialogInterface;

/**
 * Listener for the cancel dialog options.
 * 
 */
class PersonWizardCancelListener implements DialogInterface.OnClickListener
{

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            parent activity.
	 */
	PersonWizardCancelListener(final PersonWizardActivity activity)
	{
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Only closes the dialog; the activity argument is ignored.
		dialog.cancel();
	}
}

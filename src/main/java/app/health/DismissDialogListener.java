/*
 * Only cancels the clicked dialog; the fragment passed to the constructor is not kept.
 */
package app.health;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

	DismissDialogListener(PharmacyServiceFragment f) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}

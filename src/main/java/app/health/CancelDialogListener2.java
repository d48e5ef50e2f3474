/*
 * Cancels the clicked dialog first, then passes the stored fragment to
 * PharmacyServiceFragment.handleContractClick.
 */
package app.health;

import android.content.DialogInterface;

class CancelDialogListener2 implements DialogInterface.OnClickListener {

	final PharmacyServiceFragment fragment;

	CancelDialogListener2(PharmacyServiceFragment f) {
		this.fragment = f;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {			
		dialog.cancel();
		PharmacyServiceFragment.handleContractClick(this.fragment);
	}
}

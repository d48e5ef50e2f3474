/*
 * Handles a dialog cancel by doing nothing at all.
 */
package com.fennerio.admin.apps.media;

import android.content.DialogInterface;

class MediaCancelListener implements DialogInterface.OnCancelListener {

	@Override
	public void onCancel(DialogInterface dialog) {
	}

}

/*
 * Provides one shared dialog click listener that does nothing, used as the cancel button so
 * pressing it only closes the dialog.
 */
package com.fennerio.admin.apps.contacts;

import android.content.DialogInterface;

public final class CancelClickListener implements DialogInterface.OnClickListener {

    public static final CancelClickListener CANCEL_LISTENER = new CancelClickListener();

    private CancelClickListener () {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    	// do nothing

    }

}

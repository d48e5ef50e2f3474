/*
 * Shared dialog button handler that does nothing, for buttons that only need to close the dialog.
 */
package com.fennerio.admin.apps.devices;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogClickListener instance = new NoOpDialogClickListener();

    private NoOpDialogClickListener() { }

    @Override
    public void onClick(final DialogInterface dialog, final int which) { }
}

package com.fennerio.admin;

import android.content.DialogInterface;

/**
 * Shared listener for dialog buttons that only need to close the dialog.
 */
public final class NoOpDialogClickListener
    implements DialogInterface.OnClickListener
{
    public static final NoOpDialogClickListener instance = new NoOpDialogClickListener();

    private NoOpDialogClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        // Nothing to do
    }
}

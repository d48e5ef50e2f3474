/*
 * Dialog click listener with no action; the private constructor leaves the static instance as the
 * only one to pass around.
 */
package com.fennerio.admin;

import android.content.DialogInterface;

public final class SettingsNoOpDialogListener
    implements DialogInterface.OnClickListener
{
    public static final SettingsNoOpDialogListener instance = new SettingsNoOpDialogListener();

    private SettingsNoOpDialogListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        // Nothing to do
    }
}

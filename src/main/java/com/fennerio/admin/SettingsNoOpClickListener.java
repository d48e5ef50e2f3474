/*
 * Dialog click listener that does nothing; its constructor is private, so the static instance is
 * the only one.
 */
package com.fennerio.admin;

import android.content.DialogInterface;

public final class SettingsNoOpClickListener
    implements DialogInterface.OnClickListener
{
    public static final SettingsNoOpClickListener instance = new SettingsNoOpClickListener();

    private SettingsNoOpClickListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        // Nothing to do
    }
}

/*
 * Dialog button listener that opens the system screen for granting this app the
 * draw-over-other-apps permission.
 */
package com.fennerio.admin;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.text.StringHelper;

public final class ManageOverlayPermissionListener
    implements DialogInterface.OnClickListener
{
    public final ElderAdminActivity activity;

    public ManageOverlayPermissionListener(ElderAdminActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ElderAdminActivity elderAdminActivity = this.activity;
        // The data URI is "package:" plus the app's package name, which points the settings screen
        // at this app; the result comes back to the activity's onActivityResult with request code
        // 11.
        elderAdminActivity.startActivityForResult(new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse(StringHelper.newBuilder("package:").append(elderAdminActivity.getApplicationContext().getPackageName()).toString())), 11);
    }
}

/*
 * Cancels the dialog whose button was pressed, whatever button it was; the activity argument is
 * not kept.
 */
package com.fennerio.admin.apps.health;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    DialogCancelListener(HealthDataActivity activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

/*
 * Dialog button handler that only cancels the dialog it belongs to.
 */
package app.health;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    CancelDialogListener(ServiceOptionsFragment serviceOptionsFragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}

/*
 * Negative button of the cancellation dialog; the constructor keeps no reference to the fragment,
 * and cancelling the dialog is all it does.
 */
package app.health;

import android.content.DialogInterface;

/**
 * Closes the cancellation dialog and keeps the appointment.
 */
class DismissClickListener implements DialogInterface.OnClickListener {
    DismissClickListener(MedicalCallBaseFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

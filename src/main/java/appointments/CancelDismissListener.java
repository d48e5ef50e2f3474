/*
 * Negative button of the cancel dialog, which only cancels the dialog.
 */
package appointments;

import android.content.DialogInterface;

/**
 * Closes the cancellation dialog and keeps the appointment.
 */
class CancelDismissListener implements DialogInterface.OnClickListener {
    /**
     * The fragment argument is not kept.
     */
    CancelDismissListener(CallRequestFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

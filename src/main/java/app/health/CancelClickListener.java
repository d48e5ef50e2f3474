/*
 * Negative button of the call-request dialog; the fragment handed to the constructor is never
 * stored, so cancelling the dialog is its whole effect.
 */
package app.health;

import android.content.DialogInterface;

/**
 * Closes the request dialog without requesting a call.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
    CancelClickListener(MedicalCallBaseFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

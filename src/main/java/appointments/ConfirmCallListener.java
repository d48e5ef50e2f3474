/*
 * A click handler with an empty body, given to the request dialog's positive button.
 */
package appointments;

import android.content.DialogInterface;

/**
 * Placeholder for the request dialog's positive button; the fragment replaces the button's click
 * handling with ConfirmDialogClickListener once the dialog is shown.
 */
class ConfirmCallListener implements DialogInterface.OnClickListener {
    ConfirmCallListener(CallRequestFragment fragment) {
    }

    /**
     * The body is empty, so a click here changes nothing.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

/*
 * Negative button of the request dialog, which only cancels the dialog; the fragment argument is
 * not kept.
 */
package appointments;

import android.content.DialogInterface;

/**
 * Closes the request dialog without requesting a call.
 */
class DismissListener implements DialogInterface.OnClickListener {
    DismissListener(CallRequestFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}

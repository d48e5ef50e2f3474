/*
 * Click handler set on the request dialog's positive button view itself, so the dialog can stay
 * open when the check fails.
 */
package appointments;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.fennerio.manager.R;

/**
 * The request dialog's positive button: with no date and time chosen the date field shows the
 * "required" error and the dialog stays; otherwise the call is requested and the dialog closes.
 */
class ConfirmDialogClickListener implements View.OnClickListener {
    private final CallRequestFragment fragment;
    private final AlertDialog dialog;

    ConfirmDialogClickListener(CallRequestFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only the date field is checked. Returning without dismiss keeps the dialog up, because
        // this handler, not AlertDialog, decides when it closes.
        if (TextUtils.isEmpty(fragment.dateField.getText())) {
            fragment.dateField.setError(fragment.getString(R.string.campo_obligatorio));
            return;
        }
        // The call is requested first, and only then does dismiss close the dialog.
        CallRequestFragment.requestCall(fragment);
        dialog.dismiss();
    }
}

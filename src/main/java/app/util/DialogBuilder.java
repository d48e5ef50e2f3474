/*
 * Builds and shows a one-button alert dialog in a single call.
 */
package app.util;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

/**
 * Shows a dialog with a title, a message and one OK button; the listener (may be null) gets the OK.
 */
public class DialogBuilder {
    public void show(Context context, String title, String message, DialogInterface.OnClickListener onOk) {
        // The builder is used once and then discarded. A null onOk still closes the dialog on OK,
        // because AlertDialog dismisses itself after a button press.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, onOk)
                .show();
    }
}

/*
 * Activity that shows a non-cancelable unlink confirmation dialog and acts on the user's choice
 * through the UnlinkDialogListener callbacks. The session field is not assigned here and must be
 * set before showUnlinkDialog runs.
 */
package com.fennerio.admin;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.fennerio.manager.R;

import app.sync.SyncAccountManagerImpl;
import dialogs.UnlinkConfirmDialog;
import dialogs.UnlinkConfirmDialog.UnlinkDialogListener;
import session.SessionManager;

public class UnlinkDialogActivity extends FragmentActivity implements
		UnlinkDialogListener {
	private DialogFragment unlinkDialog;
	SessionManager session;

	@Override
	public void onDialogPositiveClick(DialogFragment dialog) {
		// Confirming logs the account out, removes the sync account and opens the welcome screen;
		// cancelling only closes.
		SyncAccountManagerImpl.create(getApplicationContext()).removeSyncAccount();
		// NEW_TASK with CLEAR_TASK starts the welcome screen in a fresh task and clears the
		// existing one, so back cannot return to earlier screens.
		startActivity(new Intent().setClassName(this, "com.fennerio.admin.welcome.WelcomeActivity_")
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
		dialog.dismiss();
		finish();
	}

	@Override
	public void onDialogNegativeClick(DialogFragment dialog) {
		dialog.dismiss();
		finish();
	}

	void showUnlinkDialog() {
		// The message and both button labels are passed to the dialog as arguments under the keys
		// "message", "ok" and "cancel".
		Bundle args = new Bundle();
		args.putString("message",
				getString(R.string.texto_dialogo_desvincular));
		args.putString("ok",
				getString(R.string.texto_boton_aceptar_dialogo_desvincular));
		args.putString("cancel",
				getString(R.string.texto_boton_cancelar_dialogo_desvincular));

		unlinkDialog = new UnlinkConfirmDialog();
		unlinkDialog.setArguments(args);
		unlinkDialog.setCancelable(false);
		// The title string is used as the fragment tag.
		unlinkDialog.show(getSupportFragmentManager(),
				getString(R.string.titulo_dialogo_desvincular));

		// Marked as shown as soon as the dialog is requested, before the user answers.
		session.markUnlinkDialogShown();
	}

}

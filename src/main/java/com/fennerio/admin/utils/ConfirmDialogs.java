package com.fennerio.admin.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.fennerio.manager.R;

/**
 * Shows a message with OK and cancel buttons. OK reports to the host activity through
 * ConfirmDialogListener and then closes; cancel only closes.
 */
public class ConfirmDialogs extends DialogFragment {

	public static final int DEFAULT_CODE = 0;

	/**
	 * Held in plain fields, not in the arguments Bundle, and kept across recreation through the
	 * saved instance state. They must be set before the dialog is shown, because onCreateDialog
	 * reads them.
	 */
	private String message;
	private String okButtonText;

	private static final String KEY_MESSAGE = "message";
	private static final String KEY_OK_BUTTON_TEXT = "okButtonText";

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_MESSAGE, message);
		outState.putString(KEY_OK_BUTTON_TEXT, okButtonText);
	}

	
	public void setMessage(String message){
		this.message = message;
	}
	public void setOkButtonText(String okButtonText){
		this.okButtonText = okButtonText;
	}

	public interface ConfirmDialogListener{
		void onConfirm(DialogFragment dialog);
	}

	/**
	 * Set in onAttach from the host activity. The OK button calls it without a null check.
	 */
	ConfirmDialogListener listener;

	// Override the Fragment.onAttach() method to instantiate the listener
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Verify that the host activity implements the callback interface
		try {
			// Instantiate the listener so we can send events to the host
			listener = (ConfirmDialogListener) activity;
		} catch (ClassCastException e) {
			// The activity doesn't implement the interface, throw exception
			throw new ClassCastException(activity.toString()
					+ " must implement NoticeDialogListener");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			message = savedInstanceState.getString(KEY_MESSAGE);
			okButtonText = savedInstanceState.getString(KEY_OK_BUTTON_TEXT);
		}
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// Inflated with no parent because the AlertDialog built below hosts the view.
		View mainView = inflater.inflate(R.layout.manager_two_buttons_dialog, null);
        TextView messageView = (TextView) mainView.findViewById(R.id.text);
        messageView.setText(message);
        TextView okButton = (TextView) mainView.findViewById(R.id.okButton);
        okButton.setText(okButtonText);
        TextView cancelButton = (TextView) mainView.findViewById(R.id.cancelButton);
        // Only the OK label can be configured; the cancel label always comes from a fixed string
        // resource.
        cancelButton.setText(getString(R.string.cancelar));
        okButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		// The listener runs before dismiss, so the host sees the dialog still attached
        		// when it handles the confirmation.
        		listener.onConfirm(ConfirmDialogs.this);
        		dismiss();
        	}
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		dismiss();
        	}
        });
		builder.setView(mainView);
		return builder.create();
	}

	/**
	 * Each setter writes straight into the single dialog created in the constructor. Calling show
	 * twice on one builder shows that same instance again.
	 */
	public static class ConfirmDialogBuilder {

		private final ConfirmDialogs dialog;
		private FragmentManager manager;

		/**
		 * The manager is kept only for show.
		 */
		public ConfirmDialogBuilder(FragmentManager manager) {
			this.manager = manager;
			dialog = new ConfirmDialogs();
			
		}

		public ConfirmDialogBuilder setMessage(String message) {
			dialog.setMessage(message);
			return this;
		}

		public ConfirmDialogBuilder setOkButtonText(String okButtonText) {
			dialog.setOkButtonText(okButtonText);
			return this;
		}

		public void show(String tag){
			dialog.show(manager, tag);
		}
	}

}

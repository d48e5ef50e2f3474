/*
 * Confirmation dialog built from three texts passed in the arguments bundle; both buttons report
 * back to the host. The arguments must be set before showing, and the host context must implement
 * UnlinkDialogListener.
 */
package dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Asks to confirm unlinking this device. The arguments "message", "ok" and "cancel" hold the
 * texts; the hosting activity implements UnlinkDialogListener and gets the answer.
 */
public class UnlinkConfirmDialog extends DialogFragment {

	/**
	 * Each button passes this fragment to the host.
	 */
	public interface UnlinkDialogListener {
		void onDialogPositiveClick(DialogFragment dialog);

		void onDialogNegativeClick(DialogFragment dialog);
	}

	private UnlinkDialogListener listener;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// If the host does not implement the listener, this cast throws ClassCastException on
		// attach.
		listener = (UnlinkDialogListener) context;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Missing keys give null texts.
		Bundle args = getArguments();
		return new AlertDialog.Builder(requireContext())
				.setMessage(args.getString("message"))
				.setPositiveButton(args.getString("ok"), (dialog, which) -> listener.onDialogPositiveClick(this))
				.setNegativeButton(args.getString("cancel"), (dialog, which) -> listener.onDialogNegativeClick(this))
				.create();
	}
}

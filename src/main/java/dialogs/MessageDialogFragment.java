/*
 * Dialog fragment that shows a title, a message and one button. Callers set the three texts before
 * showing it. They are saved into the instance state and read back when the fragment is recreated,
 * because a recreated fragment starts with empty fields. The button either hands the fragment to
 * the host activity or, failing that, dismisses it.
 */
package dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.fennerio.manager.R;

/**
 * A title, a message and one button. The button hands the dialog to the host activity's
 * {@link DialogListener}, or only closes it when the host has none.
 */
public class MessageDialogFragment extends DialogFragment {

    /**
     * The host activity implements this to decide what the button does; it must dismiss the
     * fragment itself, or the dialog stays open.
     */
    public interface DialogListener {
        void onDialogDismiss(DialogFragment dialogFragment);
    }

    /**
     * Held only in memory; onSaveInstanceState and onCreateDialog keep them across recreation.
     */
    private String title;
    private String message;
    private String buttonText;

    /**
     * Must be called before the dialog is created; later changes are not shown on an open dialog.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys must match the ones onCreateDialog reads back.
        outState.putString("title", title);
        outState.putString("message", message);
        outState.putString("buttonText", buttonText);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A non-null bundle means the fragment was recreated, so the saved texts replace the empty
        // fields.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            message = savedInstanceState.getString("message");
            buttonText = savedInstanceState.getString("buttonText");
        }
        // A plain Dialog is built from the layout, so the texts are set on its views below.
        Dialog dialog = new Dialog(requireActivity());
        // Android requires window features to be requested before content is set, so this call
        // must come first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.manager_single_button_dialog);
        ((TextView) dialog.findViewById(R.id.dialogTitle)).setText(title);
        ((TextView) dialog.findViewById(R.id.textoDialogStandarTip)).setText(message);
        Button button = dialog.findViewById(R.id.botonAceptarDialogStandarTip);
        button.setText(buttonText);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The host is looked up on each click, so a recreated activity is the one called.
                if (getActivity() instanceof DialogListener) {
                    ((DialogListener) getActivity()).onDialogDismiss(MessageDialogFragment.this);
                } else {
                    // With no listener host the button only closes the dialog.
                    dismiss();
                }
            }
        });
        return dialog;
    }
}

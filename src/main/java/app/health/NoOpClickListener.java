package app.health;

import android.content.DialogInterface;

/**
 * Placeholder for the request dialog's positive button; the fragment replaces the button's click
 * handling with RequiredFieldClickListener once the dialog is shown.
 */
class NoOpClickListener implements DialogInterface.OnClickListener {
    NoOpClickListener(MedicalCallBaseFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}

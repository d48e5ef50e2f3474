/*
 * Date field handler of the call-request dialog; it only shows the fragment's date picker, which
 * must be built before the field can be tapped.
 */
package app.health;

import android.view.View;

/**
 * Opens the date picker when the request dialog's date field is tapped; the time picker follows
 * from onDateSet.
 */
class ShowDialogClickListener implements View.OnClickListener {
    private final MedicalCallBaseFragment fragment;

    ShowDialogClickListener(MedicalCallBaseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Calling show again on the same picker reopens it, so repeated taps do not stack pickers.
        fragment.datePicker.show();
    }
}

/*
 * Click handler on the date field that opens the fragment's date picker.
 */
package appointments;

import android.view.View;

/**
 * Opens the date picker when the request dialog's date field is tapped; the time picker follows
 * from onDateSet.
 */
class DatePickerOpener implements View.OnClickListener {
    private final CallRequestFragment fragment;

    DatePickerOpener(CallRequestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The picker is the fragment's own instance, so it must be built before the first tap.
        fragment.datePicker.show();
    }
}

/*
 * Item click handler of the professional picker list.
 */
package appointments;

import android.view.View;
import android.widget.AdapterView;

/**
 * Picks the professional tapped in the picker, closes the picker and asks for the date and time.
 */
class ProfessionalSelectListener implements AdapterView.OnItemClickListener {
    private final CallRequestFragment fragment;

    ProfessionalSelectListener(CallRequestFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position indexes fragment.professionals directly, so the picker must list
        // them in that order. The choice is stored before showCallConfirmation runs.
        fragment.professional = fragment.professionals.get(position);
        fragment.pickerDialog.dismiss();
        CallRequestFragment.showCallConfirmation(fragment);
    }
}

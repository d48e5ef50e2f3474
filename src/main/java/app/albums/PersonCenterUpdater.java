package app.albums;

import com.fennerio.api.entities.ApiCenter;

import java.util.List;

/**
 * Shows only the first center's name; a null or empty list keeps the current text.
 */
class PersonCenterUpdater implements Runnable {

    final PersonalDataFragmentView fragment;
    final List centers;

    PersonCenterUpdater(PersonalDataFragmentView fragment, List centers) {
        this.fragment = fragment;
        this.centers = centers;
    }

    @Override
    public void run() {
        if (centers != null && centers.size() > 0 && fragment.center != null) {
            // The center view is null after onDestroyView, so a late run skips the update.
            fragment.center.setText(((ApiCenter) centers.get(0)).getName());
        }
    }
}

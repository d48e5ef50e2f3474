/*
 * An elder-side screen whose only shown behaviour is closing itself when the action bar's home
 * (up) arrow is chosen.
 */
package com.fennerio.admin.apps.elderly.medication;

import android.view.MenuItem;
import android.widget.ListView;

import com.fennerio.admin.ElderBaseActivity;

/**
 * The week of the elderly user's medication: seven days from today (listed by
 * WeekMedicationActivity_); a day opens DayMedicationActivity.
 */
public class WeekMedicationActivity extends ElderBaseActivity {

    ListView weekListView;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {

            finish();
        }

        // Every item, home included, still reaches the base class after finish() is requested.
        return super.onOptionsItemSelected(item);
    }
}

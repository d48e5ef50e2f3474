/*
 * Shared base for the medication fragment: setupToday shows today's day number and the sync
 * warning, and onStart starts the request manager and launches the background medication fetch.
 */
package com.fennerio.admin.apps.elderly.medication;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennerio.admin.apps.medication.alarms.MedicationAlarmScheduler;
import com.fennerio.sdk.android.spice.ElderSpiceManager;

import org.androidannotations.api.BackgroundExecutor;
import org.joda.time.DateTime;

import app.sync.SyncAccountManager;

public class MedicationFragmentBase extends Fragment {

	TextView todayText;
	
	View notSyncedMessage;

	SyncAccountManager personProvider;

    ElderSpiceManager requestManager;
	
	private Context context;
	
	void setupToday() {
		
		setHasOptionsMenu(true);
		
		// onStart passes this stored context to the request manager, so setupToday must run first;
		// view creation comes before onStart.
		context = getActivity();
		
		DateTime today = new DateTime();
		todayText.setText(String.valueOf(today.getDayOfMonth()));
		
		if (!MedicationAlarmScheduler.getInstance(getActivity()).isMedicationSynced()) {
			
			notSyncedMessage.setVisibility(View.VISIBLE);
		} else {
			
			notSyncedMessage.setVisibility(View.GONE);
		}
	}
	
	@Override
    public void onStart() {
		
        requestManager.start(context);
        super.onStart();
        
        // Because of this cast, only DayMedicationSelectorFragment instances can start without a
        // ClassCastException.
        DayMedicationSelectorFragment fragment = (DayMedicationSelectorFragment) this;
        // Medications are fetched off the UI thread
        BackgroundExecutor.execute(new FetchMedicationsTask(fragment, "", 0L, ""));
    }

    @Override
    public void onStop() {
    	
        requestManager.shouldStop();
        super.onStop();
    }
}

/*
 * Medication entry fragment that shows today's day number, a not-synced warning and buttons that
 * open the day screen for today or the week screen. Its onStart, in the base class, runs
 * FetchMedicationsTask in the background, which calls getPersonMedications to fetch the person's
 * medications and cache them under "personMedications", the key DayMedicationActivity reads. Views
 * are bound in onViewChanged, triggered from onViewCreated, which then calls setupToday.
 */
package com.fennerio.admin.apps.elderly.medication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.fennerio.api.entities.ApiMedication;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import app.sync.SyncAccountManagerImpl;

import normebex.MedicationList;

import logging.AppLogger;

public final class DayMedicationSelectorFragment extends MedicationFragmentBase implements HasViews, OnViewChangedListener {

	public final static int DEFAULT_REQUEST_CODE = 0;

	private View contentView;

	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public DayMedicationSelectorFragment() {
		new HashMap<>();
	}

	/**
	 * Blocking fetch meant for the background task; it wraps the result, null included, in a
	 * MedicationList and caches it. Any exception is logged and printed, and the cache is not
	 * updated.
	 */
	static void getPersonMedications(DayMedicationSelectorFragment fragment) {

		AppLogger.debug("getPersonMedications");

		try {

			List<ApiMedication> result = fragment.personProvider.getSession().listPersonMedications(fragment.personProvider.getToken());
			
			if (result != null) {
				
				AppLogger.debug("getPersonMedications count - " + result.size());
			}
			
			MedicationList medications = new MedicationList(result);
			
			fragment.requestManager.putInCache("personMedications", medications);
		} catch (Exception e) {

			AppLogger.error("getPersonMedications ERROR");

			e.printStackTrace();
		}
	}

	@Override
	public <T extends View> T internalFindViewById(int id) {
		View view = contentView;
		return view == null ? null : view.findViewById(id);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The session source and the request manager are created before super.onCreate so they
		// exist when onStart runs.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		personProvider = SyncAccountManagerImpl.createWithExtra(getActivity(), this);
		requestManager = ElderSpiceManagerProvider.createWithValue(getActivity(), this);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The base Fragment supplies no view, so the layout is inflated here and kept for
		// internalFindViewById.
		contentView = super.onCreateView(inflater, container, savedInstanceState);
		
		if (contentView == null) {
			
			contentView = inflater.inflate(R.layout.elderly_medication_day_selector_fragment, container, false);
		}
		
		return contentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// View references are cleared so they do not outlive the destroyed view; lookups then
		// return null.
		contentView = null;
		todayText = null;
		notSyncedMessage = null;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fires onViewChanged with this fragment as the view source, now that contentView is set.
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		
		todayText = (TextView) hasViews.internalFindViewById(R.id.calendarTodayText);
		notSyncedMessage = hasViews.internalFindViewById(R.id.medicationNotSyncedMessage);
		
		View todayButton = hasViews.internalFindViewById(R.id.calendarTodayButton);
		View weekButton = hasViews.internalFindViewById(R.id.calendarWeekButton);
		
		if (todayButton != null) {
			
			todayButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					FragmentActivity activity = DayMedicationSelectorFragment.this.getActivity();
					int ignored = DayMedicationActivity_.DEFAULT_REQUEST_CODE;
					DayMedicationActivity_.DayMedicationIntentBuilder builder = new DayMedicationActivity_.DayMedicationIntentBuilder(activity);
					// The day screen receives the current moment as its "date" extra.
					builder.extra("date", new Date());
					builder.start();
				}
			});
		}
		
		if (weekButton != null) {
			
			weekButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {

					FragmentActivity activity = DayMedicationSelectorFragment.this.getActivity();
					int ignored = WeekMedicationActivity_.DEFAULT_REQUEST_CODE;
					new WeekMedicationActivity_.WeekMedicationIntentBuilder(activity).start();
				}
			});
		}

		// Needs the todayText and notSyncedMessage found above, since setupToday writes to both.
		setupToday();
	}

	public static class SelectorFragmentBuilder extends FragmentBuilder {

		/**
		 * Both builders create the same fragment with the collected arguments; buildFragment only
		 * narrows the return type.
		 */
		public MedicationFragmentBase buildFragment() {
			DayMedicationSelectorFragment fragment = new DayMedicationSelectorFragment();
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public Object build() {
			Fragment fragment = new DayMedicationSelectorFragment();
			fragment.setArguments(args);
			return fragment;
		}
	}
}

package com.fennerio.admin.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.Calendar;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 * 
 */
public class TimePickerFragment extends DialogFragment
		implements TimePickerDialog.OnTimeSetListener {

	/**
	 * A callback to notify that a time has been set
	 */
	public interface TimePickerListener {
		/**
		 * A callback to notify on time set.
		 * 
		 * @param view
		 *            the clock
		 * @param hourOfDay
		 *            hour of the time set
		 * @param minute
		 *            minute of the time set
		 * @param amPm
		 *            the am, pm
		 */
		public void onTimeSelected(TimePicker view, int hourOfDay, int minute,
				String amPm);
	}

	/**
	 * Used only when the fragment was constructed directly and the host activity provides the
	 * callback.
	 */
	private TimePickerListener listener;
	/**
	 * Set to true by newInstance, and restored from the arguments when the fragment is recreated.
	 * Callbacks then go to the target fragment, and the activity need not implement the listener.
	 */
	private boolean usesTargetFragment = false;

	private static final String ARG_USES_TARGET_FRAGMENT = "usesTargetFragment";

	/**
	 * Instantiates a new time picker fragment.
	 */
	public TimePickerFragment() {
		super();
	}

	/**
	 * Returns a new instance of the time picker fragment.
	 * 
	 * @param fragment
	 *            the fragment to set as the target
	 * @param extras
	 *            the extras
	 */
	public static TimePickerFragment newInstance(
			TimePickerListener fragment, Bundle extras) {
		final TimePickerFragment instance = new TimePickerFragment();
		// The listener is cast to Fragment, so it must be one. The request code 1234 is not read
		// anywhere in this class.
		instance.setTargetFragment((Fragment) fragment, 1234);

		final Bundle args = extras != null ? new Bundle(extras) : new Bundle();
		args.putBoolean(ARG_USES_TARGET_FRAGMENT, true);
		instance.setArguments(args);
		instance.usesTargetFragment = true;

		return instance;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		final Bundle args = getArguments();
		if (args != null && args.getBoolean(ARG_USES_TARGET_FRAGMENT, false)) {
			usesTargetFragment = true;
		}

		// When constructed directly, the host activity must implement TimePickerListener, or
		// attaching fails.
		if (usesTargetFragment == false) {
			final Activity parentActivity = activity;
			try {
				listener = (TimePickerListener) parentActivity;
			} catch (final ClassCastException e) {
				throw new ClassCastException(activity.toString()
						+ " must implement "
						+ TimePickerListener.class.getName());
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Any configuration change, such as a rotation, closes the picker instead of rebuilding
		// it.
		dismiss();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// // Use the current time as the default values for the picker
		final Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		// The "time" argument looks like "15:30", or in the US locale like "3:30 PM", which gives
		// hour 15 and minute 30. A missing key or a bad format is only logged, and the current
		// time is used. If parsing fails after the hour was read, that hour is kept together with
		// the current minute.
		try {
			Bundle bundle = this.getArguments();
			if (bundle != null) {
				String time = bundle.getString("time");
				String[] timeSplit = time.split(":");
				hour = Integer.valueOf(timeSplit[0]);
				if (Locale.getDefault().equals(Locale.US)) {
					// Takes the first two characters, so the " AM"/" PM" suffix is dropped. This
					// means the minute must be written with two digits.
					minute = Integer.valueOf(timeSplit[1].substring(0, 2));
				} else {
					minute = Integer.valueOf(timeSplit[1]);
				}
				if (timeSplit[1].contains("PM")) {
					hour = hour + 12;
				}
			}
		} catch (Exception e) {
			Log.e("TimePickerFragment", "Error setting time dialog values");
		}
		// The US locale gets a 12-hour clock; every other locale gets a 24-hour clock.
		if (Locale.getDefault().equals(Locale.US)) {
			return new TimePickerDialog(getActivity(), this, hour, minute,
					false);
		} else {
			return new TimePickerDialog(getActivity(), this, hour, minute, true);
		}
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		String ampm = "";
		// In the US locale an afternoon hour is reported in 12-hour form, so 15:05 becomes hour 3
		// with " PM". In other locales amPm stays empty and the hour keeps its 0–23 value.
		if (Locale.getDefault().equals(Locale.US)) {
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
			cal.set(Calendar.MINUTE, minute);
			if (cal.get(Calendar.AM_PM) == Calendar.AM) {
				ampm = " AM";
			} else if (cal.get(Calendar.AM_PM) == Calendar.PM) {
				hourOfDay = hourOfDay - 12;
				ampm = " PM";
			}
		}
		if (usesTargetFragment == true) {
			// The target fragment must still implement TimePickerListener at this point.
			final TimePickerListener targetFragment = (TimePickerListener) getTargetFragment();
			targetFragment.onTimeSelected(view, hourOfDay, minute, ampm);
		} else {
			listener.onTimeSelected(view, hourOfDay, minute, ampm);
		}
	}
}

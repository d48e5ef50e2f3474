/*
 * Compound view for a paired CheckMe device that shows its name, status, operation mode, records
 * valid time and the last temperature, SpO2, daily check, blood pressure and step readings.
 * resetView and showDevice switch between an unpaired layout with only search and a paired layout
 * with config and try. showProgress and hideProgress toggle only the progress indicator.
 * showMeasurements fills each reading from a CheckMeMeasurements and writes "--" for any reading
 * that is absent.
 */
package com.fennerio.admin.apps.devices.checkMePro;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennerio.admin.apps.devices.BaseDeviceView;
import com.fennerio.manager.R;

import logging.AppLogger;
import app.vitals.DailyCheckItem;
import app.vitals.NibpItem;
import app.vitals.PedItem;
import app.vitals.Spo2Item;
import app.vitals.TempItem;

public class CheckMeProDeviceView extends BaseDeviceView {

	private TextView nameText;
	private View progressView;

	private Button searchButton;
	private Button tryButton;
	private Button unboundButton;
	private Button configButton;

	private TextView dailyCheckText;
	private TextView oxygenText;
	private TextView bloodPressureText;
	private TextView temperatureText;
	private TextView stepsText;
	private TextView statusText;
	private TextView operationModeText;
	private TextView recordsValidTimeText;


	private View rootView;

	/**
	 * This constructor runs initViews, so instances built in code have their view fields set.
	 */
	public CheckMeProDeviceView(Context context) {
		super(context);
		initViews();
	}

	public CheckMeProDeviceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public CheckMeProDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		
		if(isInEditMode()) { }

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View mainView = inflater.inflate(R.layout.check_me_pro_device_view,
				this, true);
		// inflate with attachToRoot true returns this view itself, so the lookups below search its
		// inflated children.
		rootView = mainView;
		progressView = rootView.findViewById(R.id.device_progress);
		nameText = rootView.findViewById(R.id.device_name);
		temperatureText = rootView.findViewById(R.id.temperature);
		dailyCheckText = rootView.findViewById(R.id.daily_check);
		oxygenText = rootView.findViewById(R.id.oxygen);
		bloodPressureText = rootView.findViewById(R.id.blood_pressure);
		stepsText = rootView.findViewById(R.id.steps);
		statusText = rootView.findViewById(R.id.device_status);
		operationModeText = rootView.findViewById(R.id.device_operation_mode);
		recordsValidTimeText = rootView.findViewById(R.id.device_records_valid_time);
		searchButton = rootView.findViewById(R.id.device_search_button);
		unboundButton = rootView.findViewById(R.id.device_unbound_button);
		configButton = rootView.findViewById(R.id.device_config_button);
		tryButton = rootView.findViewById(R.id.device_try_button);
	}

	/**
	 * Clears only the five reading fields; name, status, mode and valid time keep their text.
	 */
	public void clearMeasurements() {
		temperatureText.setText(null);
		dailyCheckText.setText(null);
		oxygenText.setText(null);
		bloodPressureText.setText(null);
		stepsText.setText(null);
	}

	/**
	 * Only the progress indicator is hidden; button visibility is left as it was.
	 */
	public void hideProgress() {
		try {
			progressView.setVisibility(View.GONE);
		} catch (Exception e) {
			AppLogger.error(e);
		}
	}

	public void setConfigClickListener(OnClickListener onClickListener) {
		configButton.setOnClickListener(onClickListener);
	}

	public void setSearchClickListener(OnClickListener onClickListener) {
		searchButton.setOnClickListener(onClickListener);
	}

	public void setTryClickListener(OnClickListener onClickListener) {
		tryButton.setOnClickListener(onClickListener);
	}

	public void setUnboundClickListener(OnClickListener onClickListener) {
		unboundButton.setOnClickListener(onClickListener);
	}

	/**
	 * Clears every text, including the readings, and leaves search as the only one of search,
	 * config and try that is visible.
	 */
	public void resetView() {
		nameText.setText(null);
		statusText.setText(null);
		operationModeText.setText(null);
		recordsValidTimeText.setText(null);
		clearMeasurements();
		searchButton.setVisibility( View.VISIBLE );
		configButton.setVisibility( View.GONE );
		tryButton.setVisibility( View.GONE );
	}

	public void showDevice(String deviceName) {
		nameText.setText(deviceName);

		searchButton.setVisibility( View.GONE );
		configButton.setVisibility( View.VISIBLE );
		tryButton.setVisibility( View.VISIBLE );
	}

	public void setOperationMode(String mode) {
		operationModeText.setText(mode);
	}

	public void setRecordsValidTime(int recordsValidTime) {
		// Appends an hours suffix, so 24 shows "24 h".
		recordsValidTimeText.setText(String.valueOf(recordsValidTime) + " h");
	}

	public void setStatus(String status) {
		statusText.setText(status);
	}

	/**
	 * A null item changes nothing; otherwise each of the five readings is written only when its
	 * part and that part's raw data are present, and shows "--" otherwise.
	 */
	public void showMeasurements(CheckMeMeasurements item) {
		if( item != null ) {
			TempItem tempItem = item.getTempItem();
			if( tempItem != null && tempItem.getRaw() != null ) {
				AppLogger.debug( "setTemperature %s", tempItem.toString() );
				// Only a degree sign is added, no unit letter, so a result of 36.6 shows "36.6°".
				temperatureText.setText( tempItem.getResult() + "\u00B0" );
			}
			else {
				temperatureText.setText( "--" );
			}
			rootView.invalidate();

			//SpO2
			Spo2Item spo2Item = item.getSpo2Item();
			if( spo2Item != null && spo2Item.getRaw() != null ) {
				AppLogger.debug( "setSpO2Info %s", spo2Item.toString() );
				// "%%" prints a literal percent sign, so oxygen 98, PR 72 and PI 1.5 show "98%
				// PR:72/min PI:1.5"; the decimal separator follows the default locale.
				oxygenText.setText( String.format( "%d%% PR:%d/min PI:%.1f", spo2Item.getOxygen(), spo2Item.getPr(), spo2Item.getPi() ));
			}
			else {
				oxygenText.setText( "--" );
			}
			rootView.invalidate();

			//DailyCheck
			DailyCheckItem dailyCheckItem = item.getDailyCheckItem();
			// Stays empty when the daily check is missing, and the check below turns that into
			// "--"; with data it spans two lines, e.g. "SPo2:97% PI:2.0" then "HR:70".
			String str = "";
			if( dailyCheckItem != null && dailyCheckItem.getRaw() != null ) {
				AppLogger.debug( "setDailyCheckInfo %s", dailyCheckItem.toString() );
				str += String.format( "SPo2:%d%% PI:%.1f", dailyCheckItem.getSpo2(), dailyCheckItem.getPi() );
				str += "\nHR:" + dailyCheckItem.getHeartRate();
			}
			dailyCheckText.setText(str);
			if( TextUtils.isEmpty( str ) ) {
				dailyCheckText.setText( "--" );
			}
			rootView.invalidate();

			//BloodPressure
			NibpItem bloodPressureItem = item.getBloodPressureItem();
			if( bloodPressureItem != null && bloodPressureItem.getRaw() != null ) {
				// Systolic 120, diastolic 80 and pulse 70 show "120/80 PR:70".
				bloodPressureText.setText(String.format("%d/%d PR:%d", bloodPressureItem.getSys(), bloodPressureItem.getDia(), bloodPressureItem.getPr()));
			}
			else {
				bloodPressureText.setText("--");
			}
			rootView.invalidate();

			//Steps
			PedItem pedItem = item.getPedItem();
			if( pedItem != null && pedItem.getRaw() != null ) {
				AppLogger.debug( "setStepsData %s", pedItem.toString() );
				// Three lines, with calorie and distance rounded to two decimals, so a distance of
				// 3.456 shows "3.46".
				stepsText.setText(String.format("Steps: %d\nCalorie: %.2f\nDistance: %.2f", pedItem.getSteps(), pedItem.getCalorie(), pedItem.getDistance()));
			}
			else {
				stepsText.setText("--");
			}
			rootView.invalidate();
		}
	}

	/**
	 * Like hideProgress, this changes only the progress indicator and never the buttons.
	 */
	public void showProgress() {
		try {
			progressView.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			AppLogger.error(e);
		}
	}

}

/*
 * Compound view for a paired thermometer that inflates its layout into itself and switches its
 * buttons between three states: unpaired with only search shown, paired with unbind and try shown,
 * and measuring with a progress indicator and try-cancel shown. Callers supply click handlers
 * through the set...ClickListener methods and push the name, status and temperature text in.
 */
package com.fennerio.admin.apps.devices.and.ui;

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

public class AnDThermometerDeviceView extends BaseDeviceView {

	private TextView nameText;
	private View progressView;
	private TextView statusText;
	private TextView temperatureText;

	private Button searchButton;
	private Button tryButton;
	private Button unboundButton;
	private Button tryCancelButton;

	private View rootView;

	public AnDThermometerDeviceView(Context context) {
		super(context);
	}

	public AnDThermometerDeviceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public AnDThermometerDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	private void initViews() {
		
		if(isInEditMode()) { }

		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View mainView = inflater.inflate(R.layout.devices_and_thermometer_view,
				this, true);
		// With attachToRoot true, inflate returns the root passed in, so rootView is this view and
		// the lookups below search its inflated children.
		rootView = mainView;
		progressView = rootView.findViewById(R.id.device_progress);
		nameText = rootView.findViewById(R.id.device_name);
		temperatureText = rootView.findViewById(R.id.temperature);
		statusText = rootView.findViewById(R.id.device_status);
		searchButton = rootView.findViewById(R.id.device_search_button);
		unboundButton = rootView.findViewById(R.id.device_unbound_button);
		tryButton = rootView.findViewById(R.id.device_try_button);
		tryCancelButton = rootView.findViewById(R.id.device_try_cancel_button);
	}

	public void clearTemperature() {
		temperatureText.setText(null);
	}

	/**
	 * Returns to the paired state by hiding progress and try-cancel and showing unbind and try
	 * again; any exception is logged, not thrown.
	 */
	public void hideProgress() {
		try {
			progressView.setVisibility(View.GONE);
			tryCancelButton.setVisibility(View.GONE);
			unboundButton.setVisibility(View.VISIBLE);
			tryButton.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			AppLogger.error(e);
		}
	}

	public void setSearchClickListener(OnClickListener onClickListener) {
		searchButton.setOnClickListener(onClickListener);
	}

	public void setTryClickListener(OnClickListener onClickListener) {
		tryButton.setOnClickListener(onClickListener);
	}

	public void setTryCancelClickListener(OnClickListener onClickListener) {
		tryCancelButton.setOnClickListener(onClickListener);
	}

	public void setUnboundClickListener(OnClickListener onClickListener) {
		unboundButton.setOnClickListener(onClickListener);
	}

	/**
	 * Clears all three texts and leaves search as the only one of search, unbind and try that is
	 * visible.
	 */
	public void resetView() {
		nameText.setText(null);
		statusText.setText(null);
		temperatureText.setText(null);
		searchButton.setVisibility( View.VISIBLE );
		unboundButton.setVisibility( View.GONE );
		tryButton.setVisibility( View.GONE );
	}

	/**
	 * Paired state: hides search and shows unbind and try.
	 */
	public void showDevice(String deviceName) {
		nameText.setText(deviceName);

		searchButton.setVisibility( View.GONE );
		unboundButton.setVisibility( View.VISIBLE );
		tryButton.setVisibility( View.VISIBLE );
	}

	public void setStatus(String status) {
		statusText.setText(status);
	}

	/**
	 * Non-empty input gets a Celsius suffix, so "36.5" shows "36.5°C"; null or empty input shows
	 * "--".
	 */
	public void setTemperature(String temperature) {
		if(!TextUtils.isEmpty(temperature)){
			temperatureText.setText(temperature + "\u00B0C");
		} else {
			temperatureText.setText("--");
		}
		rootView.invalidate();
	}

	/**
	 * Measuring state, the reverse of hideProgress: shows progress and try-cancel and hides unbind
	 * and try.
	 */
	public void showProgress() {
		try {
			progressView.setVisibility(View.VISIBLE);

			unboundButton.setVisibility( View.GONE );
			tryButton.setVisibility( View.GONE );
			tryCancelButton.setVisibility( View.VISIBLE );
		} catch (Exception e) {
			AppLogger.error(e);
		}
	}
}

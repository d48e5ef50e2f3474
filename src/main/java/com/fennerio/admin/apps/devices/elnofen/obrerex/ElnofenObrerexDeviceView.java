/*
 * Shows one bound blood-pressure device as a card that inflates its layout into itself and keeps
 * references to its labels and buttons. The owner moves it between states: reset shows only the
 * search button, showDevice swaps search for unbind and try, showSearching shows the progress
 * indicator and the cancel button, and showUnbound goes back to unbind and try. Clicks reach the
 * owner through the four listener setters. Readings arrive as ready-made strings through
 * setValues.
 */
package com.fennerio.admin.apps.devices.elnofen.obrerex;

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

/**
 * Card for a bound obrerex: the device address, the last systolic, diastolic and heart-rate
 * values, a status line, and the search, unbind and try buttons.
 */
public class ElnofenObrerexDeviceView extends BaseDeviceView {

    private TextView deviceNameView;
    private TextView systolicView;
    private TextView diastolicView;
    private TextView heartRateView;
    private TextView deviceStatusView;
    private Button searchButton;
    private Button unboundButton;
    private Button tryButton;
    private Button tryCancelButton;
    private View progressView;

    /**
     * Same object as this view, because inflate with a parent and attachToRoot true returns that
     * parent rather than the inflated child.
     */
    private View rootView;

    /**
     * Each constructor ends with initViews, so the child references are set before any setter or
     * state method runs.
     */
    public ElnofenObrerexDeviceView(Context context) {
        super(context);
        initViews();
    }

    public ElnofenObrerexDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ElnofenObrerexDeviceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Looks up each child by id; the casts assume the layout declares those ids as TextView or
     * Button, and a wrong type fails here with a ClassCastException.
     */
    private void initViews() {
        isInEditMode();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rootView = inflater.inflate(R.layout.devices_elnofen_obrerex_view, this, true);

        progressView = rootView.findViewById(R.id.device_progress);
        deviceNameView = (TextView)rootView.findViewById(R.id.device_name);
        systolicView = (TextView)rootView.findViewById(R.id.sistolic);
        diastolicView = (TextView)rootView.findViewById(R.id.diastolic);
        heartRateView = (TextView)rootView.findViewById(R.id.heart_rate);
        deviceStatusView = (TextView)rootView.findViewById(R.id.device_status);
        searchButton = (Button) rootView.findViewById(R.id.device_search_button);
        unboundButton = (Button) rootView.findViewById(R.id.device_unbound_button);
        tryButton = (Button) rootView.findViewById(R.id.device_try_button);
        tryCancelButton = (Button) rootView.findViewById(R.id.device_try_cancel_button);
    }

    /**
     * Leaves the searching state by hiding the progress indicator and the cancel button and
     * showing unbind and try again. An exception from these calls is logged and not rethrown, so
     * the caller carries on.
     */
    public void showUnbound() {
        try {
            progressView.setVisibility(GONE);
            tryCancelButton.setVisibility(GONE);
            unboundButton.setVisibility(VISIBLE);
            tryButton.setVisibility(VISIBLE);
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    /**
     * Each setter replaces whatever listener the button had before; passing null leaves the button
     * with no handler.
     */
    public void setSearchClickListener(OnClickListener listener) {
        searchButton.setOnClickListener(listener);
    }

    public void setTryClickListener(OnClickListener listener) {
        tryButton.setOnClickListener(listener);
    }

    public void setTryCancelClickListener(OnClickListener listener) {
        tryCancelButton.setOnClickListener(listener);
    }

    public void setUnboundClickListener(OnClickListener listener) {
        unboundButton.setOnClickListener(listener);
    }

    /**
     * Clears every text label and leaves only the search button visible among search, unbind and
     * try. The progress indicator and the cancel button keep their current visibility.
     */
    public void reset() {
        deviceNameView.setText(null);
        deviceStatusView.setText(null);
        systolicView.setText(null);
        diastolicView.setText(null);
        heartRateView.setText(null);
        searchButton.setVisibility(VISIBLE);
        unboundButton.setVisibility(GONE);
        tryButton.setVisibility(GONE);
    }

    /**
     * The address is shown in the name label exactly as passed.
     */
    public void showDevice(String deviceAddress) {
        deviceNameView.setText(deviceAddress);
        searchButton.setVisibility(GONE);
        unboundButton.setVisibility(VISIBLE);
        tryButton.setVisibility(VISIBLE);
    }

    public void setStatus(String status) {
        deviceStatusView.setText(status);
    }

    /**
     * Each value is shown as given, or as "--" when it is null or empty. For example, ("120", "",
     * null) shows 120, --, --. invalidate then requests a redraw of the whole card.
     */
    public void setValues(String systolic, String diastolic, String heartRate) {

        if (!TextUtils.isEmpty(systolic)) {
            systolicView.setText(systolic);
        } else {
            systolicView.setText("--");
        }

        if (!TextUtils.isEmpty(diastolic)) {
            diastolicView.setText(diastolic);
        } else {
            diastolicView.setText("--");
        }

        if (!TextUtils.isEmpty(heartRate)) {
            heartRateView.setText(heartRate);
        } else {
            heartRateView.setText("--");
        }

        rootView.invalidate();
    }

    /**
     * The reverse of showUnbound: it hides unbind and try so only cancel can act while a scan
     * runs, and it logs any exception instead of throwing it.
     */
    public void showSearching() {
        try {
            progressView.setVisibility(VISIBLE);
            unboundButton.setVisibility(GONE);
            tryButton.setVisibility(GONE);
            tryCancelButton.setVisibility(VISIBLE);
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }
}

/*
 * A compound view for one blood-pressure device that shows its name, its connection status, and
 * systolic, diastolic and heart-rate readings, plus search, unbind, try and try-cancel buttons. It
 * inflates its layout into itself and exposes setters so the owner can wire up the button clicks.
 * The visibility methods move the buttons between states: resetView shows only search,
 * showDeviceFound shows unbind and try, showTryingState swaps those for the progress indicator and
 * try-cancel, and showConnectedState swaps them back.
 */
package com.fennerio.admin.apps.devices.ixdadex.obrerex;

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

public class IxdadexObrerexDeviceView extends BaseDeviceView
{
    private View rootView;

    private View progressView;

    private TextView deviceNameView;

    private TextView statusView;

    private TextView systolicView;

    private TextView diastolicView;

    private TextView heartRateView;

    private Button searchButton;

    private Button unboundButton;

    private Button tryButton;

    private Button tryCancelButton;

    /**
     * Unlike the other two constructors, this one does not call initViews, so every view field
     * stays null. The remaining methods therefore need an instance built with attributes, such as
     * one inflated from XML.
     */
    public IxdadexObrerexDeviceView(Context context) {
        super(context);
    }

    public IxdadexObrerexDeviceView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }

    public IxdadexObrerexDeviceView(Context context, AttributeSet attributeSet, int styleId) {
        super(context, attributeSet, styleId);
        initViews();
    }

    private void initViews() {
        isInEditMode();
        // Inflating with this view as root and attachToRoot true makes the layout's views children
        // of this view, and inflate then returns the root itself, so rootView is this view.
        rootView = ((LayoutInflater) getContext()
                .getSystemService("layout_inflater"))
                .inflate(R.layout.devices_ixdadex_obrerex_view, this, true);
        progressView = rootView.findViewById(R.id.device_progress);
        deviceNameView = rootView.findViewById(R.id.device_name);
        systolicView = rootView.findViewById(R.id.sistolic);
        diastolicView = rootView.findViewById(R.id.diastolic);
        heartRateView = rootView.findViewById(R.id.heart_rate);
        statusView = rootView.findViewById(R.id.device_status);
        searchButton = rootView.findViewById(R.id.device_search_button);
        unboundButton = rootView.findViewById(R.id.device_unbound_button);
        tryButton = rootView.findViewById(R.id.device_try_button);
        tryCancelButton = rootView.findViewById(R.id.device_try_cancel_button);
    }

    /**
     * Clears only the three readings; the name, the status and the button visibility stay as they
     * are.
     */
    public void clearMeasurements() {
        systolicView.setText(null);
        diastolicView.setText(null);
        heartRateView.setText(null);
    }

    /**
     * Any exception, such as one from a null view, is logged rather than thrown; visibility
     * changes made before the failing line remain applied.
     */
    public void showConnectedState() {
        try {
            progressView.setVisibility(View.GONE);
            tryCancelButton.setVisibility(View.GONE);
            unboundButton.setVisibility(View.VISIBLE);
            tryButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }

    public void setSearchClickListener(View.OnClickListener clickListener) {
        searchButton.setOnClickListener(clickListener);
    }

    public void setTryClickListener(View.OnClickListener clickListener) {
        tryButton.setOnClickListener(clickListener);
    }

    public void setTryCancelClickListener(View.OnClickListener clickListener) {
        tryCancelButton.setOnClickListener(clickListener);
    }

    public void setUnboundClickListener(View.OnClickListener clickListener) {
        unboundButton.setOnClickListener(clickListener);
    }

    /**
     * Returns to the searching state but leaves progressView and tryCancelButton untouched, so
     * they keep whatever visibility the last showTryingState or showConnectedState call gave them.
     */
    public void resetView() {
        deviceNameView.setText(null);
        statusView.setText(null);
        systolicView.setText(null);
        diastolicView.setText(null);
        heartRateView.setText(null);
        searchButton.setVisibility(View.VISIBLE);
        unboundButton.setVisibility(View.GONE);
        tryButton.setVisibility(View.GONE);
    }

    /**
     * Shows the found device's name and swaps the search button for unbind and try, the same
     * buttons resetView hides.
     */
    public void showDeviceFound(String str) {
        deviceNameView.setText(str);
        searchButton.setVisibility(View.GONE);
        unboundButton.setVisibility(View.VISIBLE);
        tryButton.setVisibility(View.VISIBLE);
    }

    public void setStatus(String str) {
        statusView.setText(str);
    }

    /**
     * A null or empty value is shown as "--"; for example, ("120", "", null) displays 120, --, --.
     * invalidate() then asks for the view to be redrawn.
     */
    public void showMeasurements(String systolicValue, String diastolicValue, String heartRateValue) {
        if (!TextUtils.isEmpty(systolicValue)) {
            systolicView.setText(systolicValue);
        } else {
            systolicView.setText("--");
        }
        if (!TextUtils.isEmpty(diastolicValue)) {
            diastolicView.setText(diastolicValue);
        } else {
            diastolicView.setText("--");
        }
        if (!TextUtils.isEmpty(heartRateValue)) {
            heartRateView.setText(heartRateValue);
        } else {
            heartRateView.setText("--");
        }
        rootView.invalidate();
    }

    /**
     * The reverse of showConnectedState, with the same logging of any exception instead of
     * throwing it.
     */
    public void showTryingState() {
        try {
            progressView.setVisibility(View.VISIBLE);
            unboundButton.setVisibility(View.GONE);
            tryButton.setVisibility(View.GONE);
            tryCancelButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            AppLogger.logError(e);
        }
    }
}

/*
 * Inflates a thermometer layout into this view and switches its buttons between three states:
 * unbound, where search shows; bound, with unbind and try; and trying, with the progress indicator
 * and cancel. Callers move between the states with clear, showDevice, showProgress and
 * showActions, and attach their own handlers through the four listener setters. Name, status and
 * temperature text are set separately from the button state.
 */
package com.fennerio.admin.apps.devices.elnofen.thermometer;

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
 * Compound view for one Elnofen thermometer. It shows a search button when no device is bound,
 * unbind and try buttons once one is, and a progress indicator with a cancel button while trying.
 */
public class ElnofenThermometerDeviceView extends BaseDeviceView {

    /**
     * Holds what inflate returned; with attachToRoot true that is this view itself, so
     * invalidating it redraws the whole compound view.
     */
    private View devViewItemLayout;
    private TextView deviceName;

    private View devProgress;
    private Button btnSearch;

    private Button btnUnbound;
    private Button btnTry;
    private Button btnCancleTry;

    private TextView deviceStatus;
    private TextView temperatureView;

    /**
     * Only the two AttributeSet constructors run initViews; after this one the view fields stay
     * null.
     */
    public ElnofenThermometerDeviceView(Context context) {
        super(context);
    }

    public ElnofenThermometerDeviceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
    public ElnofenThermometerDeviceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){

        View view;
        this.isInEditMode();
        LayoutInflater inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as parent with attachToRoot true adds the layout's views as children of
        // this view, which is why findViewById on the result finds them.
        view = inflater.inflate(R.layout.devices_elnofen_thermometer_view, this, true);
        devViewItemLayout = view;
        devProgress = devViewItemLayout.findViewById(R.id.device_progress);
         
        deviceName = view.findViewById( R.id.device_name);
        temperatureView=view.findViewById(R.id.temperature);
         
        deviceStatus = view.findViewById( R.id.device_status);
         
        btnSearch = view.findViewById(R.id.device_search_button);
         
        btnUnbound= view.findViewById(R.id.device_unbound_button);
         
        btnTry= view.findViewById( R.id.device_try_button);
         
        btnCancleTry = view.findViewById(R.id.device_try_cancel_button);
    }

     
    /**
     * Leaves the trying state for the bound state; any exception, such as one from unbound fields,
     * is logged instead of thrown.
     */
    public void showActions(){
        try{
            devProgress.setVisibility(GONE);
            btnCancleTry.setVisibility(GONE);
            btnUnbound.setVisibility(VISIBLE);
            btnTry.setVisibility(VISIBLE);
        }catch(Exception ex){
            AppLogger.error(ex);
        }
    }

     
    public void setSearchClickListener(OnClickListener onClickListener){
        btnSearch.setOnClickListener(onClickListener);
    }

     
    public void setTryClickListener(OnClickListener onClickListener){
        btnTry.setOnClickListener(onClickListener);
    }
     
    public void setTryCancelClickListener(OnClickListener onClickListener){
        btnCancleTry.setOnClickListener(onClickListener);
    }

     
    public void setUnbindClickListener(OnClickListener onClickListener){
        btnUnbound.setOnClickListener(onClickListener);
    }

    /** resets visual device object to defaults*/
     
    public void clear(){
        // Null text shows as empty.
        deviceName.setText(null);
        deviceStatus.setText(null);
        temperatureView.setText(null);

        // Returns to the unbound state; the progress indicator and cancel button keep whatever
        // visibility they had.
        btnSearch.setVisibility(VISIBLE);
        btnUnbound.setVisibility(GONE);
        btnTry.setVisibility(GONE);
    }
     
    /**
     * Shows the given name and enters the bound state.
     */
    public void showDevice( String deviceName){
        this.deviceName.setText(deviceName);
        btnSearch.setVisibility(GONE);
        btnUnbound.setVisibility(VISIBLE);
        btnTry.setVisibility(VISIBLE);
    }

     
    public void setStatus( String status){
        deviceStatus.setText(status);
    }

    public void setTemperature( String temperature){
        // Appends the unit to non-empty text, so "36.5" shows "36.5°C", while null or "" shows
        // "--".
        if(!TextUtils.isEmpty(temperature))
        {
            temperatureView.setText(temperature + "°C");
        }

        else
            temperatureView.setText("--");

        devViewItemLayout.invalidate();
    }

    /**
     * Enters the trying state, hiding unbind and try so that only cancel is offered; exceptions
     * are logged, not thrown.
     */
    public void showProgress(){
        try{
            devProgress.setVisibility(VISIBLE);
            btnUnbound.setVisibility(GONE);
            btnTry.setVisibility(GONE);
            btnCancleTry.setVisibility(VISIBLE);
        }catch(Exception ex){
            AppLogger.error(ex);
        }
    }

}

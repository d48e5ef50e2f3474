package app.callback;

import android.os.Bundle;

import app.util2.BaseStats;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.ClockSetting;

import java.io.Serializable;

/**
 * The returned int is passed back to the caller; the clock setting and notification flag travel with
 * the response.
 */
public interface ResponseCallback extends Serializable {
    int processResponse(Bundle dataResponse, ClockSetting clockSetting, boolean notification, BaseStats stats);
}

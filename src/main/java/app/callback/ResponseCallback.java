package app.callback;

import android.os.Bundle;

import app.util2.BaseStats;

import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.d_2;

import java.io.Serializable;

/**
 * The returned int is passed back to the caller; the d_2 value and notification flag travel with
 * the response.
 */
public interface ResponseCallback extends Serializable {
    int onResponse(Bundle dataResponse, d_2 clockSetting, boolean notification, BaseStats stats);
}

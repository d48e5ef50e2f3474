/*
 * Declares the common calls for the devices that OgscDeviceCreator builds, so callers use a device
 * of any profile through one type. The calls cover querying support and state, reading settings
 * and vital data, sending raw commands, setting notifications and parameters, fetching the product
 * index and completing a vital-data read.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.Bundle;

import app.callback.BundleAckCallback;
import app.callback.BundleCallback;
import app.callback.CompletionCallback;
import app.callback.DeviceCallback;
import app.callback.ResponseCallback;
import app.callback.StringCallback;
import app.callback.TripleIntCallback;
import pattern.CommunicationPattern;
import pattern.ConnectionPattern;
import app.util2.BaseStats;

import java.util.ArrayList;

public interface SpotCheckDevice {

	Boolean isSupported();

	int getDeviceState();

	/**
	 * Apart from the two queries above, each call returns a BaseStats status, and data travels
	 * through the callback arguments.
	 */
	BaseStats getDeviceSetting(BundleCallback callBack);

	BaseStats getVitalData(ArrayList<Integer> requestTypes, Bundle settingData,
			BundleAckCallback ackCallBack, ResponseCallback responseCallback,
			Boolean resumeWhenAck);

	BaseStats sendData(int commandId, byte[] data, int timeout,
			TripleIntCallback AckCallback, DeviceCallback notificationCallback,
			ConnectionPattern connectionPattern,
			CommunicationPattern communicationPattern);

	BaseStats setNotificationSetting(ArrayList<OgscDeviceRecord> eventList, CompletionCallback callBack);

	BaseStats setDeviceParameter(Bundle setData);

	BaseStats getProductIndex(StringCallback disconnectCallback);

	BaseStats getVitalDataCompleted(Bundle setData, ClockSetting clockSetting, boolean b);
}

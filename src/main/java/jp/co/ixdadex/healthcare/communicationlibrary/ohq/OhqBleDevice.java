package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import android.content.SharedPreferences;
import android.os.Bundle;

import app.util2.BaseStats;
import listener.ConnectionCallback;
import listener.DeviceDetailsListener;
import listener.DeviceStateListener;
import listener.OhqEventListener;

import java.util.ArrayList;

/**
 * OHQ device over BLE: carries WL commands and system messages to one device. Only the WL
 * members the OGSC session calls are declared here; the GATT transport implements them.
 */
public abstract class OhqBleDevice implements OhqExtendedDeviceInterface, OhqListener {

    public abstract void setCommandListener(ConnectionCallback listener);

    public abstract void setStateListener(DeviceStateListener listener);

    public abstract void setEventListener(OhqEventListener listener);

    /**
     * Connects with the given mode (0 first connection, 1 reconnection), request data, connect
     * type and timeout in seconds.
     */
    public abstract BaseStats connect(int mode, byte[] requestData, int connectType, int timeoutSec);

    public abstract BaseStats disconnect(BaseStats reason);

    /**
     * Reads the device information values of the given keys (SYSTEM_ID, SERIAL_NO,
     * FIRMWARE_REVISION, SOFTWARE_REVISION) and hands them to the listener.
     */
    public abstract void readDeviceInformation(DeviceDetailsListener listener, ArrayList<String> keys);

    /**
     * Queues a WL command; its response comes to the command listener.
     */
    public abstract BaseStats submitCommand(WlCommand wlCommand);

    /**
     * Sends a system message; its response comes to the event listener.
     */
    public abstract BaseStats sendMessage(OhqMessage ohqMessage);

    public abstract void clearCommandQueue();

    public abstract SharedPreferences getSharedPreferences(String name);

    /**
     * Largest frame in bytes the link carries.
     */
    public abstract int getMaxFrameLength();

    public abstract void setConnectionOptions(Bundle options);

    /**
     * 1 disconnected, 2 connecting, 3 connected, 4 disconnecting.
     */
    public abstract int getDeviceState();

    public abstract void setNotificationSettings(ArrayList<OhqDeviceBase> settings);
}

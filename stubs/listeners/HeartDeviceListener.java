package listeners;

import es.elnofen.sdk.ObrerexReading;

/** Stand-in for the Elnofen device SDK (es.elnofen.sdk, not served): blood pressure monitor results. */
public interface HeartDeviceListener {
    void heartDeviceOnBatteryResult(int battery);

    void heartDeviceOnProgressMeasurement(int progress);

    void heartDeviceOnResult(ObrerexReading reading);
}

package es.elnofen.sdk;

/** Stand-in for the Elnofen device SDK (es.elnofen.sdk, not served): one device found by a scan. */
public class DeviceScanResult {
    private final String deviceAddress;

    public DeviceScanResult(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getDeviceAddress() {
        return deviceAddress;
    }
}

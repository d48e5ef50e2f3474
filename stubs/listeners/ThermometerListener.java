package listeners;

/** Stand-in for the Elnofen device SDK (es.elnofen.sdk, not served): thermometer results. */
public interface ThermometerListener {
    void onThermometerDeviceError(int errorCode);

    void onThermometerCommandSuccess(int commandCode, int requestResult);

    void onThermometerDeviceResult(int thermometerMode, int temperatureUnit, double temperatureValue);
}

package listeners;

import es.elnofen.sdk.PulsioximeterReading;

/** Stand-in for the Elnofen device SDK (es.elnofen.sdk, not served): pulse oximeter results. */
public interface OximeterListener {
    void oximeterDeviceOnProgressMeasurement(int progress);

    void oximeterDeviceOnResult(PulsioximeterReading reading);
}

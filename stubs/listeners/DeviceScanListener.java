package listeners;

import es.elnofen.sdk.DeviceScanResult;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the Elnofen device SDK (es.elnofen.sdk, not served): the devices found by a scan, by device type. */
public interface DeviceScanListener {
    void allDevicesDetected(ConcurrentHashMap<Integer, List<DeviceScanResult>> devices);
}

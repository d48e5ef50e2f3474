package listeners;

/** Stand-in for the Elnofen device SDK (es.elnofen.sdk, not served): connection errors and status changes per device type. */
public interface ConnectionListener {
    void deviceOnConnectionError(int deviceType, int errorCode);

    void deviceOnConnectionChanged(int deviceType, int status);
}

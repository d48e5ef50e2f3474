package app.config2;

/**
 * The device manager handed out by ManagerProvider; callers cast it to AppConfig.
 */
public interface BleManagerWrapper {
}

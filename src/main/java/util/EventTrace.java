package util;

/**
 * Trace buffer of a BLE device's events; the connection takes a reference to it at each traced
 * point and records nothing more.
 */
public class EventTrace {
}

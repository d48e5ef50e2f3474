package pattern;

/**
 * How sendData connects to the device.
 */
public enum ConnectionPattern {
    PATTERN_0
}

package pattern;

/**
 * How sendData exchanges data with the device.
 */
public enum CommunicationPattern {
    PATTERN_0
}

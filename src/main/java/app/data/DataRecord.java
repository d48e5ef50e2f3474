package app.data;

/**
 * One decoded measurement record; its value is the raw number read from the device.
 */
public class DataRecord {

    private long value;

    public long getValue() {
        return value;
    }
}

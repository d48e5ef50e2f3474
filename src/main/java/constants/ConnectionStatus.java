/*
 * Cannot be instantiated; holds six consecutive long result codes starting at 0x400000001. A
 * result is matched by comparing its value to these constants.
 */
package constants;

/**
 * Results of a communication that a kept connection may clear (BaseStats values).
 */
public final class ConnectionStatus {
    public static final long CANCELED = 0x400000001L;
    public static final long NOT_SUPPORTED = 0x400000002L;
    public static final long NO_DATA = 0x400000003L;
    public static final long INVALID_SETTING = 0x400000004L;
    public static final long TIME_SETTING_FAILED = 0x400000005L;
    public static final long DATA_INCOMPLETE = 0x400000006L;

    private ConnectionStatus() {
    }
}

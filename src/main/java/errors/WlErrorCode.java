/*
 * Cannot be instantiated; holds long result codes that callers compare by value with the results
 * they receive.
 */
package errors;

/**
 * WL command results (BaseStats values); WL result bytes carry category 3, as checkResultCode
 * builds them.
 */
public final class WlErrorCode {
    /** reported by the transport when the device changes its block length */
    public static final long BLOCK_LENGTH_CHANGED = 0x200000030L;
    /**
     * The two ignorable codes differ only in their low byte.
     */
    public static final long IGNORABLE_COMMAND_ERROR = 0x3000000E1L;
    public static final long IGNORABLE_DATA_ERROR = 0x3000000E2L;

    private WlErrorCode() {
    }
}

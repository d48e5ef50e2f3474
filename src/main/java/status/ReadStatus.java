/*
 * Constants for how a communication ended, in the BaseStats long format, where the upper part
 * marks the kind of ending and the low 32 bits hold the link-layer reason code.
 */
package status;

/**
 * End-of-communication results (BaseStats values). END_OF_SESSION has zero low bits, so it counts
 * as success.
 */
public final class ReadStatus {
    public static final long END_OF_SESSION = 0x100000000L;
    /** GATT connection timeout (0x08) */
    public static final long LINK_LOSS = 0x200000008L;
    /** LMP response timeout (0x22) */
    public static final long LINK_TIMEOUT = 0x200000022L;

    private ReadStatus() {
    }
}

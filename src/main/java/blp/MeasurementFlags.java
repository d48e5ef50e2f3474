/*
 * Splits the flags byte into five single-bit fields, each either 0 or 1.
 */
package blp;

/**
 * Flags byte of the Blood Pressure Measurement characteristic (0x2A35): bit 0 unit (0 mmHg,
 * 1 kPa), bit 1 time stamp, bit 2 pulse rate, bit 3 user id, bit 4 measurement status present.
 */
public class MeasurementFlags {
	public final int unitFlag;
	public final int timeFlag;
	public final int pulseFlag;
	public final int sequenceFlag;
	public final int extraFlag;

	/**
	 * For example, 0x06 gives timeFlag 1, pulseFlag 1 and 0 for the rest; bits above 4 are
	 * ignored.
	 */
	public MeasurementFlags(int flags) {
		unitFlag = flags & 1;
		timeFlag = (flags >> 1) & 1;
		pulseFlag = (flags >> 2) & 1;
		sequenceFlag = (flags >> 3) & 1;
		extraFlag = (flags >> 4) & 1;
	}
}

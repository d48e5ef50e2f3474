/*
 * Splits a feature value into six single-bit fields, bits 0 to 5, each either 0 or 1.
 */
package blp;

/**
 * Blood Pressure Feature (0x2A49) bits, each named after the measurement status field it lets
 * through: bit 0 body movement detection, bit 1 cuff fit detection, bit 2 irregular pulse
 * detection, bit 3 pulse rate range detection, bit 4 measurement position detection, bit 5
 * multiple bonds.
 */
public class FeatureBits {
	public final int unitSupport;
	public final int pulseSupport;
	public final int timeSupport;
	public final int userSupport;
	public final int statusSupport;
	public final int extraSupport;

	/**
	 * Bits above 5 are ignored. For example, 0x05 gives unitSupport 1, timeSupport 1 and 0 for the
	 * rest.
	 */
	public FeatureBits(int bits) {
		unitSupport = bits & 1;
		pulseSupport = (bits >> 1) & 1;
		timeSupport = (bits >> 2) & 1;
		userSupport = (bits >> 3) & 1;
		statusSupport = (bits >> 4) & 1;
		extraSupport = (bits >> 5) & 1;
	}
}

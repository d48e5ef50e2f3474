/*
 * Splits a features bit mask into separate fields that are each 0 or 1.
 */
package model;

/**
 * Supported Features of the PLX Features characteristic (0x2A60): bit 0 measurement status,
 * bit 1 device and sensor status, bit 2 measurement storage for spot-check (record access control
 * point), bit 3 timestamp for spot-check, bit 6 pulse amplitude index.
 */
public class FeatureFlags {
	public final int measurementStatusSupported;
	public final int deviceStatusSupported;
	public final int racpSupported;
	public final int timeStampSupported;
	public final int pulseAmplitudeSupported;

	public FeatureFlags(int flags) {
		// Bits 4, 5 and everything above bit 6 are ignored; flags 0x45 give 1, 0, 1, 0, 1 in field
		// order.
		measurementStatusSupported = flags & 1;
		deviceStatusSupported = (flags >> 1) & 1;
		racpSupported = (flags >> 2) & 1;
		timeStampSupported = (flags >> 3) & 1;
		pulseAmplitudeSupported = (flags >> 6) & 1;
	}
}

/*
 * Splits a measurement flags byte into separate fields that are each 0 or 1.
 */
package model;

/**
 * Flags of the PLX Spot-check Measurement (0x2A5E): bit 0 timestamp, bit 1 measurement status,
 * bit 2 device and sensor status, bit 3 pulse amplitude index present, bit 4 device clock not set.
 */
public class MeasurementFlags {
	public final int timestampPresent;
	public final int statusPresent;
	public final int deviceStatusPresent;
	public final int pulseAmplitudePresent;
	public final int reservedFlag;

	public MeasurementFlags(int flags) {
		timestampPresent = flags & 1;
		statusPresent = (flags >> 1) & 1;
		deviceStatusPresent = (flags >> 2) & 1;
		pulseAmplitudePresent = (flags >> 3) & 1;
		// Bits 5 and above are ignored; flags 0x0B give timestamp 1, status 1, device 0, amplitude
		// 1, reservedFlag 0.
		reservedFlag = (flags >> 4) & 1;
	}
}

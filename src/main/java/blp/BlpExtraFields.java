/*
 * Splits a status value into bit fields. Bits 0, 1, 2 and 5 become single flags, and bits 3 and 4
 * become one two-bit value.
 */
package blp;

/**
 * Low byte of the Measurement Status field of a blood pressure measurement: bit 0 body movement,
 * bit 1 cuff too loose, bit 2 irregular pulse, bits 3-4 pulse rate range (0 within, 1 exceeds
 * upper, 2 below lower), bit 5 improper measurement position.
 */
public class BlpExtraFields {
	public final int bodyMovement;
	public final int cuffFit;
	public final int irregularPulse;
	public final int improperMeasurement;
	public final int measurementPosition;

	public BlpExtraFields(int status) {
		bodyMovement = status & 1;
		cuffFit = (status >> 1) & 1;
		irregularPulse = (status >> 2) & 1;
		// This field holds two bits, 0 to 3. For example, status 0x0C gives irregularPulse 1 and
		// this field 1.
		improperMeasurement = (status >> 3) & 3;
		measurementPosition = (status >> 5) & 1;
	}
}

/*
 * A plain holder for one decoded blood pressure reading, with each part in a public field.
 */
package blp;

import app.util2.ByteUtils.ExpFloat;

/**
 * Blood Pressure Measurement characteristic value (0x2A35); the SFLOAT fields as mantissa and
 * exponent.
 */
public class BlpMeasurement {
	public MeasurementFlags flags;
	public ExpFloat systolic;
	public ExpFloat diastolic;
	public ExpFloat meanArterial;
	public BlpTimestamp timestamp;
	public ExpFloat pulse;
	public int sequence;
	public BlpExtraFields extra;
}

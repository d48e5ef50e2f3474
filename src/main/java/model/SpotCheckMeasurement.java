/*
 * Plain holder for one decoded spot-check reading: SFLOAT-style values with flags, an optional
 * timestamp and status bit fields.
 */
package model;

import app.util2.ByteUtils.ExpFloat;

/**
 * PLX Spot-check Measurement characteristic value (0x2A5E).
 */
public class SpotCheckMeasurement {
	public MeasurementFlags flags;
	public ExpFloat spo2;
	public ExpFloat pulseRate;
	public DateTimeValue timestamp;
	public int statusBits;
	public long deviceStatusBits;
	public ExpFloat pulseAmplitude;
}

/*
 * Decodes 7 bytes into public fields as unsigned values, without checking the ranges.
 */
package model;

/**
 * Date Time field (7 bytes): year (uint16, low byte first), month, day, hours, minutes, seconds.
 */
public class DateTimeValue {
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minute;
	public int second;

	public static DateTimeValue fromBytes(byte[] data) {
		DateTimeValue t = new DateTimeValue();
		// For example, bytes 0x01, 0x02 give 1 + 2 × 256 = 513; an array shorter than 7 bytes
		// throws an ArrayIndexOutOfBoundsException.
		t.year = (data[0] & 0xFF) | ((data[1] & 0xFF) << 8);
		t.month = data[2] & 0xFF;
		t.day = data[3] & 0xFF;
		t.hour = data[4] & 0xFF;
		t.minute = data[5] & 0xFF;
		t.second = data[6] & 0xFF;
		return t;
	}
}

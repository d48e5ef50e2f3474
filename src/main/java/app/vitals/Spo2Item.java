/*
 * Decodes one 12-byte spo2 record. It reads the same 7-byte timestamp as the other items, then
 * measuringMode, oxygen, pr, pi and imgResult, one byte each. Any other length is only logged,
 * leaving raw and date null and numbers zero, so toString then prints dataBuf=null.
 */
package app.vitals;

import android.util.Log;

import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;

public class Spo2Item {
	private byte[] raw;
	private Date date;
	private byte measuringMode;
	private byte oxygen;
	private int pr;
	private float pi;
	private byte imgResult;

	public Spo2Item(byte[] spo2Bytes) {
		if (spo2Bytes.length != 12) {
			Log.d("VD", "SPO2 buf length error");
			return;
		}
		this.raw = spo2Bytes;
		Date gotDate = new GregorianCalendar(
				(spo2Bytes[0] & 0XFF) + (((spo2Bytes[1] & 0xff) << 8) + 0x00 - 0),
				(spo2Bytes[2] & 0XFF) - 1, spo2Bytes[3] & 0XFF, spo2Bytes[4] & 0XFF,
				spo2Bytes[5] & 0XFF, spo2Bytes[6] & 0XFF).getTime();
		this.date = gotDate;
		this.measuringMode = spo2Bytes[7];
		// Kept as a signed byte, so readings above 127 come out negative, while pr and pi are
		// masked to 0..255.
		this.oxygen = spo2Bytes[8];
		this.pr = (spo2Bytes[9] & 0xff);
		// Byte 10 holds tenths, so a value of 15 gives 1.5.
		this.pi = (spo2Bytes[10] & 0xff) / 10.0F;
		this.imgResult = spo2Bytes[11];
	}

	public byte[] getRaw() {
		return raw;
	}

	public Date getDate() {
		return this.date;
	}

	public byte getOxygen() {
		return this.oxygen;
	}

	public float getPi() {
		return this.pi;
	}

	public int getPr() {
		return this.pr;
	}

	public String toString() {
		return "SPO2Item{" + "dataBuf=" + Arrays.toString(raw) + ", date="
				+ this.date + ", measuringMode=" + this.measuringMode + ", oxygen="
				+ this.oxygen + ", pr=" + this.pr + ", pi=" + this.pi
				+ ", imgResult=" + this.imgResult + '}';
	}

}

/*
 * Decodes one 11-byte NIBP record. It reads the same 7-byte timestamp as the other items, then sys
 * as a 16-bit little-endian value in bytes 7 and 8, dia in byte 9 and pr in byte 10. Any other
 * length is only logged, leaving every field null or zero.
 */
package app.vitals;

import android.util.Log;

import java.util.Date;
import java.util.GregorianCalendar;

public class NibpItem {
	private byte[] raw;
	private Date date;
	private byte oxygen;
	private int sys;
	private int dia;
	private int pr;

	public NibpItem(byte[] nibpBytes) {
		if (nibpBytes.length != 11) {
			Log.d("VD", "NIBPItem buf length error");
			return;
		}
		this.raw = nibpBytes;
		Date gotDate = new GregorianCalendar(
				(nibpBytes[0] & 0XFF) + (((nibpBytes[1] & 0xff) << 8) + 0x00 - 0),
				(nibpBytes[2] & 0XFF) - 1, nibpBytes[3] & 0XFF, nibpBytes[4] & 0XFF,
				nibpBytes[5] & 0XFF, nibpBytes[6] & 0XFF).getTime();
		this.date = gotDate;
		this.oxygen = nibpBytes[8];
		// Byte 7 is the low byte, so bytes 0x78, 0x00 give 120.
		this.sys = (nibpBytes[7] & 0xff) + ((nibpBytes[8] & 0xff) << 8);
		this.dia = nibpBytes[9] & 0xff;
		// Bytes 9 and 10 are read as unsigned, so values above 127 stay positive.
		this.pr = nibpBytes[10] & 0xff;
	}

	public byte[] getRaw() {
		return raw;
	}

	public Date getDate() {
		return this.date;
	}

	public int getDia() {
		return this.dia;
	}

	public int getPr() {
		return this.pr;
	}

	public int getSys() {
		return this.sys;
	}

	public String toString() {
		return "NIBPItem{" + ", date=" + this.date + ", oxygen=" + oxygen
				+ ", sys=" + this.sys + ", dia=" + this.dia + ", pr="
				+ this.pr + '}';
	}

}

/*
 * Decodes one 11-byte Temp record. It reads the same 7-byte timestamp as the other items, then
 * measuringMode in byte 7, a result in tenths in bytes 8 and 9, and imgResult in byte 10. Any
 * other length is only logged, leaving raw and date null and numbers zero.
 */
package app.vitals;

import android.util.Log;

import java.util.Date;
import java.util.GregorianCalendar;

public class TempItem {
    private byte[] raw =null;
    private Date date;
    private byte measuringMode;
    private float result;
    private byte imgResult;

    public TempItem(byte[] dataBuf) {
        if (dataBuf.length != 11) {
            Log.d("VD", "Temp buf length error");
            return;
        }
        this.raw = dataBuf;
        Date gotDate = new GregorianCalendar(
                (dataBuf[0] & 0XFF)
                        + (((dataBuf[1] & 0xff) << 8) + 0x00 - 0),
                (dataBuf[2] & 0XFF) - 1, dataBuf[3] & 0XFF,
                dataBuf[4] & 0XFF, dataBuf[5] & 0XFF, dataBuf[6] & 0XFF)
                .getTime();
        this.date = gotDate;
        this.measuringMode = dataBuf[7];
        // Unsigned 16-bit little-endian, then divided by 10: bytes 0x6E, 0x01 give 366, which
        // becomes 36.6.
        this.result = (((dataBuf[8] & 0xff) + ((dataBuf[9] & 0xff) << 8)));
        this.result /= 10.0F;
        this.imgResult = dataBuf[10];
    }

    public byte[] getRaw() {
        return raw;
    }

    public Date getDate() {
        return this.date;
    }

    public float getResult() {
        return this.result;
    }

    public String toString() {
        return "TempItem{" + ", date=" + this.date + ", measuringMode="
                + this.measuringMode + ", result=" + this.result
                + ", imgResult=" + this.imgResult + '}';
    }

}

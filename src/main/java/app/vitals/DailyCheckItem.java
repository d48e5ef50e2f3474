/*
 * Decodes one 17-byte daily-check record into typed fields. Bytes 0 to 6 hold the timestamp,
 * followed by heart rate, result bytes, spo2, pi, bp and a voice flag. Any other length is only
 * logged, leaving raw and date null and all numbers zero. A null array throws
 * NullPointerException.
 */
package app.vitals;

import android.util.Log;

import java.io.Serializable;
import java.util.Date;
import java.util.GregorianCalendar;

public class DailyCheckItem implements Serializable {
    private byte[] raw = null;
    private Date date;
    private int heartRate;
    private byte ecgImgResult;

    private byte spo2;
    private float pi;
    private byte spo2ImgResult;
    private int bpFlag;
    private int bp;
    private byte bpImgResult;
    private byte voiceFlag;

    public DailyCheckItem(byte[] bytes) {
        if (bytes.length != 17) {
            Log.d("VD", "DLC buf lenght error");
            return;
        }
        // The array is kept by reference, not copied, so later changes to the caller's bytes show
        // up in getRaw.
        raw = bytes;
        // The year is bytes 0 and 1 little-endian (b0 + 256*b1). Byte 2 is a 1-based month, hence
        // the minus one for GregorianCalendar. Day, hour, minute and second follow, read in the
        // default time zone.
        Date gotDate = new GregorianCalendar(
                (bytes[0] & 0XFF) + (((bytes[1] & 0xff) << 8) + 0x00
                        - 0),
                (bytes[2] & 0XFF) - 1, bytes[3] & 0XFF,
                bytes[4] & 0XFF, bytes[5] & 0XFF, bytes[6] & 0XFF)
                .getTime();
        this.date = gotDate;
        // Unsigned 16-bit little-endian, so bytes 0x48, 0x00 give 72.
        this.heartRate = (bytes[7] & 0xff) + ((bytes[8] & 0xff) << 8)
                + 0;
        this.ecgImgResult = bytes[9];
        this.spo2 = bytes[10];
        // Byte 11 holds tenths, so 25 becomes 2.5.
        this.pi = (bytes[11] & 0xff) / 10.0F;
        this.spo2ImgResult = bytes[12];
        this.bpFlag = (bytes[13] & 0xff);
        // bpFlag 为 0 时 bp 按有符号字节读取
        if (this.bpFlag == 0) {
            this.bp = bytes[14];
        } else {
            this.bp = (bytes[14] & 0xff);
        }
        this.bpImgResult = bytes[15];
        this.voiceFlag = bytes[16];
    }

    public byte[] getRaw() {
        return this.raw;
    }

    public Date getDate() {
        return this.date;
    }

    public int getHeartRate() {
        return this.heartRate;
    }

    public float getPi() {
        return this.pi;
    }

    public byte getSpo2() {
        return this.spo2;
    }

    public String toString() {
        return "DailyCheckItem{" + ", date=" + this.date + ", hr="
                + this.heartRate + ", ecgImgResult=" + this.ecgImgResult
                + ", spo2=" + this.spo2 + ", pi=" + this.pi
                + ", spo2ImgResult=" + this.spo2ImgResult + ", bpFlag="
                + this.bpFlag + ", bp=" + this.bp + ", bpImgResult="
                + this.bpImgResult + ", voiceFlag=" + this.voiceFlag
                + ", downloaded=" + false + ", innerItem="
                + (Object) null + '}';
    }
}

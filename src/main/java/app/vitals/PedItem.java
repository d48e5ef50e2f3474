/*
 * Decodes one 29-byte Ped record. It reads the same 7-byte timestamp as the other items, then
 * little-endian fields for steps, distance, speed, calorie, fat and totalTime, several of them
 * scaled down to decimals. Any other length is only logged and leaves every field null or zero.
 */
package app.vitals;

import android.util.Log;

import java.util.Date;
import java.util.GregorianCalendar;

public class PedItem {
    private byte[] raw = null;
    private Date date;
    private int steps;
    private double distance;
    private double speed;
    private double calorie;
    private double fat;
    private int totalTime;

    public PedItem(byte[] dataBuf) {
        if (dataBuf.length != 29) {
            Log.d("VD", "Ped buf length error");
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
        // Four bytes, lowest first: 0x10, 0x27, 0x00, 0x00 give 10000.
        this.steps = (((dataBuf[7] & 0xff) << 0) + ((dataBuf[8] & 0xff) << 8)
                + ((dataBuf[9] & 0xff) << 16) + ((dataBuf[10] & 0xff) << 24));
        // Summed as an int, then divided as a double, so a raw value of 12345 becomes 123.45.
        this.distance = (((dataBuf[11] & 0xff) << 0)
                + ((dataBuf[12] & 0xff) << 8) + ((dataBuf[13] & 0xff) << 16) + ((dataBuf[14] & 0xff) << 24));
        this.distance /= 100;
        this.speed = (((dataBuf[15] & 0xff) << 0)
                + ((dataBuf[16] & 0xff) << 8) + ((dataBuf[17] & 0xff) << 16) + ((dataBuf[18] & 0xff) << 24));
        // Speed keeps one decimal, so a raw value of 55 becomes 5.5.
        this.speed /= 10;
        this.calorie = (((dataBuf[19] & 0xff) << 0)
                + ((dataBuf[20] & 0xff) << 8) + ((dataBuf[21] & 0xff) << 16) + ((dataBuf[22] & 0xff) << 24));
        // Calorie and fat are both in hundredths; fat uses only two bytes, 23 and 24.
        this.calorie /= 100;
        this.fat = (((dataBuf[23] & 0xff) << 0) + ((dataBuf[24] & 0xff) << 8));
        this.fat /= 100;
        // totalTime is the one four-byte field left unscaled.
        this.totalTime = (((dataBuf[25] & 0xff) << 0)
                + ((dataBuf[26] & 0xff) << 8) + ((dataBuf[27] & 0xff) << 16) + ((dataBuf[28] & 0xff) << 24));
    }

    public double getCalorie() {
        return this.calorie;
    }

    public byte[] getRaw() {
        return raw;
    }

    public double getDistance() {
        return this.distance;
    }

    public int getSteps() {
        return this.steps;
    }

    public String toString() {
        return "PedItem{" + ", date=" + this.date + ", steps=" + this.steps
                + ", distance=" + this.distance + ", speed=" + this.speed
                + ", calorie=" + this.calorie + ", fat=" + this.fat
                + ", totalTime=" + this.totalTime + '}';
    }

}

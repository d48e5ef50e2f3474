/*
 * Turns eight-byte packets into four little-endian 16-bit raw temperatures and keeps two readings
 * per packet in each of two sample lists. On the third packet after construction or reset, each
 * list holds six values. Their medians are converted to Celsius, corrected by a piecewise formula
 * chosen by the object temperature, and posted as message 17 with key BodyTempResult to the
 * handler from setHandler. Later packets produce no result until reset clears the lists and sends
 * command 2 to the device.
 */
package com.zendatro.whealthService.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zendatro.whealthService.OnBLEService;

import java.util.ArrayList;
import java.util.List;

public class BodyTemperatureTask {
    protected int objectTempRaw;
    protected int secondTempRaw;
    protected int ambientTempRaw;
    protected int thirdTempRaw;
    private Handler resultHandler;
    private OnBLEService bleService;

    List<Integer> objectTempSamples = new ArrayList<>();
    List<Integer> skinTempSamples = new ArrayList<>();

    public BodyTemperatureTask(OnBLEService bleService) {
        this.bleService = bleService;
    }

    // Median of the samples after skipping the first two
    private static int getMedian(List<Integer> temp) {
        // With six samples, four are sorted and the result is the integer mean of positions 1 and
        // 2. For example, samples x, x, 10, 30, 20, 40 sort to 10, 20, 30, 40 and give (20 + 30) /
        // 2 = 25. The two skipped entries are the first packet's.
        int i, j, t;
        int[] sortData = new int[100];
        for (i = 2; i < temp.size(); i++) {
            sortData[i - 2] = (int) temp.get(i);
        }
        for (i = 0; i < (temp.size() - 2); i++) {
            for (j = 0; j < (temp.size() - 2 - 1 - i); j++) {
                if (sortData[j] > sortData[j + 1]) {
                    t = sortData[j];
                    sortData[j] = sortData[j + 1];
                    sortData[j + 1] = t;
                }
            }
        }

        t = (sortData[(temp.size() - 3) / 2] + sortData[(temp.size() - 2) / 2]) / 2;
        return t;
    }

    public void parseBodyTemp(byte[] buf) {
        double r1, r21, r22, r23, r24, r25, r0; //各项因子
        //标定参数
        double Kt1 = 0.953, Kt0 = 0.047;
        double Kt21 = -0.000125, Kt22 = 0.0283429488, Kt23 = -2.67004808;
        double Kt24 = 133.762569, Kt25 = -3758.41829, Kt26 = 56155.4892, Kt0_0 = -348548.755;
        // buf needs at least eight bytes, and each value is little-endian. For example, buf[0] =
        // 0x10 and buf[1] = 0x3A give 0x3A10 = 14864, which rawToCelsius turns into 14864 * 0.02 -
        // 273.15 = 24.13 C.
        objectTempRaw = ((buf[1] & 0xff) << 8) + (buf[0] & 0xff);
        secondTempRaw = ((buf[3] & 0xff) << 8) + (buf[2] & 0xff);
        ambientTempRaw = ((buf[5] & 0xff) << 8) + (buf[4] & 0xff);
        thirdTempRaw = ((buf[7] & 0xff) << 8) + (buf[6] & 0xff);
        double Tar = rawToCelsius(objectTempRaw);
        r1 = Kt1 / 1;
        r21 = Kt21 / 1;
        r22 = Kt22;
        r23 = Kt23;
        r24 = Kt24;
        r25 = Kt25;
        r0 = Kt0_0;
        Tar = Math.pow(Tar, 6.0) * r21 + Math.pow(Tar, 5.0) * r22 + Math.pow(Tar, 4.0) * r23 + Math.pow(Tar, 3.0) * r24 + Math.pow(Tar, 2.0) * r25;


        double Tas = rawToCelsius(ambientTempRaw);


        r1 = Kt1 / 1;
        r21 = Kt21 / 1;
        r22 = Kt22 / 1;
        r23 = Kt23 / 1;
        r24 = Kt24 / 1;
        r25 = Kt25 / 1;
        r0 = Kt0 / 1;


        Tas = Math.pow(Tas, 6.0) * r21 + Math.pow(Tas, 5.0) * r22 + Math.pow(Tas, 4.0) * r23 + Math.pow(Tas, 3.0) * r24 + Math.pow(Tas, 2.0) * r25;

        // The lists grow by two per packet, so the median step runs exactly when they reach six,
        // on the third packet. A fourth packet takes them to eight, and after that this block is
        // skipped until reset.
        if (skinTempSamples.size() <= 6) {

            // objectTempSamples alternates object and ambient readings, while skinTempSamples
            // alternates the second and third readings, so each median mixes two sensors.
            skinTempSamples.add(secondTempRaw);
            objectTempSamples.add(objectTempRaw);
            skinTempSamples.add(thirdTempRaw);
            objectTempSamples.add(ambientTempRaw);

            if (skinTempSamples.size() == 6) {

                int objectMedian = getMedian(objectTempSamples);
                int skinMedian = getMedian(skinTempSamples);


                Tar = rawToCelsius(objectMedian);
                Tas = rawToCelsius(skinMedian);
                double tempBT = Tar;
                // Between 29.5 and 38.5 C, a non-zero skin median strictly between 15.5 and 35.5 C
                // compensates the object value. For example, Tar 34 and Tas 30 give (34 - 0.8 * 30
                // * 0.047) / 0.953 = 34.49, which then goes through the polynomial below plus 0.5.
                if ((Tar > 29.5) && (Tar < 38.5)) {
                    if (((Tas < 25.5) && (Tas > 15.5) && (skinMedian != 0)) || ((Tas < 35.5) && (Tas >= 25.5) && (skinMedian != 0))) {
                        tempBT = (Tar - 0.8 * Tas * 0.047) / 0.953;
                    } else {
                        tempBT = Tar;
                    }
                    double s1, s21, s22, s23, s24, s25, s0;
                    s1 = tempBT;
                    s21 = Math.pow(s1, 6.0);
                    s22 = Math.pow(s1, 5.0);
                    s23 = Math.pow(s1, 4.0);
                    s24 = Math.pow(s1, 3.0);
                    s25 = Math.pow(s1, 2.0);
                    s0 = s1;

                    tempBT = Kt26 * s1 + (Kt24 * s24 + (Kt22 * s22 + Kt21 * s21 + Kt23 * s23) + Kt25 * s25) + Kt0_0 + s0;
                    tempBT += 0.5;
                } else if (Tar < 31.6) {
                    tempBT = Tar + 4.4;


                } else if ((Tar >= 38.5) && (Tar < 43)) {
                    tempBT = Tar + 0.5 * (Tar - 38.6) + 1.314;


                } else if ((Tar >= 43) && (Tar < 48)) {
                    tempBT = Tar + 0.3 * (Tar - 43.158) + 1.842;


                } else if ((Tar >= 48) && (Tar < 52)) {
                    tempBT = Tar + 1.0 * (Tar - 47.854) + 2.146;


                } else if ((Tar >= 52) && (Tar < 57)) {
                    tempBT = Tar + 0.4 * (Tar - 51.870) + 3.130;


                } else if ((Tar >= 57) && (Tar < 61)) {
                    tempBT = Tar + 0.4 * (Tar - 56.486) + 3.514;

                } else if ((Tar >= 61) && (Tar < 65)) {
                    tempBT = Tar + 1.2 * (Tar - 61.258) + 3.742;
                } else if ((Tar >= 65)) {
                    tempBT = Tar + 5;
                }
                Log.e("BT_task", "tempBT =" + tempBT);
                Message message = new Message();
                message.what = 17;
                Bundle bundle = new Bundle();
                bundle.putDouble("BodyTempResult", tempBT);
                message.setData(bundle);
                bleService.sendMessage(resultHandler, message);

            }
        }
    }

    public void setHandler(Handler handler) {
        resultHandler = handler;
    }

    /**
     * Clears both lists so the next three packets produce a new result, then sends command 2 with
     * a one-byte payload through the service's request sender.
     */
    public void reset() {
        skinTempSamples.clear();
        objectTempSamples.clear();
        byte[] start = new byte[1];
        bleService.bleRequest.sendCommand((byte) 2, start);
    }

    // Raw sensor value is in steps of 0.02 K
    private float rawToCelsius(int rawTemp) {
        return (float) (-273.15 + rawTemp * 0.02);
    }
}

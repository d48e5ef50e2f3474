/*
 * Asks the device for its battery state over BLE and turns the reply into a broadcast.
 * requestBatteryLevel sends command 15. handleBatteryData decodes the reply's status byte and, for
 * status 0, converts a 16-bit reading to a voltage and maps it to a percentage. The broadcast
 * carries two bytes, status then level.
 */
package com.zendatro.whealthService.task;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zendatro.whealthService.OnBLEService;

public class BatteryTask {

    private OnBLEService service;

    public BatteryTask(OnBLEService ed){
        this.service = ed;
    }

    public void requestBatteryLevel() {
        // The one-byte payload is zero; the command code alone selects the request.
        byte[] value = new byte[1];
        service.bleRequest.sendCommand((byte) 15, value);
    }

    public void handleBatteryData(byte[] buffer) {
        byte result, level;
        // Both start at -1, so statuses 1 and 2 are broadcast with a level of -1.
        result = level = -1;

        Intent intent = new Intent("BATTERY_ACTION");
        Bundle bundle = new Bundle();
        switch (buffer[0]) {
            case 0:
                // Big-endian 16-bit reading: the high byte shifted left by 8 plus the unsigned low
                // byte.
                int value = (buffer[1] << 8) + (buffer[2] & 0xFF);
                // Scales the reading over 8191 to 3.3, multiplies by 3 and by 1000; for example
                // 3400 gives 3400 / 8191 * 9.9 * 1000, about 4109.4, which falls between 4084 and
                // 4112 and yields level 93.
                double voltage = value / 8191.0 * 3.3 * 3 * 1000;

                // Band edges are 28 apart from 4196 down to 3580, then 56 apart twice, and the
                // last band spans 3300 to 3468; readings at or below 3300 give level 0.
                if (voltage >= 4196)
                    level = 100;
                else if (4196 > voltage && voltage > 4168)
                    level = 99;
                else if (4168 > voltage && voltage > 4140)
                    level = 98;
                else if (4140 > voltage && voltage > 4112)
                    level = 96;
                else if (4112 > voltage && voltage > 4084)
                    level = 93;
                else if (4084 > voltage && voltage > 4056)
                    level = 90;
                else if (4056 > voltage && voltage > 4028)
                    level = 87;
                else if (4028 > voltage && voltage > 4000)
                    level = 85;
                else if (4000 > voltage && voltage > 3972)
                    level = 81;
                else if (3972 > voltage && voltage > 3944)
                    level = 77;
                else if (3944 > voltage && voltage > 3916)
                    level = 73;
                else if (3916 > voltage && voltage > 3888)
                    level = 69;
                else if (3888 > voltage && voltage > 3860)
                    level = 65;
                else if (3860 > voltage && voltage > 3832)
                    level = 61;
                else if (3832 > voltage && voltage > 3804)
                    level = 56;
                else if (3804 > voltage && voltage > 3776)
                    level = 50;
                else if (3776 > voltage && voltage > 3748)
                    level = 42;
                else if (3748 > voltage && voltage > 3720)
                    level = 30;
                else if (3720 > voltage && voltage > 3692)
                    level = 19;
                else if (3692 > voltage && voltage > 3664)
                    level = 15;
                else if (3664 > voltage && voltage > 3636)
                    level = 11;
                else if (3636 > voltage && voltage > 3608)
                    level = 7;
                else if (3608 > voltage && voltage > 3580)
                    level = 7;
                else if (3580 > voltage && voltage > 3524)
                    level = 6;
                else if (3524 > voltage && voltage > 3468)
                    level = 5;
                else if (3468 > voltage && voltage > 3300)
                    level = 4;
                else level = 0;
                result = 0;
                break;
            case 1:
                result = 1;
                //正在充电
                Log.e("battery_task","charging");
                break;
            case 2:
                result = 2;
                break;
            // Unknown status bytes produce no broadcast.
            default:
                return;
        }
        byte[] bytes = {result, level};
        bundle.putByteArray("BATTERY_VALUE", bytes);
        intent.putExtras(bundle);
        service.sendBroadcast(intent);
    }
}

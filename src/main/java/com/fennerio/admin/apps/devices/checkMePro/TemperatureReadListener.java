/*
 * Bridges a device read into RxJava. Each terminal callback emits exactly one TempItem and then
 * completes the emitter. b splits the received bytes into 11-byte records and emits the last one.
 * a, and b when the data is unusable, emit a TempItem built from an empty array instead, while c
 * only logs.
 */
package com.fennerio.admin.apps.devices.checkMePro;

import android.util.Log;

import com.viatom.checkmelib.bluetooth.f_2;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;

import app.vitals.TempItem;
import logging.AppLogger;

final class TemperatureReadListener implements f_2 {
        final ObservableEmitter emitter;

        TemperatureReadListener(ObservableEmitter emitter) {
            this.emitter = emitter;
        }

        public void a(String mac, byte type, byte res) {
            AppLogger.info("readTemperatureData - onReadFailed");
            emitter.onNext(new TempItem(new byte[0]));
            emitter.onComplete();
        }

        public void b(String mac, byte type, byte[] bytes) {
            AppLogger.info("readTemperatureData - onReadSuccess");
            byte[] mByte = bytes;
            ArrayList<TempItem> mBleDataList = null;

            // Records are 11 bytes each
            if (mByte != null && mByte.length % 11 == 0) {
                int count = mByte.length / 11;
                TempItem item;
                byte[] mBuf;

                int i = 0;
                for (mBleDataList = new ArrayList(); i < count; ++i) {

                    mBuf = new byte[11];
                    System.arraycopy(mByte, i * 11, mBuf, 0, 11);
                    item = new TempItem(mBuf);
                    mBleDataList.add(item);
                }
            } else {
                Log.d("VD", "ecg item buff length err!");
            }

            if (mBleDataList != null && mBleDataList.size() > 0) {
                // Only the final record is emitted, so any earlier records in the same buffer are
                // discarded.
                emitter.onNext(mBleDataList.get(mBleDataList.size() - 1));
            } else {
                emitter.onNext(new TempItem(new byte[0]));

            }
            emitter.onComplete();
        }

        public void c(String macAddr, byte type, float progress) {
            AppLogger.info("readTemperatureData - onReadPartFinished");
        }
    }

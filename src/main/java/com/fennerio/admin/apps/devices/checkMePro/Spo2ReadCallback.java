/*
 * Ends an SpO2 read with one Spo2Item followed by completion. The record size is fixed at 12
 * bytes, whereas RecordReadCallback takes the size as an argument.
 */
package com.fennerio.admin.apps.devices.checkMePro;

import com.viatom.checkmelib.bluetooth.f_2;

import io.reactivex.ObservableEmitter;

import app.vitals.Spo2Item;
import logging.AppLogger;

/**
 * Turns an SpO2 read into exactly one emitted Spo2Item (the last 12-byte record, or an empty one)
 * followed by completion.
 */
final class Spo2ReadCallback implements f_2 {
    final ObservableEmitter emitter;

    Spo2ReadCallback(ObservableEmitter emitter) {
        this.emitter = emitter;
    }

    public void a(String mac, byte type, byte res) {
        AppLogger.info("readSpo2Data - onReadFailed");
        emitter.onNext(new Spo2Item(new byte[0]));
        emitter.onComplete();
    }

    public void b(String mac, byte type, byte[] bytes) {
        AppLogger.info("readSpo2Data - onReadSuccess");
        byte[] last = new byte[0];
        // For 36 bytes, the item is built from bytes 24 to 35; 30 bytes, fewer than 12 bytes or
        // null give an empty array.
        if (bytes != null && bytes.length >= 12 && bytes.length % 12 == 0) {
            last = new byte[12];
            System.arraycopy(bytes, bytes.length - 12, last, 0, 12);
        }
        emitter.onNext(new Spo2Item(last));
        emitter.onComplete();
    }

    /**
     * Progress is only logged; nothing is emitted until the read ends.
     */
    public void c(String mac, byte type, float progress) {
        AppLogger.info("readSpo2Data - onReadPartFinished");
    }
}

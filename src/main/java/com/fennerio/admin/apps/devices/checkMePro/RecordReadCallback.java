/*
 * Finishes one CheckMe Pro record read for CheckMeProData.readAllData. a logs the failure and b
 * keeps the last whole record; both emit exactly one item built by itemOf and then complete the
 * emitter. c only logs progress.
 */
package com.fennerio.admin.apps.devices.checkMePro;

import com.viatom.checkmelib.bluetooth.f_2;

import java.util.function.Function;

import io.reactivex.ObservableEmitter;

import logging.AppLogger;

/**
 * Turns a read of fixed-size records into exactly one emitted item (made from the last record, or
 * from an empty buffer when the read failed or held no whole records) followed by completion.
 */
final class RecordReadCallback implements f_2 {
    final ObservableEmitter emitter;
    final int recordSize;
    final Function<byte[], Object> itemOf;

    RecordReadCallback(ObservableEmitter emitter, int recordSize, Function<byte[], Object> itemOf) {
        this.emitter = emitter;
        this.recordSize = recordSize;
        this.itemOf = itemOf;
    }

    public void a(String mac, byte type, byte res) {
        AppLogger.info("read " + type + " - onReadFailed " + res);
        // itemOf must accept an empty array, because this path and the invalid-buffer case both
        // pass one.
        emitter.onNext(itemOf.apply(new byte[0]));
        emitter.onComplete();
    }

    public void b(String mac, byte type, byte[] bytes) {
        byte[] last = new byte[0];
        // A buffer must be a whole multiple of recordSize. With recordSize 11, 33 bytes give bytes
        // 22 to 32, while 30 bytes or null give an empty array.
        if (bytes != null && bytes.length >= recordSize && bytes.length % recordSize == 0) {
            last = new byte[recordSize];
            System.arraycopy(bytes, bytes.length - recordSize, last, 0, recordSize);
        }
        emitter.onNext(itemOf.apply(last));
        emitter.onComplete();
    }

    public void c(String mac, byte type, float progress) {
        AppLogger.info("read " + type + " - onReadPartFinished");
    }
}

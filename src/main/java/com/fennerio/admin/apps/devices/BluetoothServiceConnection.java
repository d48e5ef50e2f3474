/*
 * Receives the binder for the CheckMe Bluetooth service bound by the fragment. On connect it
 * stores the binder, builds a BleSessionFactory from it and starts connectToCheckMe. On disconnect
 * it forwards the event to that factory.
 */
package com.fennerio.admin.apps.devices;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.viatom.checkmelib.bluetooth.BTUtils;

import ble.BleSessionFactory;
import logging.AppLogger;
import app.text.StringHelper;

class BluetoothServiceConnection implements ServiceConnection {
    final DevicesFragment fragment;

    BluetoothServiceConnection(final DevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(final ComponentName className, final IBinder service) {
        AppLogger.debug(StringHelper.newBuilder("Service Connected: ").append(className.toString()).toString());
        // The binder must be a BTUtils.b_2, or the cast on the next line throws.
        fragment.checkMeBinder = service;
        fragment.bleSessionFactory = BleSessionFactory.create((BTUtils.b_2) fragment.checkMeBinder);
        // Called only after both binder and session are set, so connectToCheckMe can use them.
        fragment.connectToCheckMe();
    }

    @Override
    public void onServiceDisconnected(final ComponentName arg0) {
        AppLogger.debug(StringHelper.newBuilder("Service Disconnected: ").append(arg0.toString()).toString());
        // Relies on onServiceConnected having run first to create the factory. The stored binder
        // is left in place.
        fragment.bleSessionFactory.onServiceDisconnected();
    }
}

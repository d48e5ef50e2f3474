package com.viatom.checkmelib.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for the Viatom checkmelib Bluetooth service (not served). Its binder opens a serial
 * (RFCOMM) link to the CheckMe Pro by address and reports the outcome on the main thread. The
 * device's record file protocol is not known here, so a read on the link reports failure
 * (code -1), and a read with no link reports code -2.
 */
public class BTUtils extends Service {
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");

    private final b_2 binder = new b_2();

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        binder.disconnect();
        super.onDestroy();
    }

    public static class b_2 extends Binder {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private BluetoothSocket socket;
        private String connectedMac;

        public void connect(final String mac, final a_2 callback) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(mac)) {
                handler.post(() -> callback.b((byte) -2));
                return;
            }
            new Thread(() -> {
                try {
                    BluetoothSocket s = adapter.getRemoteDevice(mac).createRfcommSocketToServiceRecord(SERIAL_PORT);
                    s.connect();
                    socket = s;
                    connectedMac = mac;
                    handler.post(callback::a);
                } catch (IOException | RuntimeException e) {
                    handler.post(() -> callback.b((byte) -3));
                }
            }).start();
        }

        public void read(final byte type, final f_2 listener) {
            final String mac = connectedMac;
            final byte code = socket == null ? (byte) -2 : (byte) -1;
            handler.post(() -> listener.a(mac, type, code));
        }

        public void disconnect() {
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
                socket = null;
                connectedMac = null;
            }
        }
    }
}

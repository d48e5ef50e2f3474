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
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Stand-in for the Viatom checkmelib Bluetooth service (not served). Its binder opens a serial
 * (RFCOMM) link to the CheckMe Pro by address and reports the outcome on the main thread. A read
 * asks the device for the record file of one type (the type byte) and takes the file back as a
 * little-endian 4-byte length and its bytes, handed whole to the listener's b(); an empty file,
 * a broken link or no answer within READ_TIMEOUT_MS reports code -1, a read with no link -2.
 */
public class BTUtils extends Service {
    private static final long READ_TIMEOUT_MS = 5000;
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
            final BluetoothSocket s = socket;
            if (s == null) {
                handler.post(() -> listener.a(mac, type, (byte) -2));
                return;
            }
            new Thread(() -> {
                byte[] file;
                try {
                    synchronized (this) {
                        OutputStream out = s.getOutputStream();
                        out.write(type);
                        out.flush();
                        InputStream in = s.getInputStream();
                        byte[] length = readFully(in, 4);
                        file = readFully(in, (length[0] & 0xff) | (length[1] & 0xff) << 8
                                | (length[2] & 0xff) << 16 | (length[3] & 0xff) << 24);
                    }
                } catch (IOException | RuntimeException e) {
                    file = null;
                }
                final byte[] bytes = file;
                if (bytes == null || bytes.length == 0) {
                    handler.post(() -> listener.a(mac, type, (byte) -1));
                } else {
                    handler.post(() -> {
                        listener.c(mac, type, 1f);
                        listener.b(mac, type, bytes);
                    });
                }
            }).start();
        }

        private static byte[] readFully(InputStream in, int count) throws IOException {
            byte[] bytes = new byte[count];
            long deadline = System.currentTimeMillis() + READ_TIMEOUT_MS;
            int done = 0;
            while (done < count) {
                if (in.available() > 0) {
                    int n = in.read(bytes, done, count - done);
                    if (n < 0) {
                        throw new IOException("link closed");
                    }
                    done += n;
                } else if (System.currentTimeMillis() > deadline) {
                    throw new IOException("no answer");
                } else {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        throw new IOException(e);
                    }
                }
            }
            return bytes;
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

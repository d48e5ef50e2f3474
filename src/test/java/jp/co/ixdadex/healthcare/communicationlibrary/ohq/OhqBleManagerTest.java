/*
 * Checks scans through OhqBleManager on Robolectric's shadow Bluetooth adapter. Tests queue fake
 * adverts on the shadow LE scanner and start a pairing-mode scan for the "BLP" category. Each
 * ScanCallback report becomes a Result on a blocking queue. The test thread waits for it with a
 * timeout and then checks that nothing more follows.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ohq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import app.util2.BaseStats;
import ohqlistener.ScanCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** Scans through OhqBleManager over BleManager on Robolectric's Bluetooth adapter and LE scanner. */
@RunWith(RobolectricTestRunner.class)
public class OhqBleManagerTest {

    /**
     * One ScanCallback report; the status argument is not kept.
     */
    static class Result {
        OhqDeviceInterface device;
        Bundle data;
        BaseStats result;
    }

    private final LinkedBlockingQueue<Result> results = new LinkedBlockingQueue<>();
    /**
     * Reports are queued so the test thread can poll for them with a timeout instead of depending
     * on when the callback runs.
     */
    private final ScanCallback callback = (device, status, data, result) -> {
        Result r = new Result();
        r.device = device;
        r.data = data;
        r.result = result;
        results.add(r);
    };

    private final Context context = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter adapter =
            ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();

    private void startScan(int seconds) {
        // The adapter is switched on before the scan starts.
        shadowOf(adapter).setEnabled(true);
        OhqBleManager manager = OhqBleManager.getInstance(context);
        Bundle filter = new Bundle();
        // PAIRING_MODE true is what drops the advert whose flags do not mark pairing mode in the
        // first test.
        filter.putBoolean("PAIRING_MODE", true);
        // The scan must be accepted with a zero result; the reports come later through callback.
        assertTrue(manager.startScan(null, new String[] {"BLP"}, filter, seconds, callback).isZero());
    }

    /**
     * An advert (16-bit service 0x1810, one of the scan-filter UUIDs; a local name; the OHQ MSD),
     * which Robolectric's LE scanner reports when a scan starts.
     */
    private void advertise(String address, String name, int flags, int unread) {
        // The MSD is the two company-id bytes, then the flags byte and the unread count, which the
        // parsed Bundle returns as RESULT_IDENTIFIER_NUM.
        advertise(address, name, new byte[] {0x0E, 0x02, 0x03, (byte) flags, (byte) unread});
    }

    private void advertise(String address, String name, byte[] msd) {
        byte[] n = name.getBytes();
        // The record holds three AD structures, each a length byte (counting type and data), a
        // type byte and data. That is 4 bytes for the 16-bit UUID list, 2 + name for the local
        // name (type 9) and 2 + msd for manufacturer data (type 0xFF). A 12-byte name and 5-byte
        // MSD give 25 bytes, with length bytes 13 and 6.
        byte[] record = new byte[4 + 2 + n.length + 2 + msd.length];
        System.arraycopy(new byte[] {3, 3, 0x10, 0x18, (byte) (n.length + 1), 9}, 0, record, 0, 6);
        System.arraycopy(n, 0, record, 6, n.length);
        record[6 + n.length] = (byte) (msd.length + 1);
        record[7 + n.length] = (byte) 0xFF;
        System.arraycopy(msd, 0, record, 8 + n.length, msd.length);
        // The shadow scanner hands its stored results to a scan when it starts, so adverts must be
        // added before startScan; -60 is the RSSI.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(adapter.getRemoteDevice(address), ScanRecord.parseFromBytes(record), -60, 0L));
    }

    @Test
    public void scanReportsFilteredDevicesWithParsedManufacturerData() throws Exception {
        advertise("AA:BB:CC:DD:EE:01", "BLP_0001ABCD", 0x01, 0); // not in pairing mode: filtered out
        advertise("AA:BB:CC:DD:EE:02", "BLP_0002ABCD", 0x0D, 3); // user count 1, time invalid, pairing mode
        startScan(30);

        Result r = results.poll(5, TimeUnit.SECONDS);
        assertEquals(0, r.result.getCode());
        assertTrue(r.device instanceof OhqBleDevice);
        assertEquals("AA:BB:CC:DD:EE:02", r.data.getString("bdAddress"));
        assertEquals("BLP_0002ABCD", r.data.getString("localName"));
        Bundle msd = r.data.getBundle("parseMsd");
        assertEquals(1, msd.getInt("USER_REGISTER_COUNT"));
        assertTrue(msd.getBoolean("INVALID_TIME"));
        assertTrue(msd.getBoolean("PAIRING_MODE"));
        assertEquals(3L, msd.getLong("RESULT_IDENTIFIER_NUM"));
        // An empty second poll shows the first advert was dropped and the second was reported only
        // once.
        assertNull(results.poll(300, TimeUnit.MILLISECONDS));
    }

    /** A manufacturer record cut short after the company id is filtered out; the scan goes on. */
    @Test
    public void aTruncatedManufacturerRecordIsFilteredOut() throws Exception {
        // Only the company id and one more byte: the parser must reject this record and still
        // reach the next advert.
        advertise("AA:BB:CC:DD:EE:03", "BLP_0003ABCD", new byte[] {0x0E, 0x02, 0x01});
        advertise("AA:BB:CC:DD:EE:02", "BLP_0002ABCD", 0x0D, 3);
        startScan(30);

        assertEquals("AA:BB:CC:DD:EE:02", results.poll(5, TimeUnit.SECONDS).data.getString("bdAddress"));
        assertNull(results.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void scanEndsWithCode17OnTimeout() throws Exception {
        startScan(1);
        // 1.5 seconds outlasts the 1-second scan, so the only report is the scan's end, with no
        // device.
        SystemClock.sleep(1500);

        Result r = results.poll(5, TimeUnit.SECONDS);
        assertNull(r.device);
        assertEquals(17, r.result.getCode());
    }
}

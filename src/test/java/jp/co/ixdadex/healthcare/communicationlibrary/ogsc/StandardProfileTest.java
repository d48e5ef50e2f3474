/*
 * Connects standard-profile devices built by OgscDeviceCreator to a fake BLE peripheral and checks
 * the record bundles they report. Each Peripheral serves device information, battery, current
 * time, and one profile's feature and measurement characteristics, and it pushes its records once
 * notifications on the measurement are enabled. Subclasses add a record access control point that
 * answers writes from stored records. connect runs the device's required call order: sendData to
 * connect, getProductIndex for the serial, then getVitalData, and it waits on a latch after each
 * step.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.os.Bundle;

import app.ble.BleManager;
import app.ble.FakePeripheral;
import app.callback.ResponseCallback;
import app.bluetooth.uuids.BleUuids;
import app.bluetooth.uuids.CharacteristicUuids;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/** The standard-profile devices over BleManager and a fake peripheral with the SIG services. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FakePeripheral.class)
public class StandardProfileTest {

    final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance per test, so this latch starts at one each time; connect counts
     * it down when the device reports state 1.
     */
    final CountDownLatch disconnected = new CountDownLatch(1);

    /** Device Information (SYSTEM_ID), Battery and Current Time, plus the profile's measurement that is sent once enabled. */
    static class Peripheral extends FakePeripheral.Device {
        final UUID measurement;
        final byte[][] records;

        Peripheral(UUID service, UUID feature, byte[] featureValue, UUID measurement, byte[]... records) {
            this.measurement = measurement;
            this.records = records;
            // The serial assertion expects these eight bytes as lower-case hex.
            add(BleUuids.deviceInformationService, CharacteristicUuids.systemId, new byte[] {1, 2, 3, (byte) 0xFE, (byte) 0xFF, 4, 5, 6});
            add(BleUuids.batteryService, CharacteristicUuids.batteryLevel, new byte[] {80});
            add(BleUuids.currentTimeService, CharacteristicUuids.currentTime, new byte[] {(byte) 0xEA, 7, 3, 14, 9, 30, 0, 6, 0, 0});
            add(service, feature, featureValue);
            // The measurement starts empty, and its values reach the device only through notify.
            add(service, measurement, new byte[0]);
        }

        /**
         * A descriptor write on the measurement with a non-zero first byte sends every record in
         * order. A null value or a zero first byte sends nothing.
         */
        @Override protected void onDescriptorWrite(BluetoothGattDescriptor d) {
            if (d.getCharacteristic().getUuid().equals(measurement) && d.getValue() != null && d.getValue()[0] != 0) {
                for (byte[] r : records) notify(measurement, r);
            }
        }
    }

    SpotCheckDevice connect(int profile, String address, Peripheral peripheral, List<Bundle> records, String[] serial) throws Exception {
        // Uses no settings, expects one callback per record, and ignores completion by returning
        // 0.
        return connect(profile, address, peripheral, null, peripheral.records.length, records, serial, (data, clock, wait, r) -> 0);
    }

    SpotCheckDevice connect(int profile, String address, Peripheral peripheral, Bundle settings, int expected, List<Bundle> records,
            String[] serial, ResponseCallback completed) throws Exception {
        BleManager manager = FakePeripheral.bluetoothOn(context, address, peripheral);
        SpotCheckDevice device = OgscDeviceCreator.createDevice(profile, OhqBleDevice.of(manager.getRemoteDevice(address), context));
        CountDownLatch connected = new CountDownLatch(1);
        // State callbacks give from, to, kind and a result: state 3 releases the connected latch
        // and state 1 the disconnected one. Each call's isZero result means the request was
        // accepted.
        assertTrue(device.sendData(0, null, 30, (from, to, kind, r) -> { if (to == 3) connected.countDown(); if (to == 1) disconnected.countDown(); }, r -> { }, null, null).isZero());
        assertTrue(FakePeripheral.await(connected));
        CountDownLatch read = new CountDownLatch(1);
        // serial is a one-element array because the lambda cannot assign a local variable.
        assertTrue(device.getProductIndex((id, r) -> { serial[0] = id; read.countDown(); }).isZero());
        assertTrue(FakePeripheral.await(read));
        // The latch counts expected records. The list passed below holds 1, and tests read each
        // record back under key "1".
        CountDownLatch got = new CountDownLatch(expected);
        assertTrue(device.getVitalData(new ArrayList<>(Arrays.asList(1)), settings, (data, r) -> { records.add(data); got.countDown(); },
                completed, true).isZero());
        assertTrue(FakePeripheral.await(got));
        return device;
    }

    @org.junit.After
    public void stopRadio() throws InterruptedException {
        app.ble.FakePeripheral.stopRadio();
    }

    @Test
    public void bloodPressureRecordsComeOverTheStandardProfile() throws Exception {
        // flags: timestamp + pulse; 120/80/93 mmHg, 2026-03-14 08:00:00, pulse 70 (SFLOAT, exponent 0)
        byte[] record = {0x06, 120, 0, 80, 0, 93, 0, (byte) 0xEA, 7, 3, 14, 8, 0, 0, 70, 0};
        List<Bundle> records = new ArrayList<>();
        String[] serial = new String[1];
        // Profile 2 is paired with the blood pressure service; the peripheral's single record must
        // come back as one bundle.
        connect(2, "00:5F:BF:12:34:56", new Peripheral(BleUuids.bloodPressureService, CharacteristicUuids.bloodPressureFeature, new byte[] {0, 0},
                CharacteristicUuids.bloodPressureMeasurement, record), records, serial);
        assertEquals("010203feff040506", serial[0]); // the SYSTEM_ID value
        Bundle user = records.get(0).getBundle("1");
        assertEquals("20260314080000", user.getString("startDate"));
        assertEquals(120, user.getBundle("0001").getLong("measurement"));
        assertEquals(80, user.getBundle("0002").getLong("measurement"));
        assertEquals(70, user.getBundle("0003").getLong("measurement"));
    }

    @Test
    public void pulseOximeterSpotCheckComesOverTheStandardProfile() throws Exception {
        // features: timestamp supported, no RACP; record: timestamp flag, SpO2 97 %, pulse 65, 2026-03-14 08:00:00
        byte[] record = {0x01, 97, 0, 65, 0, (byte) 0xEA, 7, 3, 14, 8, 0, 0};
        List<Bundle> records = new ArrayList<>();
        String[] serial = new String[1];
        // Profile 5 is paired with the pulse oximeter service; the reading is sent on enabling
        // notifications, with no access control point present.
        connect(5, "00:5F:BF:12:34:57", new Peripheral(BleUuids.pulseOximeterService, CharacteristicUuids.plxFeatures, new byte[] {0x08, 0},
                CharacteristicUuids.plxSpotCheckMeasurement, record), records, serial);
        Bundle user = records.get(0).getBundle("1");
        assertEquals("20260314080000", user.getString("startDate"));
        assertEquals(97, user.getBundle("0601").getLong("measurement"));
        assertEquals(65, user.getBundle("0602").getLong("measurement"));
    }

    /** A pulse oximeter with RACP keeping two spot-check records: counts (opcode 4), reports (opcode 1) and deletes (opcode 2) all of them. */
    static class PulseOximeter extends Peripheral {
        /**
         * The records the access control point serves; onWrite clears them on a delete.
         */
        final List<byte[]> stored = new ArrayList<>();

        PulseOximeter(byte[] reading) {
            // features: timestamp and RACP supported
            super(BleUuids.pulseOximeterService, CharacteristicUuids.plxFeatures, new byte[] {0x0C, 0}, CharacteristicUuids.plxSpotCheckMeasurement, reading);
            add(BleUuids.pulseOximeterService, CharacteristicUuids.RACP, new byte[0]);
            // timestamp flag, SpO2 9<n> %, pulse 6<n>, 2026-03-13 0<n>:00:00
            for (int n = 1; n <= 2; n++) stored.add(new byte[] {0x01, (byte) (90 + n), 0, (byte) (60 + n), 0, (byte) 0xEA, 7, 3, 13, (byte) n, 0, 0});
        }

        @Override protected void onWrite(BluetoothGattCharacteristic c, byte[] v) {
            // Ignores any write that is not two bytes long with 1 as its second byte.
            if (v.length != 2 || v[1] != 1) return; // only "all records" is served
            if (v[0] == 1) for (byte[] r : stored) notify(CharacteristicUuids.plxSpotCheckMeasurement, r);
            if (v[0] == 2) stored.clear();
            // A count request gets a reply carrying stored.size(); other requests get a reply
            // echoing their opcode with 1. For example, {4,1} with two stored gives {5,0,2,0},
            // {1,1} sends both and then {6,0,1,1}, and {2,1} clears and then gives {6,0,2,1}.
            notify(CharacteristicUuids.RACP, v[0] == 4 ? new byte[] {5, 0, (byte) stored.size(), 0} : new byte[] {6, 0, v[0], 1});
        }
    }

    @Test
    public void pulseOximeterStoredRecordsComeOverRacpAndAreDeleted() throws Exception {
        // the reading sent once notifications are on (SpO2 97 %, pulse 65, 2026-03-14 08:00:00), then the two stored ones
        PulseOximeter oximeter = new PulseOximeter(new byte[] {0x01, 97, 0, 65, 0, (byte) 0xEA, 7, 3, 14, 8, 0, 0});
        List<Bundle> records = new ArrayList<>();
        CountDownLatch completed = new CountDownLatch(1);
        // Three records are expected: the reading pushed on enabling notifications, then the two
        // stored ones in order. Completion counts down only on a zero result.
        connect(5, "00:5F:BF:12:34:59", oximeter, null, 3, records, new String[1],
                (data, clock, wait, r) -> { if (r.isZero()) completed.countDown(); return 0; });
        assertTrue(FakePeripheral.await(completed));
        assertEquals(3, records.size());
        // Record 1 is the first stored one (n = 1) and record 2 the second, whose SpO2 is 92.
        assertEquals("20260313010000", records.get(1).getBundle("1").getString("startDate"));
        assertEquals(92, records.get(2).getBundle("1").getBundle("0601").getLong("measurement"));
        assertTrue(oximeter.stored.isEmpty()); // deleted with {2, 1}
    }

    /** Glucose records 1..3 kept in the meter and served over RACP: counts (opcode 4) and reports (opcode 1), all or by sequence number >= operand. */
    static class GlucoseMeter extends Peripheral {
        GlucoseMeter() {
            super(BleUuids.glucoseService, CharacteristicUuids.glucoseFeature, new byte[] {0, 0}, CharacteristicUuids.glucoseMeasurement);
            add(BleUuids.glucoseService, CharacteristicUuids.glucoseMeasurementContext, new byte[0]);
            add(BleUuids.glucoseService, CharacteristicUuids.RACP, new byte[0]);
        }

        @Override protected void onWrite(BluetoothGattCharacteristic c, byte[] v) {
            // When the second byte is 3, the start sequence is the little-endian 16-bit operand in
            // bytes 3 and 4; otherwise it is 1. n counts the sequences from there to 3 for every
            // opcode, but only opcode 1 sends them.
            int from = v[1] == 3 ? (v[3] & 0xFF) | (v[4] & 0xFF) << 8 : 1, n = 0;
            for (int seq = Math.max(from, 1); seq <= 3; seq++, n++) {
                if (v[0] != 1) continue;
                // concentration + sample type/location; seq, 2026-03-14 08:0<seq>:00, 95e-5 kg/L, capillary blood at the finger
                notify(CharacteristicUuids.glucoseMeasurement, new byte[] {2, (byte) seq, 0, (byte) 0xEA, 7, 3, 14, 8, (byte) seq, 0, 0x5F, (byte) 0xB0, 0x11});
                notify(CharacteristicUuids.glucoseMeasurementContext, new byte[] {2, (byte) seq, 0, 1}); // meal: preprandial
            }
            // With operand 2, a report sends sequences 2 and 3 and replies {6,0,1,1}, and a count
            // replies {5,0,2,0}. A start above 3 leaves n at 0, so the report's last byte becomes
            // 6.
            notify(CharacteristicUuids.RACP, v[0] == 4 ? new byte[] {5, 0, (byte) n, 0} : new byte[] {6, 0, 1, (byte) (n > 0 ? 1 : 6)});
        }
    }

    @Test
    public void glucoseRecordsAfterTheLastSentComeOverRacp() throws Exception {
        // the app has sent up to sequence 1: the next to fetch (2) is kept under the glucose settings key
        Bundle next = new Bundle(), settings = new Bundle(), done[] = new Bundle[1];
        next.putString("data", "2");
        settings.putBundle("1", new Bundle());
        settings.getBundle("1").putBundle(Integer.toHexString(562069505), next);
        List<Bundle> records = new ArrayList<>();
        CountDownLatch completed = new CountDownLatch(1);
        // Two records are expected, sequences 2 and 3, because sequence 1 is skipped by the stored
        // start.
        connect(1, "00:5F:BF:12:34:58", new GlucoseMeter(), settings, 2, records, new String[1],
                (data, clock, wait, r) -> { done[0] = data; completed.countDown(); return 0; });
        assertTrue(FakePeripheral.await(completed));
        assertTrue(FakePeripheral.await(disconnected)); // done: the meter is let go
        Bundle second = records.get(0).getBundle("1");
        assertEquals(2, records.size());
        assertEquals(2, second.getInt("sequenceNo"));
        assertEquals("20260314080200", second.getString("startDate"));
        assertEquals(95, second.getBundle("0901").getLong("measurement"));
        assertEquals(0x6001, second.getBundle("0901").getInt("unit")); // mg/dL
        assertEquals(1, second.getBundle("0902").getLong("measurement"));
        assertEquals(3, records.get(1).getBundle("1").getInt("sequenceNo"));
        // After fetching through sequence 3, the completion data stores one past the last received
        // sequence.
        assertEquals("4", done[0].getBundle("1").getBundle(Integer.toHexString(562069505)).getString("data"));
    }
}

/*
 * Exercises OgscSession against FakeWlDevice, an in-memory BLE device that answers the OHQ link
 * envelopes the session writes. WL frames on channel 1 are served from a word-addressed memory
 * image, and every other channel goes to the system-message handler. Each test first loads the
 * model definition through loadedSession. It then either runs a real connection through sendData,
 * waiting on latches because the device answers on its own radio thread, or calls the session's
 * static helpers directly on crafted byte arrays such as READ_INDEX. Private session fields that a
 * helper reads are written through reflection with set before that helper runs.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import app.ble.BleDevice;
import app.equipment.config.DefinitionPaths;
import app.util2.BaseStats;
import callback.DeviceStateCallback;
import callback.GattEventCallback;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.DeviceController;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqBleDevice;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.OhqMessage;
import jp.co.ixdadex.healthcare.communicationlibrary.ohq.WlCommand;
import result.ResultCodes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OgscSessionTest {

    /**
     * A WL device behind a BLE link: joins the OHQ link envelopes written to it, answers WL frames
     * from a memory image (word address -> bytes) and the system messages 0x30/0x34/0x31 (with the
     * CRC-16/CCITT-FALSE of the 0x34 messages since 0x30), and notifies its answers cut at the MTU.
     */
    static class FakeWlDevice implements BleDevice {
        /**
         * Keyed by word address; each value covers consecutive words at two bytes per word.
         */
        final java.util.HashMap<Integer, byte[]> memory = new java.util.HashMap<>();
        /**
         * These lists are synchronized because they are filled on the thread that writes to the
         * device and read from the test thread.
         */
        final List<byte[]> frames = Collections.synchronizedList(new ArrayList<byte[]>());
        final List<byte[]> messages = Collections.synchronizedList(new ArrayList<byte[]>());
        /**
         * A single thread, so notifications and state changes arrive in the order they were
         * queued.
         */
        final ExecutorService radio = Executors.newSingleThreadExecutor();
        /**
         * Holds the chunks of the envelope being written until its declared length has arrived.
         */
        final java.io.ByteArrayOutputStream written = new java.io.ByteArrayOutputStream();
        /**
         * Bytes of every 0x34 message since the last 0x30; the answer to 0x31 is computed over
         * these.
         */
        final java.io.ByteArrayOutputStream settings = new java.io.ByteArrayOutputStream();
        byte[] productIndex;
        /**
         * Set by setDeviceStateCallback, and every notification and state change is reported to
         * it.
         */
        DeviceController link;
        Bundle options = new Bundle();
        /**
         * Starts at 23 and follows requestMtu; answers are cut into pieces of mtu - 3 bytes.
         */
        int mtu = 23;

        /**
         * Each callback waits 20 ms on the radio thread, so it arrives after the call that caused
         * it has returned; if the thread is interrupted, the callback is dropped.
         */
        private void later(Runnable r) {
            radio.execute(() -> {
                try { Thread.sleep(20); } catch (InterruptedException e) { return; }
                r.run();
            });
        }

        /**
         * Returns the first stored block that contains the whole range. Example: address 0x262,
         * size 4 in the block at 0x260 gives byte offset (0x262 - 0x260) * 2 = 4, so bytes 4..7
         * come back. Returns null when no single block holds the whole range.
         */
        private byte[] read(int address, int size) {
            for (java.util.Map.Entry<Integer, byte[]> e : memory.entrySet()) {
                int offset = (address - e.getKey()) * 2;
                if (offset >= 0 && offset + size <= e.getValue().length) {
                    return Arrays.copyOfRange(e.getValue(), offset, offset + size);
                }
            }
            return null;
        }

        /**
         * A product-index request is answered with productIndex. A read request is answered with
         * the memory at the three big-endian address bytes 1..3, for the byte count in byte 4. Any
         * other command gets no data, and the reply is always a zero byte followed by the data.
         */
        private byte[] answerWl(byte[] f) {
            frames.add(f);
            byte[] data = f[0] == WlCommand.PRODUCT_INDEX ? productIndex
                    : f[0] == WlCommand.READ_MEMORY ? read(((f[1] & 0xFF) << 16) | ((f[2] & 0xFF) << 8) | (f[3] & 0xFF), f[4] & 0xFF)
                    : new byte[0];
            return concat(new byte[1], data);
        }

        /**
         * Every message except 0x31 is acknowledged with its first byte and a zero. For 0x31 the
         * CRC starts at 0xFFFF and shifts each byte in most significant bit first with polynomial
         * 0x1021, over the stored 0x34 messages including their command bytes; it is sent low byte
         * first.
         */
        private byte[] answerSystem(byte[] m) {
            messages.add(m);
            if (m[0] == 0x30) settings.reset();
            if (m[0] == 0x34) settings.write(m, 0, m.length);
            if (m[0] != 0x31) return new byte[]{m[0], 0};
            int crc = 0xFFFF;
            for (byte b : settings.toByteArray()) {
                crc ^= (b & 0xFF) << 8;
                for (int i = 0; i < 8; i++) crc = ((crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1) & 0xFFFF;
            }
            return new byte[]{0x31, 0, (byte) crc, (byte) (crc >> 8)};
        }

        /**
         * Layout: channel, payload length as two big-endian bytes, then the payload. With
         * ohqUseCheckFlag set, one more byte holds the XOR of all bytes before it. Example: a
         * 2-byte payload gives 5 bytes, or 6 with the check byte.
         */
        private byte[] envelope(byte channel, byte[] payload) {
            byte[] e = concat(new byte[]{channel, (byte) (payload.length >> 8), (byte) payload.length}, payload,
                    new byte[options.getBoolean("ohqUseCheckFlag") ? 1 : 0]);
            if (options.getBoolean("ohqUseCheckFlag")) for (int i = 0; i < e.length - 1; i++) e[e.length - 1] ^= e[i];
            return e;
        }

        /**
         * An envelope may arrive split over several writes. Each chunk is appended, and until the
         * 3 header bytes plus the declared length (plus the check byte when enabled) are present,
         * the write just succeeds without an answer.
         */
        @Override public BaseStats writeCharacteristicByUuid(UUID service, UUID characteristic, byte[] chunk, int type) {
            written.write(chunk, 0, chunk.length);
            byte[] e = written.toByteArray();
            int check = options.getBoolean("ohqUseCheckFlag") ? 1 : 0;
            if (e.length < 3 || e.length < 3 + (((e[1] & 0xFF) << 8) | (e[2] & 0xFF)) + check) return ResultCodes.of(0);
            written.reset();
            byte[] payload = Arrays.copyOfRange(e, 3, e.length - check);
            // Channel 1 carries WL frames and any other channel a system message; the reply goes
            // back on the channel it came in on.
            byte[] answer = envelope(e[0], e[0] == 1 ? answerWl(payload) : answerSystem(payload));
            // Cut at mtu - 3 bytes: 20-byte pieces at the starting MTU of 23, and 182-byte pieces
            // once the session has requested 185.
            for (int i = 0; i < answer.length; i += mtu - 3) {
                byte[] piece = Arrays.copyOfRange(answer, i, Math.min(answer.length, i + mtu - 3));
                later(() -> link.onCharacteristicValue(OhqBleDevice.WL_NOTIFY, piece, ResultCodes.of(0)));
            }
            return ResultCodes.of(0);
        }
        /**
         * Queues two state changes, each 20 ms apart on the radio thread, and returns success at
         * once.
         */
        @Override public BaseStats connect(int mode, int timeout) {
            later(() -> link.onDeviceStateChanged(0x10, 0x20, -1, ResultCodes.of(0)));
            later(() -> link.onDeviceStateChanged(0x20, 0x30, -1, ResultCodes.of(0)));
            return ResultCodes.of(0);
        }
        @Override public BaseStats cancelConnect(BaseStats reason) {
            later(() -> link.onDeviceStateChanged(0x30, 0x40, -1, ResultCodes.of(0)));
            // The last state change carries the reason passed to cancelConnect as its result.
            later(() -> link.onDeviceStateChanged(0x40, 0x10, -1, reason));
            return ResultCodes.of(0);
        }
        @Override public BaseStats requestMtu(int size) {
            mtu = size;
            later(() -> link.onMtuChanged(size, ResultCodes.of(0)));
            return ResultCodes.of(0);
        }
        /**
         * Options are merged rather than replaced. envelope reads its check-flag option from here,
         * and the tests read the MTU and timeout that the session sets.
         */
        @Override public BaseStats setDeviceParameters(Bundle b) { options.putAll(b); return ResultCodes.of(0); }
        @Override public BaseStats readCharacteristicByUuid(UUID service, UUID characteristic) { return ResultCodes.of(15); }
        @Override public BaseStats setNotificationByUuid(UUID service, UUID characteristic, boolean on) { return ResultCodes.of(0); }
        /**
         * Kept as a DeviceController because notifications are delivered through its
         * onCharacteristicValue.
         */
        @Override public void setDeviceStateCallback(DeviceStateCallback c) { link = (DeviceController) c; }
        @Override public void setGattCallback(GattEventCallback c) { }
        @Override public String getAddress() { return "00:5F:BF:12:34:56"; }
        @Override public String getName() { return "BLEsmart_0000001F"; }
    }

    /** data followed by its checksum byte and its SBCC byte (frame bytes 7..10 are zero) */
    static byte[] withSum(int... data) {
        // The checksum byte is the low 8 bits of the sum of the data, and the last byte is that
        // sum's bitwise complement. Example: withSum(2, 0) gives {2, 0, 2, 0xFD}.
        byte[] b = new byte[data.length + 2];
        int sum = 0;
        for (int i = 0; i < data.length; i++) {
            b[i] = (byte) data[i];
            sum += data[i];
        }
        b[data.length] = (byte) sum;
        b[data.length + 1] = (byte) ~sum;
        return b;
    }

    static byte[] concat(byte[]... parts) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }

    static byte[] record(int day, int hour, int systolic, int diastolic, int pulse) {
        // Ten values plus two check bytes make each record 12 bytes, or 6 words, so slot n of the
        // block at 0x300 starts at word 0x300 + 6n.
        return withSum(0x07, 0xEA, 3, day, hour, 0, systolic, diastolic, pulse, 0);
    }

    /** read index: data pointer (full, next slot 1), 3 unsent, device clock 2026-03-14 09:30, user 1 setting 0x1a = 2 */
    static final byte[] READ_INDEX = concat(new byte[]{(byte) 0x80, 0x01, 0x00, 0x03},
            withSum(0x07, 0xEA, 3, 14, 9, 30), withSum(2, 0));

    /**
     * JUnit creates a new test instance for each test, so memory, lists and options never carry
     * over between tests.
     */
    final FakeWlDevice device = new FakeWlDevice();
    /**
     * The session talks to the fake only through this OhqBleDevice wrapper.
     */
    final OhqBleDevice link = OhqBleDevice.of(device, RuntimeEnvironment.getApplication());

    static String folder() {
        return new DefinitionPaths(RuntimeEnvironment.getApplication()).getRootDirectoryPath() + "/device/HEM-7322T";
    }

    /**
     * timeUpdateRule decides later when the clock is written. The assertion below makes a test
     * fail at once if the definition cannot be loaded.
     */
    OgscSession loadedSession(int timeUpdateRule) {
        OgscSession session = new OgscSession(link);
        Bundle parameter = new Bundle();
        parameter.putString("wlpDefinitionFolderPath", folder());
        parameter.putInt("ogscWlCommandSendRetryCount", 5);
        parameter.putInt("ogscTimeUpdateRule", timeUpdateRule);
        parameter.putInt("bleConnectionTimeOut", 30);
        assertTrue(session.setDeviceParameter(parameter).isZero());
        return session;
    }

    @Test
    public void setDeviceParameterLoadsTheModelDefinitionAndTables() {
        OgscSession session = loadedSession(3);
        // connect_type and the index and memory-map values come from the definition files; the
        // retry count and time rule come back from the parameter bundle.
        assertEquals(3, session.capabilityBundle.getInt("connect_type"));
        assertEquals(5, session.capabilityBundle.getInt("ogscWlCommandSendRetryCount"));
        assertEquals(0x300, session.indexInfo.getInt("data_1_address"));
        assertEquals(4, session.indexInfo.getInt("index_setting_info_block_0_size"));
        assertEquals(Arrays.asList(1), session.memoryMapAnalyzer.getVitalDataIdsByUserId(1));
        assertEquals(3, session.memoryMapAnalyzer.mSettings.getInt("timeUpdateRule"));
        assertEquals(Arrays.asList(2), session.memoryMapAnalyzer.updateBlockSettings.getIntegerArrayList("updateRequiredBlocks"));
        // setDeviceParameter passes link options on to the device: an MTU of 185 and the 30 s
        // timeout.
        assertEquals(185, device.options.getInt("ohqMtuSize"));
        assertEquals(30, device.options.getInt("bleConnectionTimeOut"));

        // definition sections with values out of range are refused as a whole
        Bundle model = new Bundle();
        model.putString("single_access_read_frame_length", "x");
        Bundle definition = new Bundle();
        definition.putBundle("model", model);
        // One unparsable value makes the whole model section come back as null.
        assertNull(OgscSession.selectModelSection(session, definition));
        Bundle map = ModelDefinitionLoader.loadModelDefinition(folder());
        // An address outside the accepted range does the same for the memory-map section.
        map.getBundle("memory_map").putString("data_1_address", "100000");
        assertNull(OgscSession.parseMemoryMapSection(session, map));
    }

    @Test
    public void oneSessionReadsSerialSettingsAndUnsentRecordsWritesTheSettingsAndDisconnects() throws Exception {
        OgscSession session = loadedSession(3);
        // Fourteen data bytes plus two check bytes; the serial read back below is the hex of the
        // data bytes alone.
        device.productIndex = withSum(0x48, 0x45, 0x4D, 0x37, 0x33, 0x32, 0x01, 0, 0, 0, 0, 0x12, 0x34, 0x56);
        // READ_INDEX sits at word 0x260, and the five records sit at 0x300, which the definition
        // gives as data_1_address.
        device.memory.put(0x260, READ_INDEX);
        device.memory.put(0x300, concat(record(14, 8, 120, 80, 70), record(1, 8, 1, 1, 1),
                record(2, 8, 1, 1, 1), record(10, 7, 130, 85, 72), record(12, 7, 125, 82, 71)));

        CountDownLatch connected = new CountDownLatch(1);
        CountDownLatch disconnected = new CountDownLatch(1);
        // sendData connects; in the listener, target state 3 marks the connection as ready and
        // target state 1 marks the disconnect at the end.
        session.sendData(0, null, 30, (from, to, kind, r) -> {
            if (to == 3) connected.countDown();
            if (to == 1) disconnected.countDown();
        }, record -> { }, null, null);
        assertTrue(connected.await(10, TimeUnit.SECONDS));
        // 182 is the requested MTU of 185 minus 3.
        assertEquals(182, link.getMaxFrameLength());

        String[] serial = new String[1];
        Bundle[] setting = new Bundle[1];
        CountDownLatch[] answered = {new CountDownLatch(1), new CountDownLatch(1)};
        assertTrue(session.getProductIndex((id, r) -> { serial[0] = id; answered[0].countDown(); }).isZero());
        assertTrue(answered[0].await(10, TimeUnit.SECONDS));
        assertTrue(session.getDeviceSetting((b, r) -> { setting[0] = b; answered[1].countDown(); }).isZero());
        assertTrue(answered[1].await(10, TimeUnit.SECONDS));
        // the product index without its checksum bytes
        assertEquals("48454d3733320100000000123456", serial[0]);
        assertEquals("20260314093000", setting[0].getBundle("0").getBundle("1001").getString("data"));
        assertEquals("2", setting[0].getBundle("1").getBundle("1a").getString("data"));

        List<Bundle> records = Collections.synchronizedList(new ArrayList<Bundle>());
        Bundle[] results = new Bundle[2];
        CountDownLatch read = new CountDownLatch(1);
        CountDownLatch written = new CountDownLatch(1);
        // The final callback is called twice: once with wait true after the read, and once with
        // wait false after the write started by getVitalDataCompleted. The results array keeps the
        // two bundles apart.
        assertTrue(session.getVitalData(new ArrayList<>(Arrays.asList(1)), null, (data, r) -> records.add(data),
                (data, clock, wait, r) -> {
                    results[wait ? 0 : 1] = data;
                    (wait ? read : written).countDown();
                    return 0;
                }, true).isZero());
        assertTrue(read.await(10, TimeUnit.SECONDS));

        // unsent slots 3, 4, then 0 after the ring end
        assertEquals(3, records.size());
        // With the pointer at slot 1 and 3 records unsent, the slots before 1 are 0, 4 and 3,
        // delivered oldest first with systolic 130, 125, then 120; slots 1 and 2 are not reported.
        String[] dates = {"20260310070000", "20260312070000", "20260314080000"};
        int[] systolic = {130, 125, 120};
        for (int i = 0; i < 3; i++) {
            Bundle user = records.get(i).getBundle("1");
            assertEquals(dates[i], user.getString("startDate"));
            assertEquals(systolic[i], user.getBundle("systolic").getLong("measurement"));
            assertEquals(0x1001, user.getBundle("systolic").getInt("unit"));
            assertEquals(3, user.getInt("totalNo"));
            assertEquals(i + 1, user.getInt("ordinalNo"));
        }
        assertEquals("2", results[0].getBundle("1").getBundle("100f").getString("data"));

        // user 1 setting 0x1a := 3; the device clock is 5 min behind, which rule 3 corrects
        Bundle value = new Bundle();
        value.putString("data", "3");
        Bundle user = new Bundle();
        user.putBundle("1a", value);
        Bundle write = new Bundle();
        write.putBundle("1", user);
        ClockSetting clock = new ClockSetting();
        Calendar now = Calendar.getInstance();
        // Calendar months count from 0, so 2 is the third month; this clock is 5 minutes ahead of
        // the device clock in READ_INDEX.
        now.set(2026, 2, 14, 9, 35, 0);
        clock.setTimestamp(now);
        // Cleared so that frames holds only what the write sends.
        device.frames.clear();
        assertTrue(session.getVitalDataCompleted(write, clock, false).isZero());
        assertTrue(written.await(10, TimeUnit.SECONDS));

        assertEquals("3", results[1].getBundle("1").getBundle("1a").getString("data"));
        assertTrue(clock.isEnabled());
        // one frame: the unsend area, block 1 with the clock (2026-03-14 09:35, sum 0x2E) and block 2, then ENDOK
        assertArrayEquals(new byte[]{2, 0, 2, (byte) 0x80, 16, (byte) 0x80, 1, 0, 3, 7, (byte) 0xEA, 3, 14, 9, 35, 0x2E,
                (byte) 0xD6, 3, 0, 3, (byte) 0xFD}, device.frames.get(0));
        assertArrayEquals(new byte[]{0x0F, 0, 1}, device.frames.get(1));
        // The session disconnects by itself after the write and ends in state 1.
        assertTrue(disconnected.await(10, TimeUnit.SECONDS));
        assertEquals(1, session.getDeviceState());
    }

    @Test
    public void notificationTableIsWrittenBetweenAccessStartAndAnEndWhoseCrcTheDeviceEchoes() throws Exception {
        OgscSession session = loadedSession(3);
        CountDownLatch connected = new CountDownLatch(1);
        session.sendData(0, null, 30, (from, to, kind, r) -> { if (to == 3) connected.countDown(); }, record -> { }, null, null);
        assertTrue(connected.await(10, TimeUnit.SECONDS));

        BaseStats[] result = new BaseStats[1];
        CountDownLatch done = new CountDownLatch(1);
        // setNotificationSetting sends a run of system messages for this single record, and the
        // fake keeps them in order in messages.
        assertTrue(session.setNotificationSetting(new ArrayList<>(Arrays.asList(new OgscDeviceRecord(5, "", (byte) 2, true, "Mom"))),
                r -> { result[0] = r; done.countDown(); }).isZero());
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(result[0].isZero());
        List<byte[]> sent = device.messages;
        // The run opens with 0x30, which clears the fake's CRC input, and closes with 0x31, whose
        // answer carries the CRC; a zero result shows the session accepted it.
        assertEquals(0x30, sent.get(0)[0]);
        assertArrayEquals(new byte[]{0x34, (byte) 0x86, 1, 2}, sent.get(3));
        assertArrayEquals(new byte[]{0x34, (byte) 0x81, 2, 0, 0}, sent.get(sent.size() - 3));
        assertEquals(0x31, sent.get(sent.size() - 1)[0]);
    }

    /**
     * Writes a private OgscSession field by name through reflection; an unknown name throws
     * NoSuchFieldException.
     */
    static void set(OgscSession session, String field, Object value) throws Exception {
        Field f = OgscSession.class.getDeclaredField(field);
        f.setAccessible(true);
        f.set(session, value);
    }

    @Test
    public void readIndexChecksAndRingPointersFollowTheMemoryMap() {
        OgscMemoryMapAnalyzer analyzer = loadedSession(0).memoryMapAnalyzer;
        // Bytes 4..11 hold the clock block and bytes 12..15 the setting block, each ending in
        // withSum's two check bytes. Changing a data byte gives 10, changing the clock's
        // complement byte gives 17, and a short image gives 9.
        assertTrue(analyzer.checkSettingReadIndex(READ_INDEX).isZero());
        byte[] image = READ_INDEX.clone();
        image[5]++;
        assertEquals(10, analyzer.checkSettingReadIndex(image).getValue());
        image = READ_INDEX.clone();
        image[11]++;
        assertEquals(17, analyzer.checkSettingReadIndex(image).getValue());
        // A 14-byte image cuts off the setting block's two check bytes.
        assertEquals(9, analyzer.checkSettingReadIndex(Arrays.copyOf(READ_INDEX, 14)).getValue());

        // the pointer names the next slot: slot 0 holds the latest record, slot 4 after a wrap,
        // and nothing before the ring has been filled once
        assertEquals(0, analyzer.getDataPointer(1, READ_INDEX));
        image = READ_INDEX.clone();
        image[1] = 0;
        // Clearing byte 1 makes slot 0 the next slot, so the latest record is in the ring's last
        // slot, 4.
        assertEquals(4, analyzer.getDataPointer(1, image));
        image[0] = 0;
        // Clearing byte 0 as well gives -1.
        assertEquals(-1, analyzer.getDataPointer(1, image));
        assertEquals(3, analyzer.getUnsendNum(1, READ_INDEX));
    }

    @Test
    public void packetsCarryAddressesResultCodesAndTheSettingCrc() throws Exception {
        OgscSession session = loadedSession(3);
        // Read frame: command 1, the address as three big-endian bytes, then the byte count.
        assertArrayEquals(new byte[]{1, 0x01, 0x23, 0x45, 16}, OgscSession.createReadCommand(session, 0x12345, 16).getCommandData());
        // Write frame: command 2, the address, the byte count, then the data.
        assertArrayEquals(new byte[]{2, 0, 2, (byte) 0x80, 2, 9, 8},
                OgscSession.createWriteCommand(session, 0x280, 2, new byte[]{9, 8}).getCommandData());
        // An out-of-range address, a count of 256 and null data each make the command come back as
        // null.
        assertNull(OgscSession.createReadCommand(session, 0x100000, 1));
        assertNull(OgscSession.createReadCommand(session, 0, 256));
        assertNull(OgscSession.createWriteCommand(session, 0, 1, null));

        WlCommand command = new WlCommand(5, 3);
        command.setResponse(new byte[]{0});
        // A single zero byte is success. 0xE8 followed by 0x06 gives 22, 0xE8 alone gives 26, and
        // 0xA1 keeps its byte in the low bits of the result.
        assertTrue(OgscSession.checkResultCode(session, command).isZero());
        command.setResponse(new byte[]{(byte) 0xE8, 0x06});
        assertEquals(22, OgscSession.checkResultCode(session, command).getValue());
        command.setResponse(new byte[]{(byte) 0xE8});
        assertEquals(26, OgscSession.checkResultCode(session, command).getValue());
        command.setResponse(new byte[]{(byte) 0xA1});
        assertEquals(0x3000000A1L, OgscSession.checkResultCode(session, command).getValue());

        // one notification record: identifier (132, 133), category (134), text (135), then the
        // table info (129) and the enable bits (130); the device echoes the CRC-16/CCITT of them
        set(session, "dataRecords", new ArrayList<>(Arrays.asList(new OgscDeviceRecord(5, "", (byte) 2, true, "Mom"))));
        ArrayList<OhqMessage> commands = OgscSession.createNotifySettingCommands(session);
        assertEquals(6, commands.size());
        // For one record the list holds six commands, and the category command is third.
        assertArrayEquals(new byte[]{0x34, (byte) 0x86, 1, 2}, commands.get(2).getCommandData());
        assertArrayEquals(new byte[]{0x34, (byte) 0x82, 2, 1, 0}, commands.get(5).getCommandData());
        set(session, "eventListeners", commands);
        OgscSession.startNotifySetting(session);
        OhqMessage accessEnd = OgscSession.createAccessEndBleCommand(session);
        // The answer carries 0xBA then 0x9A, low byte first, so the CRC it reports is 0x9ABA.
        // verifyCrc accepts the value kept in commandState and returns 24 for 0x9ABB, which
        // differs by one.
        accessEnd.setResponse(new byte[]{0x31, 0, (byte) 0xBA, (byte) 0x9A});
        Field crc = OgscSession.class.getDeclaredField("commandState");
        crc.setAccessible(true);
        assertTrue(accessEnd.verifyCrc(crc.getInt(session)).isZero());
        assertEquals(24, accessEnd.verifyCrc(0x9ABB).getValue());
    }

    @Test
    public void timeUpdateRulesDecideWhetherTheClockIsWritten() throws Exception {
        OgscSession session = loadedSession(3);
        set(session, "bleSettings", session.memoryMapAnalyzer.parseSettingInfo(READ_INDEX));
        set(session, "communicationStartNanos", System.nanoTime());
        // rule, clock ahead of the device (s), update required, time written
        int[][] cases = {{3, 300, 1, 1}, {3, 30, 1, 0}, {9, 300, 0, 0}, {0, 0, 1, 1}};
        // After the loop, update holds the last case's bundle, which the final assertion reads.
        Bundle update = null;
        // Each case starts from the device time in READ_INDEX plus the given seconds. Because
        // communicationStartNanos was set to now, almost no time has passed since the start.
        for (int[] c : cases) {
            session.memoryMapAnalyzer.mSettings.putInt("timeUpdateRule", c[0]);
            ClockSetting clock = new ClockSetting();
            Calendar time = Calendar.getInstance();
            time.set(2026, 2, 14, 9, 30, 0);
            time.add(Calendar.SECOND, c[1]);
            clock.setTimestamp(time);
            update = new Bundle();
            set(session, "callback", clock);
            set(session, "lastBundle", update);
            // applyClockSetting reads the clock and the target bundle from the fields set above.
            // Under rule 3 the clock is enabled at both 300 s and 30 s, but block 0 is written
            // only at 300 s. Rule 9 does neither, and rule 0 does both even with no difference.
            OgscSession.applyClockSetting(session);
            assertEquals(c[2] == 1, clock.isEnabled());
            assertEquals(c[3] == 1, update.containsKey("0"));
        }
        // the time sent is the clock's plus one second
        assertEquals("20260314093001", update.getBundle("0").getBundle("100e").getString("data"));
    }
}

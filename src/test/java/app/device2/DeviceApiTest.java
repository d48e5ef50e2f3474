/*
 * Drives DeviceApi against a fake SpotCheckDevice that keeps each callback handed to it, then
 * calls those callbacks as a device would. Every listener given to DeviceApi adds what it hears to
 * one shared list, so the assertions read the values back by position in the order they arrived.
 */
package app.device2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.callback.BundleAckCallback;
import app.callback.BundleCallback;
import app.callback.CompletionCallback;
import app.callback.DeviceCallback;
import app.callback.ResponseCallback;
import app.callback.StringCallback;
import app.callback.TripleIntCallback;
import app.util2.BaseStats;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.ClockSetting;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.OgscDeviceRecord;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.SpotCheckDevice;
import jp.co.ixdadex.healthcare.communicationlibrary.ogsc.VitalRecord;
import pattern.CommunicationPattern;
import pattern.ConnectionPattern;

@RunWith(RobolectricTestRunner.class)
public class DeviceApiTest {

    /** Keeps the callbacks DeviceApi hands over, so the test can answer as a device would. */
    static class FakeDevice implements SpotCheckDevice {
        /**
         * Null until the matching DeviceApi call hands a callback over; the test calls each one
         * only after that.
         */
        TripleIntCallback triple; DeviceCallback item; BundleAckCallback ack; ResponseCallback response;
        StringCallback string; CompletionCallback completion; ClockSetting clock;

        public Boolean isSupported() { return true; }
        public int getDeviceState() { return 3; }
        public BaseStats getDeviceSetting(BundleCallback c) { return new BaseStats(); }
        public BaseStats getVitalData(ArrayList<Integer> ids, Bundle b, BundleAckCallback a, ResponseCallback r, Boolean w) {
            ack = a; response = r; return new BaseStats();
        }
        public BaseStats sendData(int id, byte[] d, int t, TripleIntCallback a, DeviceCallback n,
                                  ConnectionPattern c, CommunicationPattern p) {
            // The returned status is passed back unchanged by startMeasurement.
            triple = a; item = n; return new BaseStats(0x200000005L);
        }
        /**
         * Returns null, unlike the other calls.
         */
        public BaseStats setNotificationSetting(ArrayList<OgscDeviceRecord> l, CompletionCallback c) { completion = c; return null; }
        public BaseStats setDeviceParameter(Bundle b) { return new BaseStats(); }
        public BaseStats getProductIndex(StringCallback c) { string = c; return new BaseStats(); }
        public BaseStats getVitalDataCompleted(Bundle b, ClockSetting c, boolean f) { clock = c; return new BaseStats(); }
    }

    @Test
    public void deviceCallbacksReachTheListeners() {
        FakeDevice device = new FakeDevice();
        DeviceApi api = new DeviceApi(device);
        List<Object> heard = new ArrayList<>();

        // The measurement listener adds the three ints and the status value, filling indexes 0 to
        // 3.
        assertEquals(0x200000005L, api.startMeasurement(0, new byte[0], 10,
                (a, b, c, r) -> heard.addAll(Arrays.asList(a, b, c, r.getValue())), heard::add).getValue());
        device.triple.onTriplet(2, 3, 1, new BaseStats(7));
        Calendar start = Calendar.getInstance(), end = Calendar.getInstance();
        // The item callback becomes a SessionResult at index 4, keeping code, payload and the same
        // Calendar objects.
        device.item.onDevice(new VitalRecord(9, new byte[]{1}, start, end));
        assertEquals(Arrays.asList(2, 3, 1, 7L), heard.subList(0, 4));
        SessionResult item = (SessionResult) heard.get(4);
        assertEquals(9, item.getCode());
        assertArrayEquals(new byte[]{1}, item.getPayload());
        assertSame(start, item.getStartTime());
        assertSame(end, item.getEndTime());

        Bundle data = new Bundle();
        // The ack listener adds the bundle (index 5); the response handler adds its request and
        // answers 5.
        api.startSession(new ArrayList<>(), data, (b, r) -> heard.add(b), (b, request, last, r) -> {
            heard.add(request);
            return 5;
        });
        device.ack.deliverBundleAck(data, new BaseStats());
        ClockSetting clock = new ClockSetting();
        clock.setEnabled(true);
        // The handler's answer reaches the device unchanged.
        assertEquals(5, device.response.processResponse(data, clock, true, new BaseStats()));
        // With a null clock the handler still runs and adds a null request at index 7.
        device.response.processResponse(data, null, true, new BaseStats());
        // An adapter given null in place of a handler answers 0 and adds nothing, which keeps the
        // serial at index 8.
        assertEquals(0, new RecordCallbackAdapter(api, null).processResponse(data, clock, true, new BaseStats()));
        assertSame(data, heard.get(5));
        SessionRequest request = (SessionRequest) heard.get(6);
        assertEquals(true, request.isEnabled());
        // The request shares the clock's timestamp object, not a copy.
        assertSame(clock.getTimestamp(), request.getTimestamp());
        assertNull(heard.get(7));

        api.registerStringListener((s, r) -> heard.add(s));
        device.string.deliverString("serial", new BaseStats());
        assertEquals("serial", heard.get(8));

        // loadRecord goes the other way: the request's flag and the same timestamp object reach
        // the device in a ClockSetting.
        api.loadRecord(new Bundle(), request, false);
        assertEquals(true, device.clock.isEnabled());
        assertSame(request.getTimestamp(), device.clock.getTimestamp());
    }
}

/*
 * Exercises IPDMainActivity against a simulated BLE monitor provided by LinktopMonitor. Setup
 * binds the service and builds the activity. It then clicks the BLE button, answers the
 * device-picker intent with the monitor's address and completes the GATT connection, idling the
 * main looper after each step so posted work runs. Tests press measurement buttons through click,
 * which also idles the looper, and feed notify frames whose first byte is a command. They check
 * both the labels and the last bytes written to the GATT, whose first byte matches the command of
 * that measurement's frames.
 */
package com.fennerio.admin.apps.health.ipd.test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.fennerio.admin.apps.devices.ipd.IPDDeviceSearchActivity;
import com.fennerio.manager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The Linktop test screen: a monitor picked, each measurement button, the five-minute battery poll. */
@RunWith(RobolectricTestRunner.class)
public class IPDMainActivityTest {

    private IPDMainActivity activity;
    private BluetoothGatt gatt;

    @Before
    public void connect() {
        LinktopMonitor.bindService();
        activity = Robolectric.buildActivity(IPDMainActivity.class).setup().get();
        // Lets the work the activity posted during setup run before the button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.ble_button).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(IPDDeviceSearchActivity.class.getName(), picker.intent.getComponent().getClassName());
        // A RESULT_OK carrying the address as EXTRA_DEVICE answers the picker; the activity must
        // open its GATT for that address before LinktopMonitor.connect, which takes the last GATT
        // opened for it.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(BluetoothDevice.EXTRA_DEVICE, LinktopMonitor.ADDRESS));
        gatt = LinktopMonitor.connect();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Button handlers and GATT callbacks post to the main thread, so without idling here the text
     * reads would still see the old labels.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job 3: temperature, SpO2 (CalSPO2 over the oximeter's samples) and ECG (EcgProcessor) from the monitor's frames. */
    @Test
    public void measurements() {
        // Starting the temperature measurement writes command 2 with argument 0.
        click(R.id.bt_button);
        assertArrayEquals(new byte[] {2, 0}, shadowOf(gatt).getLatestWrittenBytes());
        // All three packets of the same four readings are fed before the label is read.
        for (int packet = 0; packet < 3; packet++) {
            // four raw readings of 15600 (38.85 C), little-endian
            LinktopMonitor.feed(gatt, 2, 0xF0, 0x3C, 0xF0, 0x3C, 0xF0, 0x3C, 0xF0, 0x3C);
        }
        assertEquals("Temperatura: 40.3", text(R.id.temperature));
        assertEquals("Medir temperatura", text(R.id.bt_button));

        // Starting the oximeter writes command 4 with argument 0; stopping it later writes 4 with
        // argument 1.
        click(R.id.ox_button);
        assertArrayEquals(new byte[] {4, 0}, shadowOf(gatt).getLatestWrittenBytes());
        // 1501 red/IR pairs at 100 a second: pulse period 75 samples (80/min), AC/DC red 2%, infrared 4%,
        // notified as BLE carries them: 18 bytes (three pairs) a frame
        byte[] samples = new byte[1501 * 6];
        // Each pair takes six bytes: red at offset 0 and infrared at offset 3, each a 24-bit value
        // around a base of 100000 written by put; the sine completes one period every 75 values of
        // k.
        for (int k = 0; k < 1501; k++) {
            double wave = Math.sin(2 * Math.PI * k / 75);
            put(samples, k * 6, 100000 + (int) Math.round(1000 * wave));
            put(samples, 3 + k * 6, 100000 + (int) Math.round(2000 * wave));
        }
        // The loop steps 18 bytes at a time, so the last frame carries what is left: 1501 * 6 =
        // 9006 bytes gives 500 full frames and one of 6 bytes, 7 with the command byte.
        for (int at = 0; at < samples.length; at += 18) {
            byte[] frame = new byte[1 + Math.min(18, samples.length - at)];
            frame[0] = 4;
            System.arraycopy(samples, at, frame, 1, frame.length - 1);
            LinktopMonitor.feed(gatt, frame);
        }
        // Polls for up to five seconds of uptime, idling the looper so the result posted from the
        // worker reaches the label; if the label never changes, the assertion below fails.
        long end = SystemClock.uptimeMillis() + 5000;
        // the SpO2 calculation runs on a thread of its own
        while (text(R.id.spo2).equals("SpO2: ") && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertEquals("SpO2: 98", text(R.id.spo2));
        assertEquals("Pulso: 80", text(R.id.ox_hr));
        // With the result in, the activity has already written the oximeter stop command, 4 with
        // argument 1.
        assertArrayEquals(new byte[] {4, 1}, shadowOf(gatt).getLatestWrittenBytes());

        // In buttonsAndTimer the ECG button stays at its start label when clicked without this
        // frame, so feeding it first is what lets the measurement start.
        LinktopMonitor.feed(gatt, 5, 0, 1);
        click(R.id.ecg_button);
        assertArrayEquals(new byte[] {5, 1}, shadowOf(gatt).getLatestWrittenBytes());
        // The count taken before the frame marks where this frame's HealthApi log entries begin,
        // so earlier lines under the tag are not matched.
        int before = ShadowLog.getLogsForTag("HealthApi").size();
        LinktopMonitor.feed(gatt, 5, 0xAA, 0xAA, 0x12, 0x02, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0xFF, 0x38);
        // TGECG is not in the build: EcgProcessor answers the sample with ECG_SDK_NOT_INITIALIZED
        assertEquals("lib mesg error", ShadowLog.getLogsForTag("HealthApi").get(before).msg);
    }

    /**
     * Writes the low 24 bits of value big-endian at the given offset, for example 101000 =
     * 0x018A88 gives 0x01, 0x8A, 0x88; higher bits are dropped by the byte casts.
     */
    private static void put(byte[] frame, int at, int value) {
        frame[at] = (byte) (value >> 16);
        frame[at + 1] = (byte) (value >> 8);
        frame[at + 2] = (byte) value;
    }

    /** Job 4: each button starts, then stops, its measurement; the ready monitor is polled for its battery every five minutes. */
    @Test
    public void buttonsAndTimer() {
        // After setup the BLE button reads OK and a battery request (command 15, argument 0) has
        // already been written.
        assertEquals("OK", text(R.id.ble_button));
        assertArrayEquals(new byte[] {15, 0}, shadowOf(gatt).getLatestWrittenBytes());
        // The timer field is read by reflection because the activity offers no accessor for it.
        assertNotNull(ReflectionHelpers.getField(activity, "timer"));
        LinktopMonitor.feed(gatt, LinktopMonitor.BATTERY_15);
        assertEquals("15%", text(R.id.battery));

        // Each measurement button toggles: the first click shows STOP and the second restores the
        // start label; starting blood pressure also resets the systolic label to its bare prefix.
        click(R.id.bp_button);
        assertEquals("STOP", text(R.id.bp_button));
        assertEquals("Sistólica: ", text(R.id.sys));
        click(R.id.bp_button);
        assertEquals("Medir tensión", text(R.id.bp_button));

        click(R.id.ox_button);
        assertEquals("STOP", text(R.id.ox_button));
        click(R.id.ox_button);
        assertArrayEquals(new byte[] {4, 1}, shadowOf(gatt).getLatestWrittenBytes());
        assertEquals("Medir oxígeno", text(R.id.ox_button));

        click(R.id.ecg_button);
        assertEquals("Iniciar ECG", text(R.id.ecg_button));
        LinktopMonitor.feed(gatt, 5, 0, 1);
        click(R.id.ecg_button);
        assertEquals("STOP", text(R.id.ecg_button));
        click(R.id.ecg_button);
        // Stopping ECG writes 5 with argument 2, while starting it writes 5 with argument 1.
        assertArrayEquals(new byte[] {5, 2}, shadowOf(gatt).getLatestWrittenBytes());
        assertEquals("Iniciar ECG", text(R.id.ecg_button));

        // Running the task directly checks what the five-minute poll does without waiting for it:
        // the battery request is written again.
        new PeriodicSyncTask(activity).run();
        assertArrayEquals(new byte[] {15, 0}, shadowOf(gatt).getLatestWrittenBytes());
    }
}

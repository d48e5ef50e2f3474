/*
 * Covers three BLE monitors from search to reading, using a FakeBle client that is installed fresh
 * for each test. A peripheral is registered with its address, name, characteristic UUID and
 * notification bytes. search() opens the screen that the card's button asked for. pick() or
 * broadcasts then lead it to a bond. returnResult() delivers its result to DevicesFragment and
 * destroys it. The try buttons then read the same bytes back. One backend server is shared by the
 * class. Only the blood pressure test logs in and saves a record through it.
 */
package com.fennerio.admin.apps.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennerio.admin.Singletons;
import com.fennerio.admin.apps.devices.and.AnDThermometerSearchActivity;
import com.fennerio.admin.apps.devices.and.AndDeviceManager;
import com.fennerio.admin.apps.devices.and.AndDeviceSearchActivity;
import com.fennerio.admin.apps.devices.nonin.NoninDeviceSearchActivity;
import com.fennerio.admin.apps.devices.nonin.NoninManager;
import com.fennerio.admin.apps.health.HealthDataActivity_;
import com.fennerio.api.entities.ApiApplication;
import com.fennerio.api.entities.ApiHealthRecord;
import com.fennerio.manager.R;

import java.time.Duration;
import java.util.Calendar;
import java.util.UUID;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import account.TestSession;

/** The rxandroidble devices (A&D blood pressure and thermometer, Nonin oximeter) on a fake BLE client. */
@RunWith(RobolectricTestRunner.class)
public class RxBleDevicesTest {

    private static final String ADDRESS = "00:11:22:33:44:55";
    /** 0x2A35, flags 0x1E (mmHg, time stamp, pulse, user, status): 120/80 mmHg, MAP 93, pulse 70. */
    private static final byte[] PRESSURE = {0x1E, 0x78, 0, 0x50, 0, 0x5D, 0, (byte) 0xE8, 0x07, 3, 5, 10, 20, 30, 0x46, 0, 1, 0, 0};
    /** 0x2A1C, flags 0x06 (Celsius, time stamp, type): FLOAT 366 x 10^-1, then the time and "body". */
    private static final byte[] TEMPERATURE = {0x06, 0x6E, 0x01, 0x00, (byte) 0xFF, (byte) 0xE8, 0x07, 3, 5, 10, 20, 30, 2};
    /** Nonin continuous oximetry: length, status, battery, PAI, counter, SpO2 98, pulse 0x0048. */
    private static final byte[] OXIMETRY = {0x0A, 0x04, 0x1E, 0x00, 0x64, 0x00, 0x05, 0x62, 0x00, 0x48};
    /**
     * The Nonin oximetry characteristic. The fake peripheral serves OXIMETRY under this UUID.
     */
    private static final UUID NONIN_OXIMETRY = UUID.fromString("0aad7ea0-0d60-11e2-8e3c-0002a5d5c51b");

    private FakeBle ble;
    /**
     * Kept so returnResult() can take the search screen through pause, stop and destroy once its
     * result has been delivered.
     */
    private ActivityController<? extends Activity> searchScreen;
    private AppCompatActivity activity;
    private DevicesFragment fragment;

    @BeforeClass
    public static void startServer() throws Exception {
        TestSession.start();
    }

    @AfterClass
    public static void stopServer() {
        TestSession.server.stop();
    }

    @Before
    public void open() throws Exception {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ble = FakeBle.install();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new DevicesFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the search screen that the button starts, as the fragment asked for it. */
    private <T extends Activity> T search(View button, Class<T> screen) {
        button.performClick();
        // Peeks instead of taking the intent, so returnResult() can later take that same request
        // and answer it.
        Intent started = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), started.getComponent().getClassName());
        searchScreen = Robolectric.buildActivity(screen, started).setup();
        idle();
        return screen.cast(searchScreen.get());
    }

    /** Hands the search screen's result back to the devices screen. */
    private void returnResult(Activity search) {
        // The search screen must already have finished itself. Otherwise there is no result to
        // pass back.
        assertTrue(search.isFinishing());
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // Forwards the search screen's own result code and data. This way the fragment handles
        // exactly what the screen set, success or failure.
        shadowOf(activity).receiveResult(started.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        searchScreen.pause().stop().destroy();
        idle();
    }

    private static void pick(Activity search) {
        ListView list = search.findViewById(R.id.new_devices);
        // Clicks the first row, so at least one device must be listed. Each test adds exactly one
        // peripheral.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Search, pick, bond, clock written, paired; try shows the reading; the records screen saves it. */
    @Test
    public void andBloodPressureIsPairedMeasuredAndSaved() throws Exception {
        FakeBle.Peripheral monitor = ble.add(ADDRESS, "A&D_UA-651BLE", AndDeviceManager.BLOOD_PRESSURE_UUID, PRESSURE);
        AndDeviceSearchActivity search = search(fragment.andSearchButton, AndDeviceSearchActivity.class);
        pick(search);
        // The screen stays open after the pick. The date-time write happens only once the device
        // reports it is bonded.
        assertFalse(search.isFinishing());  // the clock write waits for the bond
        shadowOf(monitor.device).setBondState(BluetoothDevice.BOND_BONDED);
        // Advances the clock one second, so any delayed step after the bond, such as the clock
        // write, gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        byte[] clock = monitor.written.get(AndDeviceManager.DATE_TIME_UUID);
        // The first two bytes of the written date-time hold the year, low byte first. Masking with
        // 0xff stops a byte above 0x7F from sign-extending before the bytes are combined.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR), (clock[0] & 0xff) | (clock[1] & 0xff) << 8);
        returnResult(search);
        assertEquals(ADDRESS, text(fragment.andAddressText));
        assertEquals("A&D_UA-651BLE", text(fragment.andIdText));

        fragment.andTryButton.performClick();
        // The reading arrives in the background, so this polls until the text shows. It comes from
        // PRESSURE bytes 0x78 (120) and 0x50 (80).
        Singletons.await(() -> text(fragment.andSystolicText).equals("120 / 80"));
        assertEquals("70", text(fragment.andPulseText));

        // From the blood pressure records, measured with the paired monitor and saved.
        TestSession.login();
        Intent records = new HealthDataActivity_.IntentBuilder(activity).setApplicationType(ApiApplication.ApplicationType.HEALTH)
                .setHealthRecordType(ApiHealthRecord.Type.BLOOD_PRESSURE).setSelectedPersonId(TestSession.person).get();
        HealthDataActivity_ screen = Robolectric.buildActivity(HealthDataActivity_.class, records).setup().get();
        // Measuring from the records screen uses the monitor paired above. The first entry of the
        // dialog list is chosen.
        shadowOf(screen).clickMenuItem(R.id.menu_measure_device);
        idle();
        ListView devices = screen.findViewById(com.orhanobut.dialogplus.R.id.dialogplus_list);
        devices.performItemClick(devices.getChildAt(0), 0, 0);
        // Waits until the progress dialog has given way to the result dialog. The positive button
        // then saves the reading.
        Singletons.await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSession.await(() -> TestSession.ok(TestSession.rest.getPersonHealthRecords(TestSession.person))
                .containsKey(ApiHealthRecord.Type.BLOOD_PRESSURE));
        // The stored value string must match exactly, including the two spaces before the pulse.
        assertEquals("120 80  70", TestSession.ok(TestSession.rest.getPersonHealthRecords(TestSession.person))
                .get(ApiHealthRecord.Type.BLOOD_PRESSURE).get(0).getValue());
    }

    /** Found by discovery (LE), bonded and returned under 102; try shows the indicated temperature. */
    @Test
    public void andThermometerIsPairedAndMeasured() {
        FakeBle.Peripheral thermometer = ble.add(ADDRESS, "A&D_UT201BLE", AndDeviceManager.TEMPERATURE_UUID, TEMPERATURE);
        View card = activity.findViewById(R.id.and_thermometer_device_view);
        AnDThermometerSearchActivity search = search(card.findViewById(R.id.device_search_button), AnDThermometerSearchActivity.class);
        // The type is set to LE before the ACTION_FOUND broadcast, so the screen sees a BLE device
        // when it handles the find.
        shadowOf(thermometer.device).setType(BluetoothDevice.DEVICE_TYPE_LE);
        // Sent through the search screen itself, so its registered receiver gets the find just as
        // it would from discovery.
        search.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, thermometer.device));
        idle();
        assertFalse(search.isFinishing());
        shadowOf(thermometer.device).setBondState(BluetoothDevice.BOND_BONDED);
        // The screen learns of the bond only from this broadcast. Changing the shadow's state is
        // not enough for it to react.
        search.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, thermometer.device));
        idle();
        returnResult(search);
        assertEquals("A&D_UT201BLE", text(card.findViewById(R.id.device_name)));

        card.findViewById(R.id.device_try_button).performClick();
        idle();
        // The FLOAT in TEMPERATURE has mantissa 0x00016E (366) and exponent 0xFF (-1), which gives
        // 36.6. It is shown with the degree sign and C.
        assertEquals("36.6\u00B0C", text(card.findViewById(R.id.temperature)));
    }

    /** Picked from the scan and paired; try shows SpO2 and pulse from the oximetry notification. */
    @Test
    public void noninIsPairedAndMeasured() {
        ble.add(ADDRESS, "Nonin3230_501234567", NONIN_OXIMETRY, OXIMETRY);
        View card = activity.findViewById(R.id.noninLayout);
        NoninDeviceSearchActivity search = search(fragment.noninSearchButton, NoninDeviceSearchActivity.class);
        pick(search);
        returnResult(search);
        assertEquals("Nonin3230_501234567", text(fragment.noninIdText));

        fragment.noninTryButton.performClick();
        idle();
        // Byte 7 of OXIMETRY is 0x62, which is 98. The formatter puts a leading space before the
        // value.
        assertEquals(" 98", text(card.findViewById(R.id.noninOS)));
        // Bytes 8 and 9 are 0x00 and 0x48, which gives pulse 0x0048, or 72, again with a leading
        // space.
        assertEquals(" 72", text(card.findViewById(R.id.noninFC)));
    }

    /** A frame's "no value" codes show as "--": SFLOAT 2047 on the monitor, SpO2 127 and pulse 511 on the oximeter. */
    @Test
    public void missingValuesShowAsDashes() {
        byte[] pressure = PRESSURE.clone();
        // Only systolic is changed: bytes 1 and 2 become 0xFF 0x07, which read low byte first is
        // 0x07FF (2047). Diastolic still reads 80.
        pressure[1] = (byte) 0xFF;
        pressure[2] = 0x07;
        assertEquals("--", AndDeviceManager.getInstance(activity).parseSystolic(pressure));
        assertEquals("80", AndDeviceManager.getInstance(activity).parseDiastolic(pressure));
        // The same layout as OXIMETRY, except SpO2 is 0x7F (127) and the pulse bytes 0x01 0xFF
        // make 511.
        byte[] oximetry = {0x0A, 0x04, 0x1E, 0x00, 0x64, 0x00, 0x05, 0x7F, 0x01, (byte) 0xFF};
        assertEquals("--", NoninManager.formatSpO2(oximetry));
        assertEquals("--", NoninManager.formatPulseRate(oximetry));
    }
}

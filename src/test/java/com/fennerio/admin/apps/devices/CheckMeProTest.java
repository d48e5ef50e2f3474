/*
 * Drives the CheckMe Pro card inside a DevicesFragment hosted by a plain AppCompatActivity under
 * Robolectric. setUp turns on location and Bluetooth and grants fine location. It also hands a
 * real BTUtils binder to binds on the CheckMe service intent, so the card can bind with no device
 * present. Each test opens the screen, clicks a card button and builds the started screen from the
 * captured intent. It then acts on that screen, passes its result back through returnResult and
 * reads the card's fields. Preferences are written before the fragment is added, so the card can
 * start already paired.
 */
package com.fennerio.admin.apps.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennerio.admin.Singletons;
import com.fennerio.admin.apps.devices.checkMePro.CheckMePrefs;
import com.fennerio.admin.apps.devices.checkMePro.CheckMeProConfigureActivity;
import com.fennerio.admin.apps.devices.checkMePro.CheckMeProSearchActivity;
import com.fennerio.manager.R;
import com.viatom.checkmelib.bluetooth.BTUtils;

import java.io.OutputStream;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The CheckMe Pro card of the devices screen: pairing, configuration, records read from the device's files, unlink. */
@RunWith(RobolectricTestRunner.class)
public class CheckMeProTest {

    /**
     * The paired address: open(true) stores it and tryReadsRecords opens its socket, so both rely
     * on the same value.
     */
    private static final String ADDRESS = "00:11:22:33:44:66";

    private Application app;
    private AppCompatActivity activity;
    private View card;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A real BTUtils is created only so its onBind binder can be handed out. Binds that use an
        // intent with this action and the app's package receive that binder.
        BTUtils service = Robolectric.buildService(BTUtils.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.viatom.checkmelib.bluetooth.BTUtils").setPackage(app.getPackageName()),
                new ComponentName(app, BTUtils.class), service.onBind(new Intent()));
    }

    /**
     * Address and serial are committed before the fragment is added, so the card reads them as it
     * is built. getInstance is called first so the static preferences exist before they are
     * edited.
     */
    private void open(boolean paired) {
        if (paired) {
            CheckMePrefs.getInstance(app);
            CheckMePrefs.preferences.edit().putString("CHECK_ME_DEVICE_ADDRESS", ADDRESS)
                    .putString("CHECK_ME_DEVICE_SERIAL_NUMBER", "Checkme 1234").commit();
        }
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DevicesFragment()).commitNow();
        // Idling the main looper runs the work posted while the fragment starts, so the card is in
        // its settled state before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        card = activity.findViewById(R.id.check_me_pro_device_view);
    }

    private String text(int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a card button and checks the screen it started for a result. A fragment's request
     * code reaches the activity with the fragment's index packed above the low 16 bits, so the
     * mask recovers the card's own code: 200 compares as 200.
     */
    private ShadowActivity.IntentForResult click(int button, int requestCode) {
        card.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, started.requestCode & 0xffff);
        return started;
    }

    /**
     * Hands a finished screen's result code and data to the host as onActivityResult would, then
     * idles so the card refreshes. Asserting isFinishing first catches a screen that never
     * finished.
     */
    private void returnResult(ShadowActivity.IntentForResult started, Activity screen) {
        assertTrue(screen.isFinishing());
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Makes the shadow adapter report a device with the given name and type. It then broadcasts
     * ACTION_FOUND to the search screen with an RSSI of -60, as discovery would.
     */
    private static BluetoothDevice found(Activity search, String address, String name, int type) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setType(type);
        search.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) -60));
        shadowOf(Looper.getMainLooper()).idle();
        return device;
    }

    /** Job 1: classic discovery lists only classic "Checkme…" devices; a tap bonds, the bond returns it (200) and the card is paired. */
    @Test
    public void searchBondsAndPairs() {
        open(false);
        ShadowActivity.IntentForResult started = click(R.id.device_search_button, 200);
        CheckMeProSearchActivity search = Robolectric.buildActivity(CheckMeProSearchActivity.class, started.intent).setup().get();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // Of the three devices found, only the classic one named Checkme may be listed. The LE
        // Checkme fails the type check and the classic Nonin fails the name check, so the list
        // holds exactly 1 entry.
        found(search, "00:11:22:33:44:77", "Checkme LE", BluetoothDevice.DEVICE_TYPE_LE);
        found(search, "00:11:22:33:44:88", "Nonin", BluetoothDevice.DEVICE_TYPE_CLASSIC);
        BluetoothDevice device = found(search, ADDRESS, "Checkme 1234", BluetoothDevice.DEVICE_TYPE_CLASSIC);
        ListView list = search.findViewById(R.id.new_devices);
        assertEquals(1, list.getAdapter().getCount());

        // With createdBond set, createBond succeeds and the shadow reports BOND_BONDED, yet the
        // screen does not finish on the tap alone.
        shadowOf(device).setCreatedBond(true);
        shadowOf(list).performItemClick(0);
        assertFalse(search.isFinishing());
        assertEquals(BluetoothDevice.BOND_BONDED, device.getBondState());
        // The bond-state broadcast is what closes the search screen with its result.
        search.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
        // Bluetooth off before the automatic try: its connect fails at once
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        returnResult(started, search);

        // The card reads as paired but disconnected: address and serial are stored, search is
        // hidden and try is shown.
        assertEquals(ADDRESS, CheckMePrefs.getInstance(app).getConfiguredDeviceAddress());
        assertEquals("Checkme 1234", text(R.id.device_name));
        assertEquals(View.GONE, card.findViewById(R.id.device_search_button).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.device_try_button).getVisibility());
        assertEquals(app.getString(R.string.desconectado), text(R.id.device_status));
    }

    /** Job 2: the configure screen (201) keeps the hours field required; back saves mode and hours and the card shows them. */
    @Test
    public void configureUpdatesCard() {
        open(true);
        ShadowActivity.IntentForResult started = click(R.id.device_config_button, 201);
        CheckMeProConfigureActivity configure = Robolectric.buildActivity(CheckMeProConfigureActivity.class, started.intent).setup().get();
        ((CheckBox) configure.findViewById(R.id.checkme_mode_manual)).setChecked(true);
        EditText hours = configure.findViewById(R.id.checkme_records_valid_time);
        hours.setText("");
        // With the hours field empty, back marks it with the error "*" and the screen stays open
        // instead of finishing.
        configure.onBackPressed();
        assertEquals("*", hours.getError().toString());
        assertFalse(configure.isFinishing());

        // A valid value lets back finish. The result for 201 saves the mode and hours, and the
        // card shows 12 as "12 h".
        hours.setText("12");
        configure.onBackPressed();
        returnResult(started, configure);
        assertEquals("CHECK_ME_MODE_MANUAL", CheckMePrefs.getInstance(app).getDeviceMode());
        assertEquals(app.getString(R.string.modo_manual), text(R.id.device_operation_mode));
        assertEquals("12 h", text(R.id.device_records_valid_time));
    }

    /** Job 3: try binds the CheckMe service, connects and reads the device's record files; the last records show on the card. */
    @Test
    public void tryReadsRecords() throws Exception {
        // BLUETOOTH_CONNECT is granted only in this test, the one that opens a socket to the
        // device.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        open(true);
        // Five length-prefixed files are written to this feeder in turn, one for each record type
        // the card shows, matching the fields asserted below.
        OutputStream deviceFiles = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)
                .createRfcommSocketToServiceRecord(UUID.randomUUID())).getInputStreamFeeder();
        // temperature: two records, the last one 36.5
        deviceFiles.write(file(record(0, 0x5A, 0x01, 0), record(0, 0x6D, 0x01, 0)));
        deviceFiles.write(file(record(0, 98, 72, 34, 0)));   // SpO2
        deviceFiles.write(file());                           // daily check: no file
        deviceFiles.write(file(record(120, 0, 80, 70)));     // blood pressure
        deviceFiles.write(file(record(0xD2, 0x04, 0, 0, 0xD2, 0x04, 0, 0, 0, 0, 0, 0, 0x2E, 0x16, 0, 0, 0, 0, 0, 0, 0, 0)));

        card.findViewById(R.id.device_try_button).performClick();
        // The steps record is in the last file written, so the test waits for its field before
        // checking the others.
        Singletons.await(() -> text(R.id.steps).length() > 0);
        assertEquals("36.5\u00B0", text(R.id.temperature));
        assertEquals("98% PR:72/min PI:3.4", text(R.id.oxygen));
        // The empty daily-check file gives the placeholder "--" rather than a reading.
        assertEquals("--", text(R.id.daily_check));
        assertEquals("120/80 PR:70", text(R.id.blood_pressure));
        assertEquals("Steps: 1234\nCalorie: 56.78\nDistance: 12.34", text(R.id.steps));
        assertEquals(app.getString(R.string.conectado), text(R.id.device_status));
    }

    /** Job 4: unlink on the configure screen (201) forgets the device and the card offers the search again. */
    @Test
    public void unlinkResetsCard() {
        open(true);
        ShadowActivity.IntentForResult started = click(R.id.device_config_button, 201);
        CheckMeProConfigureActivity configure = Robolectric.buildActivity(CheckMeProConfigureActivity.class, started.intent).setup().get();
        // Unlink finishes the configure screen by itself; its result is passed back the same way
        // as a save.
        configure.findViewById(R.id.checkme_unlink_button).performClick();
        returnResult(started, configure);
        // After the result the card is back in its unpaired state: no name, search shown, try
        // hidden.
        assertFalse(CheckMePrefs.getInstance(app).isDeviceConfigured());
        assertEquals("", text(R.id.device_name));
        assertEquals(View.VISIBLE, card.findViewById(R.id.device_search_button).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.device_try_button).getVisibility());
    }

    /** A record: its date (2024-05-01 10:00:00) and then its fields. */
    private static byte[] record(int... fields) {
        // Each record takes 7 + n bytes: the fixed date prefix, then one byte per field, so
        // record(120, 0, 80, 70) is 11 bytes.
        byte[] bytes = new byte[7 + fields.length];
        System.arraycopy(new byte[] {(byte) 0xE8, 0x07, 5, 1, 10, 0, 0}, 0, bytes, 0, 7);
        for (int i = 0; i < fields.length; i++) {
            // The cast keeps only the low 8 bits of each int: 0xD2 is stored as is, while a value
            // such as 0x1D2 would lose its top bits.
            bytes[7 + i] = (byte) fields[i];
        }
        return bytes;
    }

    /** A file as the device sends it: little-endian length, then its records. */
    private static byte[] file(byte[]... records) {
        // The length is the sum of the record sizes; with no records it stays 0, and the file is
        // four zero bytes, which is how the daily check sends "no file".
        int length = 0;
        for (byte[] r : records) {
            length += r.length;
        }
        byte[] bytes = new byte[4 + length];
        // Only the two low header bytes are written and bytes 2 and 3 stay zero, so a length above
        // 65535 would wrap. file(record(120, 0, 80, 70)) begins 11, 0, 0, 0 and is 15 bytes long.
        bytes[0] = (byte) length;
        bytes[1] = (byte) (length >> 8);
        // at starts just past the 4-byte header and advances by each record's length, so the
        // records sit back to back.
        int at = 4;
        for (byte[] r : records) {
            System.arraycopy(r, 0, bytes, at, r.length);
            at += r.length;
        }
        return bytes;
    }
}

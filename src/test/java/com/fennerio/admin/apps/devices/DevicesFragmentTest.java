/*
 * Exercises DevicesFragment inside a plain AppCompatActivity under Robolectric. It covers the
 * location permission gate, how each card's search result is stored and shown, unbinding, and
 * trying Elnofen devices. Tests seed the device managers before open, so the fragment builds those
 * cards already paired. Searches are faked by capturing the started intent and replaying a result.
 * Tries go through Robolectric's shadow BluetoothGatt: the test simulates a connection, then calls
 * the callback's onCharacteristicChanged with standard GATT frames. The A&D fields are read
 * straight off the fragment.
 */
package com.fennerio.admin.apps.devices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fennerio.admin.ElderAdminApplication;
import com.fennerio.admin.apps.devices.and.AndDeviceManager;
import com.fennerio.admin.apps.devices.and.AnDThermometerSearchActivity;
import com.fennerio.admin.apps.devices.and.AndDeviceSearchActivity;
import com.fennerio.admin.apps.devices.elnofen.thermometer.ElnofenThermometerSearchActivity;
import com.fennerio.manager.R;

import java.util.ArrayList;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The devices screen (menu 114): permission, pairing, unbinding and trying a device. */
@RunWith(RobolectricTestRunner.class)
public class DevicesFragmentTest {

    /**
     * This value is both the stored address and the address every replayed search result returns.
     */
    private static final String ADDRESS = "00:11:22:33:44:55";

    private AppCompatActivity activity;
    private DevicesFragment fragment;

    /**
     * Location and Bluetooth are switched on for every test; only the location permission is left
     * for open to decide.
     */
    @Before
    public void locationOn() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /**
     * Passing false leaves fine location ungranted, which keeps the permission item shown and the
     * cards hidden.
     */
    private void open(boolean locationGranted) {
        if (locationGranted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new DevicesFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks a button and checks which screen and request code it started, dropping the fragment
     * index above the low 16 bits. It then returns RESULT_OK with a string address and the name
     * A&D_UA-651, whichever card it is, so every card paired this way gets that name.
     */
    private void returnResult(View searchButton, Class<?> searchScreen, int requestCode) {
        searchButton.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(searchScreen.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode & 0xffff);
        Intent data = new Intent().putExtra(BluetoothDevice.EXTRA_DEVICE, ADDRESS).putExtra(BluetoothDevice.EXTRA_NAME, "A&D_UA-651");
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Location is asked first (with its reason); once granted the device cards are shown. */
    @Test
    public void permissionThenCards() {
        open(false);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.itemGrantPermissions).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.devicesView).getVisibility());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        // The grant is delivered by hand with request code 100, in place of the system's answer.
        fragment.onRequestPermissionsResult(100, new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(View.VISIBLE, activity.findViewById(R.id.devicesView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.itemGrantPermissions).getVisibility());
        // Before pairing, each card tells its device by name.
        ArrayList<View> titled = new ArrayList<>();
        // findViewsWithText matches text containing the string, ignoring case, and exactly one
        // view in the CheckMe card names it.
        activity.findViewById(R.id.check_me_pro_device_view).findViewsWithText(titled, "CheckMe Pro", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, titled.size());
    }

    /** A card's search opens its search screen; the address it returns is stored and the card shows it paired. */
    @Test
    public void searchResultPairsCard() {
        open(true);
        // 101 is the A&D search: its address lands in AndDeviceManager and in the fragment's own
        // A&D fields.
        returnResult(fragment.andSearchButton, AndDeviceSearchActivity.class, 101);
        assertEquals(ADDRESS, AndDeviceManager.getInstance(activity).getDeviceAddress());
        assertEquals(ADDRESS, fragment.andAddressText.getText().toString());
        assertEquals(View.GONE, fragment.andSearchButton.getVisibility());
        assertEquals(View.VISIBLE, fragment.andTryButton.getVisibility());

        View card = activity.findViewById(R.id.elnofen_thermometer_device_view);
        // 300 is the Elnofen thermometer search: that card stores the address through the
        // application's elnofenManager and then shows unbind.
        returnResult(card.findViewById(R.id.device_search_button), ElnofenThermometerSearchActivity.class, 300);
        assertEquals(ADDRESS, ElderAdminApplication.elnofenManager.getThermometer().getThermometerAddress());
        assertEquals(View.VISIBLE, card.findViewById(R.id.device_unbound_button).getVisibility());
    }

    /** Unbind forgets the stored device and the card offers the search again. */
    @Test
    public void unbindClearsPairing() {
        // getInstance is called first so the static preferences exist before the address and
        // serial are committed.
        AndDeviceManager.getInstance(RuntimeEnvironment.getApplication());
        AndDeviceManager.preferences.edit().putString("AND_PREFS_DEVICE_ADDRESS", ADDRESS)
                .putString("AND_PREFS_DEVICE_SERIAL_NUMBER", "A&D_UA-651").commit();
        open(true);
        assertEquals(View.VISIBLE, fragment.andUnboundButton.getVisibility());

        // Unbind clears the stored address to an empty string, not null, and resets the A&D fields
        // at once, with no looper idle needed.
        fragment.andUnboundButton.performClick();
        assertEquals("", AndDeviceManager.getInstance(activity).getDeviceAddress());
        assertEquals(View.VISIBLE, fragment.andSearchButton.getVisibility());
        assertEquals(View.GONE, fragment.andTryButton.getVisibility());
        assertEquals("", fragment.andAddressText.getText().toString());
    }

    /** Try connects the paired Elnofen thermometer through its manager; the reading shows on the card. */
    @Test
    public void tryMeasuresThroughManager() {
        ElderAdminApplication.elnofenManager.getThermometer().pairThermometer(ADDRESS);
        open(true);
        View card = activity.findViewById(R.id.elnofen_thermometer_device_view);
        card.findViewById(R.id.device_try_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        // Exactly one GATT is opened by the try; a second would mean the card connected twice.
        assertEquals(1, shadowOf(device).getBluetoothGatts().size());
        BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
        // The connection change is simulated as a success, so the card sees the device as
        // connected before any reading arrives.
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();

        // Temperature Measurement: flags 0, FLOAT 366 x 10^-1
        BluetoothGattCharacteristic temperature = new BluetoothGattCharacteristic(
                UUID.fromString("00002a1c-0000-1000-8000-00805f9b34fb"), 0, 0);
        // Trace: flags byte 0x00, then mantissa bytes 6E 01 00 read little-endian give 366, and
        // exponent byte FF is -1. That makes 36.6, shown as 36.6°C.
        temperature.setValue(new byte[] {0x00, 0x6E, 0x01, 0x00, (byte) 0xFF});
        // The callback is called directly with a characteristic that carries only its UUID and
        // value; its properties and permissions are 0.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, temperature);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("36.6°C", ((TextView) card.findViewById(R.id.temperature)).getText().toString());
    }

    /** The stored A&D thermometer's try, not bonded, opens its own search (102); its result pairs that card only. */
    @Test
    public void thermometerTryOpensItsOwnSearch() {
        AndDeviceManager.getInstance(RuntimeEnvironment.getApplication());
        AndDeviceManager.preferences.edit().putString("AND_PREFS_THERMOMETER_DEVICE_ADDRESS", ADDRESS)
                .putString("AND_PREFS_THERMOMETER_DEVICE_SERIAL_NUMBER", "A&D_UT201BLE").commit();
        open(true);
        View card = activity.findViewById(R.id.and_thermometer_device_view);
        // Try on the stored but unbonded A&D thermometer opens that card's own search (102)
        // instead of connecting. The replayed result then overwrites the thermometer's serial with
        // the returned name.
        returnResult(card.findViewById(R.id.device_try_button), AnDThermometerSearchActivity.class, 102);
        assertEquals("A&D_UA-651", AndDeviceManager.preferences.getString("AND_PREFS_THERMOMETER_DEVICE_SERIAL_NUMBER", ""));
        assertEquals(View.VISIBLE, card.findViewById(R.id.device_unbound_button).getVisibility());
        // The A&D blood pressure fields stay unpaired, which shows that the result for 102 is not
        // handled as 101's.
        assertEquals(View.VISIBLE, fragment.andSearchButton.getVisibility());
        assertEquals(View.GONE, fragment.andTryButton.getVisibility());
    }

    /** The Elnofen thermometer search returns the first LE device named Belter_TP that discovery finds. */
    @Test
    public void thermometerSearchFindsByName() {
        // Building the search screen starts discovery at once.
        Activity search = Robolectric.buildActivity(ElnofenThermometerSearchActivity.class).setup().get();
        assertEquals(true, BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // A classic device with the right name and an LE device with another name are both passed
        // over, so the screen stays open.
        found(search, "00:00:00:00:00:01", "Belter_TP", BluetoothDevice.DEVICE_TYPE_CLASSIC);
        found(search, "00:00:00:00:00:02", "BLT_M70C", BluetoothDevice.DEVICE_TYPE_LE);
        assertEquals(false, search.isFinishing());

        // Belter_TP-1 is accepted although it differs from Belter_TP, so names are not compared
        // for equality. The screen finishes with RESULT_OK and the address as a string extra.
        found(search, ADDRESS, "Belter_TP-1", BluetoothDevice.DEVICE_TYPE_LE);
        assertEquals(true, search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals(ADDRESS, shadowOf(search).getResultIntent().getStringExtra(BluetoothDevice.EXTRA_DEVICE));
    }

    /** The paired pulse oximeter's try shows the SpO2 and pulse of its PLX spot-check frame. */
    @Test
    public void pulsioximeterTryShowsOxygenAndPulse() {
        ElderAdminApplication.elnofenManager.getPulsioximeter().saveAddress(ADDRESS);
        open(true);
        View card = activity.findViewById(R.id.elnofen_pulsioximeter_device_view);
        // 0 marks this as the first GATT the device has been given in this test.
        BluetoothGatt gatt = tryAndConnect(card, 0);
        // PLX Spot-check Measurement: flags 0, SpO2 SFLOAT 98, pulse rate SFLOAT 72
        notify(gatt, "00002a5e-0000-1000-8000-00805f9b34fb", 0x00, 0x62, 0x00, 0x48, 0x00);
        assertEquals("98", ((TextView) card.findViewById(R.id.oxygen)).getText().toString());
        assertEquals("72", ((TextView) card.findViewById(R.id.heart_rate)).getText().toString());
    }

    /** Blood pressure: cancel lets the monitor go; a try shows sys/dia/pulse; unbind forgets it and disconnects. */
    @Test
    public void obrerexTryCancelAndUnbind() {
        ElderAdminApplication.elnofenManager.getObrerex().saveAddress(ADDRESS);
        open(true);
        View card = activity.findViewById(R.id.elnofen_obrerex_device_view);
        BluetoothGatt first = tryAndConnect(card, 0);
        // Cancel closes the first GATT and brings try back, so the next try must open a second
        // connection at index 1.
        card.findViewById(R.id.device_try_cancel_button).performClick();
        assertEquals(true, shadowOf(first).isClosed());
        assertEquals(View.VISIBLE, card.findViewById(R.id.device_try_button).getVisibility());

        BluetoothGatt gatt = tryAndConnect(card, 1);
        // Blood Pressure Measurement: flags time stamp + pulse, 120/80 mmHg (MAP 93), 2024-03-15 10:30:00, pulse 70
        notify(gatt, "00002a35-0000-1000-8000-00805f9b34fb", 0x06, 0x78, 0x00, 0x50, 0x00, 0x5D, 0x00,
                0xE8, 0x07, 0x03, 0x0F, 0x0A, 0x1E, 0x00, 0x46, 0x00);
        assertEquals("120", ((TextView) card.findViewById(R.id.sistolic)).getText().toString());
        assertEquals("80", ((TextView) card.findViewById(R.id.diastolic)).getText().toString());
        assertEquals("70", ((TextView) card.findViewById(R.id.heart_rate)).getText().toString());

        // Unbind both forgets the address and closes the GATT still open from the second try.
        card.findViewById(R.id.device_unbound_button).performClick();
        assertEquals(false, ElderAdminApplication.elnofenManager.hasObrerexAddress());
        assertEquals(true, shadowOf(gatt).isClosed());
        assertEquals(View.VISIBLE, card.findViewById(R.id.device_search_button).getVisibility());
    }

    /**
     * Same as a discovery hit in the CheckMe test but without an RSSI extra, which the Elnofen
     * search here does without.
     */
    private void found(Activity search, String address, String name, int type) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setType(type);
        search.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each try adds a GATT to the device's list. connection counts the earlier ones, so afterwards
     * the list holds connection + 1 entries and the new GATT sits at index connection.
     */
    private BluetoothGatt tryAndConnect(View card, int connection) {
        card.findViewById(R.id.device_try_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        assertEquals(connection + 1, shadowOf(device).getBluetoothGatts().size());
        shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(device).getBluetoothGatts().get(connection);
    }

    /**
     * Frames are written as ints so bytes above 0x7F need no casts; each value is cut to a byte.
     * The result is delivered as a change on a characteristic with that UUID, and the looper is
     * idled so the card's update runs.
     */
    private void notify(BluetoothGatt gatt, String uuid, int... frame) {
        byte[] value = new byte[frame.length];
        for (int i = 0; i < frame.length; i++) value[i] = (byte) frame[i];
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(UUID.fromString(uuid), 0, 0);
        characteristic.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic);
        shadowOf(Looper.getMainLooper()).idle();
    }
}

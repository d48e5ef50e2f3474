/*
 * Checks the Linktop card of the devices screen end to end: picking a monitor, storing it, logging
 * to analytics, then connection status and battery. open() binds the monitor service and commits
 * the fragment while SDK_INT is held low, so the card is set up. pair() plays the search screen's
 * result back into the activity. The GATT callbacks are then fed by the LinktopMonitor helper.
 */
package com.fennerio.admin.apps.devices;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.fennerio.admin.apps.devices.ipd.IPDDeviceSearchActivity;
import com.fennerio.admin.apps.health.ipd.test.LinktopMonitor;
import com.fennerio.manager.R;

import app.daldevex.DeviceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The Linktop card of the devices screen over the stand-in service (the card runs before Android M only). */
@RunWith(RobolectricTestRunner.class)
public class LinktopCardTest {

    private AppCompatActivity activity;
    private DevicesFragment fragment;

    @Before
    public void open() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Binds the service before the fragment is committed, so the card can find it when it is
        // created.
        LinktopMonitor.bindService();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        fragment = new DevicesFragment();
        // SDK_INT is lowered only around the commit, so the card's view setup takes the
        // old-platform branch. Afterwards it is set to 35, so the rest of the framework runs at a
        // current level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 35);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The search activity itself is never built. The test checks which screen was asked for, then
     * hands back RESULT_OK with the address and name extras the card reads.
     */
    private void pair() {
        fragment.ipdSearchButton.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(IPDDeviceSearchActivity.class.getName(), started.intent.getComponent().getClassName());
        Intent data = new Intent().putExtra(BluetoothDevice.EXTRA_DEVICE, LinktopMonitor.ADDRESS).putExtra(BluetoothDevice.EXTRA_NAME, "HC02");
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, data);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Job 1: the monitor picked in the search connects, is stored and the link is logged to analytics. */
    @Test
    public void searchResultStoredAndLogged() {
        pair();
        assertEquals(LinktopMonitor.ADDRESS, DeviceStore.getInstance(activity).getDeviceAddress());
        assertEquals("HC02", fragment.ipdIdText.getText().toString());
        assertEquals(View.VISIBLE, fragment.ipdTryButton.getVisibility());
        // Reads only the first entry logged under the FirebaseAnalytics tag, so the link event
        // must be the first one logged there.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.startsWith("LINKTOP_LINK Bundle[{STATUS=OK}"));
    }

    /** Job 2: connected, then ready (notifications on) asks the battery; 15% shows with the low-battery warning. */
    @Test
    public void statusAndBattery() {
        pair();
        BluetoothGatt gatt = LinktopMonitor.connect();
        // Runs a single queued task. This lets the short-lived "connected" status be seen before
        // idle() runs the ready step, which replaces it.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(activity.getString(R.string.conectado), fragment.ipdStatusText.getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.conectado_preparado), fragment.ipdStatusText.getText().toString());
        // Once the link is ready, the last bytes written to the GATT must be the battery request.
        assertArrayEquals(new byte[] {15, 0}, shadowOf(gatt).getLatestWrittenBytes());

        // A 15 percent reading must do two things: show "15%" and raise the low-battery toast with
        // its exact Spanish text.
        LinktopMonitor.feed(gatt, LinktopMonitor.BATTERY_15);
        assertEquals("15%", fragment.ipdBatteryText.getText().toString());
        assertEquals("Batería del dispositivo baja, conéctelo a la red cuando sea posible", ShadowToast.getTextOfLatestToast());
    }
}

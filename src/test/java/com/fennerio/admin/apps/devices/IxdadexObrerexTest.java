/*
 * Drives the ixdadex blood pressure card inside a real DevicesFragment on a bare activity, and
 * checks the library's refusals through the log lines that Robolectric captures. The setup turns
 * on GPS and Bluetooth and grants fine location, so the card's own checks pass and the refusal
 * alone decides the flow. card() builds the screen, so any pairing must come before it. The
 * fragment reads the stored monitor while it is built, and the second test relies on that.
 */
package com.fennerio.admin.apps.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennerio.admin.ElderAdminApplication;
import com.fennerio.admin.Singletons;
import com.fennerio.admin.apps.devices.ixdadex.obrerex.IxdadexObrerexSearchActivity;
import com.fennerio.manager.R;

import app.config2.AppConfig;
import app.config2.ManagerProvider;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The ixdadex blood pressure card of the devices screen: with the code's placeholder partner key every
 * request of the library ends in its refusal (6000), before any radio work.
 */
@RunWith(RobolectricTestRunner.class)
public class IxdadexObrerexTest {

    private AppCompatActivity activity;

    /**
     * Runs before each test. Location provider, adapter and permission are all set, so neither the
     * search screen nor the try button stops at a precondition.
     */
    @Before
    public void bluetoothAndLocationOn() {
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private View card() {
        // the screens need the profile that the definition load (started by the manager's key) makes
        AppConfig config = (AppConfig) ManagerProvider.getInstance(RuntimeEnvironment.getApplication());
        // This blocks until the profile is loaded. The activity is built only after that, so the
        // fragment never starts without it.
        Singletons.await(() -> config.getUserProfile() != null);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new DevicesFragment()).commitNow();
        // Runs the work posted to the main looper, so the card's views are filled before the
        // lookup below.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.ixdadex_obrerex_device_view);
    }

    /**
     * Matches the whole message exactly, so a log line that only contains the text does not count.
     */
    private static boolean logged(String message) {
        return ShadowLog.getLogs().stream().anyMatch(log -> message.equals(log.msg));
    }

    /** The card's search opens the search screen, whose scan is refused: it logs the code and label and pairs nothing. */
    @Test
    public void searchScanIsRefused() {
        card().findViewById(R.id.device_search_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // A request started from a fragment carries the fragment's index in the upper 16 bits. The
        // mask keeps only the card's own code, 400.
        assertEquals(400, started.requestCode & 0xffff);
        IxdadexObrerexSearchActivity search = Robolectric.buildActivity(IxdadexObrerexSearchActivity.class, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(logged("6000 / 6000"));
        assertTrue(logged("Partner Authentication Failure"));
        // The refusal leaves the search screen open with the pairing tip. It does not finish the
        // screen with a result.
        assertFalse(search.isFinishing());
        assertEquals(search.getString(R.string.ixdadex_pair_tip), ((TextView) search.findViewById(R.id.search_tip)).getText().toString());
    }

    /** Try on the stored monitor asks for the transfer; its refusal ends the flow in the start listener, so the card keeps waiting. */
    @Test
    public void tryTransferIsRefused() {
        // Stores the monitor before the card is built. The card then shows the address as its
        // device name.
        ElderAdminApplication.ixdadexManager.getDeviceManager().pairObrerex("00:11:22:33:44:55");
        View card = card();
        assertEquals("00:11:22:33:44:55", ((TextView) card.findViewById(R.id.device_name)).getText().toString());
        card.findViewById(R.id.device_try_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(logged("transferUserDataWithPeripheral"));
        assertTrue(logged("startDataTransferFromPeripheral - onDataTransferCompleted"));
        // This log line is missing, which shows the flow stopped at the start listener and never
        // went on to the data stage.
        assertFalse(logged("continueDataTransfer"));
        // the card's listener is not reached: no reading, and the card stays in its trying state
        assertEquals("...", ((TextView) card.findViewById(R.id.device_status)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(R.id.device_try_cancel_button).getVisibility());
    }
}

/*
 * Shows DeviceStatusFragment_ for the session's person and checks what it renders from the device
 * checks on the server. The first test adds a tablet with two checks and verifies the battery,
 * storage and Wi-Fi hints, then checks that tapping the location opens a geo intent. The second
 * test adds no tablet and verifies the empty view.
 */
package app.albums;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fennerio.api.entities.ApiBatteryStatus;
import com.fennerio.api.entities.ApiDevice;
import com.fennerio.api.entities.ApiDeviceCheck;
import com.fennerio.api.entities.ApiTrafficData;
import com.fennerio.manager.R;

import java.util.Date;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.TestSession;

/** Tablet status (menu 105) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DeviceStatusFragmentTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSession.start();
    }

    @AfterClass
    public static void stopServer() {
        TestSession.server.stop();
    }

    @Before
    public void login() throws Exception {
        TestSession.login();
    }

    @Test
    public void showsTheTabletsLastCheckAndOpensItsPosition() {
        TestSession.ok(TestSession.rest.addDeviceToPerson("tab-1", TestSession.person, new ApiDevice()));
        // An older check, then the current one: "Actual" shows the newer.
        ApiDeviceCheck older = new ApiDeviceCheck();
        // One hour ago (3600000 ms), so the check added next is the newest.
        older.setTimeStamp(new Date(System.currentTimeMillis() - 3600000L));
        older.setBatteryStatus(new ApiBatteryStatus("DISCHARGING", 20));
        TestSession.ok(TestSession.rest.addDeviceCheck("tab-1", TestSession.person, older));
        ApiDeviceCheck check = new ApiDeviceCheck();
        check.setTimeStamp(new Date());
        check.setLatitude(40.5);
        check.setLongitude(-3.5);
        check.setBatteryStatus(new ApiBatteryStatus("CHARGING", 80));
        // 8 GiB free of 32 GiB: 8L << 30 is 8 × 2^30 bytes, shown as "8 GB (25.0%)" since 8 / 32 =
        // 25.0%.
        check.setFreeSpace(8L << 30);
        check.setTotalSpace(32L << 30);
        ApiTrafficData traffic = new ApiTrafficData();
        traffic.setDataReceived(2048);
        check.setTrafficData(traffic);
        check.setWifiLevel(70);
        TestSession.ok(TestSession.rest.addDeviceCheck("tab-1", TestSession.person, check));

        TestSession.Host screen = TestSession.show(new DeviceStatusFragment_());
        TextView battery = screen.findViewById(R.id.tabletBattery);
        // The battery hint is set only once the data has loaded, so it serves as the signal that
        // the screen is filled.
        TestSession.await(() -> battery.getHint() != null);

        // 80 comes from the newer check, not the older check's 20.
        assertEquals("80%", battery.getHint().toString());
        assertEquals("8 GB (25.0%)", ((TextView) screen.findViewById(R.id.tabletStorage)).getHint().toString());
        assertEquals("70 / 100", ((TextView) screen.findViewById(R.id.tabletWifiLevel)).getHint().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tabletContent).getVisibility());

        screen.findViewById(R.id.tabletLocation).performClick();
        Intent map = shadowOf(screen).getNextStartedActivity();
        // The geo URI carries the newer check's latitude and longitude, with the person's name as
        // the label.
        assertEquals("geo:40.5,-3.5?q=40.5,-3.5(Ana)", map.getData().toString());
    }

    @Test
    public void aPersonWithoutTabletSeesTheEmptyView() {
        // login added no device, so the screen has nothing to show.
        TestSession.Host screen = TestSession.show(new DeviceStatusFragment_());
        View empty = screen.findViewById(android.R.id.empty);
        TestSession.await(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        // The tab host is hidden while the empty view shows.
        assertTrue(screen.findViewById(android.R.id.tabhost).getVisibility() == View.GONE);
    }
}

/*
 * Inflates the devices layout straight into a plain Activity, without DevicesFragment, and checks
 * that each card type is present. It then drives the Elnofen thermometer card directly through its
 * own showDevice and clear methods, checking that it switches between its unpaired and paired
 * views. No preferences or Bluetooth state are involved.
 */
package com.fennerio.admin.apps.devices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fennerio.admin.apps.devices.and.ui.AnDThermometerDeviceView;
import com.fennerio.admin.apps.devices.elnofen.obrerex.ElnofenObrerexDeviceView;
import com.fennerio.admin.apps.devices.elnofen.pulsioximeter.ElnofenPulsioximeterDeviceView;
import com.fennerio.admin.apps.devices.elnofen.thermometer.ElnofenThermometerDeviceView;
import com.fennerio.admin.apps.devices.ixdadex.obrerex.IxdadexObrerexDeviceView;
import com.fennerio.manager.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs under Robolectric so the layout and its custom card views can be inflated on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceCardsTest {

    /** The devices screen lists its cards; a card shows paired after showDevice and unpaired after clear. */
    @Test
    public void screenListsCardsAndCardFollowsPairing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Inflating with a null parent builds the view tree without attaching it, which is enough
        // for lookups and visibility checks.
        View screen = activity.getLayoutInflater().inflate(R.layout.devices_fragment, null);
        // Only the presence of these four cards is checked.
        assertNotNull(screen.<AnDThermometerDeviceView>findViewById(R.id.and_thermometer_device_view));
        assertNotNull(screen.<ElnofenPulsioximeterDeviceView>findViewById(R.id.elnofen_pulsioximeter_device_view));
        assertNotNull(screen.<ElnofenObrerexDeviceView>findViewById(R.id.elnofen_obrerex_device_view));
        assertNotNull(screen.<IxdadexObrerexDeviceView>findViewById(R.id.ixdadex_obrerex_device_view));

        ElnofenThermometerDeviceView card = screen.findViewById(R.id.elnofen_thermometer_device_view);
        View search = card.findViewById(R.id.device_search_button);
        View unbind = card.findViewById(R.id.device_unbound_button);
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals(View.GONE, unbind.getVisibility());

        // showDevice takes an address, shows it as the device name, and swaps search for unbind
        // and try, all without a looper idle.
        card.showDevice("00:11:22:33:44:55");
        assertEquals("00:11:22:33:44:55", ((TextView) card.findViewById(R.id.device_name)).getText().toString());
        assertEquals(View.GONE, search.getVisibility());
        assertEquals(View.VISIBLE, unbind.getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.device_try_button).getVisibility());

        // clear undoes showDevice: search comes back, unbind is hidden and the name is empty.
        card.clear();
        assertEquals(View.VISIBLE, search.getVisibility());
        assertEquals(View.GONE, unbind.getVisibility());
        assertEquals("", ((TextView) card.findViewById(R.id.device_name)).getText().toString());
    }
}

/*
 * Forgets the saved Nonin oximeter when its disconnect button is clicked. It tries to remove the
 * Android Bluetooth bond through reflection and blanks the saved address and serial number. It
 * resets the buttons to the search state, clears the displayed values, and disposes the
 * measurement and connection subscriptions shared on the fragment.
 */
package com.fennerio.admin.apps.devices;

import android.content.SharedPreferences;
import android.view.View;

import com.fennerio.admin.AppSingleton;
import com.fennerio.admin.apps.devices.nonin.NoninManager;
import com.polidea.rxandroidble2.RxBleDevice;

import logging.AppLogger;

import java.lang.reflect.Method;

class NoninDisconnectClickListener implements View.OnClickListener {
    final DevicesFragment fragment;

    NoninDisconnectClickListener(final DevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        // Unlike the And handler, the address is not checked for emptiness before the lookup.
        RxBleDevice device = AppSingleton.getInstance().getBleClient().getBleDevice(fragment.noninManager.getConnectedDeviceAddress());
        if (device != null) {
            try {
                // removeBond is not public API
                Method method = device.getBluetoothDevice().getClass().getMethod("removeBond", (Class[]) null);
                method.invoke(device.getBluetoothDevice(), (Object[]) null);
            }
            catch (Exception e) {
                // Reflection failures are only logged, so the reset below still happens.
                AppLogger.error(e.getMessage());
            }
        }

        // clear the stored device connection info
        AppLogger.debug("removeDeviceConnectionInfo");
        SharedPreferences.Editor editor = NoninManager.preferences.edit();
        editor.putString("NONIN_PREFS_DEVICE_ADDRESS", "");
        editor.putString("NONIN_PREFS_DEVICE_SERIAL_NUMBER", "");
        // commit writes synchronously, so the blank address is in place before any later reconnect
        // attempt reads it.
        editor.commit();

        fragment.noninTryButton.setVisibility(View.GONE);
        fragment.noninUnboundButton.setVisibility(View.GONE);
        fragment.noninSearchButton.setVisibility(View.VISIBLE);

        fragment.noninOsText.setText("");
        fragment.noninFcText.setText("");
        fragment.noninStatusText.setText("");
        fragment.noninIdText.setText("");
        fragment.noninAddressText.setText("");

        // These are the same fields the And disconnect handler disposes, so either button ends
        // whichever subscription the fragment currently holds.
        if (fragment.measureDisposable != null) {
            fragment.measureDisposable.dispose();
        }

        if (fragment.connectionDisposable != null) {
            fragment.connectionDisposable.dispose();
        }
    }
}

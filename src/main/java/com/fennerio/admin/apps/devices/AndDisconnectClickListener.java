/*
 * Forgets the saved And blood-pressure device when its disconnect button is clicked. It first
 * tries to remove the Android Bluetooth bond for the stored address. It then blanks the saved
 * address and serial number and puts the buttons back into the search state. Finally it clears the
 * shown readings and disposes the measurement and connection subscriptions, which are shared on
 * the fragment.
 */
package com.fennerio.admin.apps.devices;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;

import com.fennerio.admin.AppSingleton;
import com.fennerio.admin.apps.devices.and.AndDeviceManager;
import com.polidea.rxandroidble2.RxBleDevice;

import logging.AppLogger;

import java.lang.reflect.Method;

class AndDisconnectClickListener implements View.OnClickListener {
    final DevicesFragment fragment;

    AndDisconnectClickListener(final DevicesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        // The unbond step is skipped when no address is stored, but the stored info, the UI and
        // the subscriptions are still reset below.
        if (!TextUtils.isEmpty(fragment.andManager.getDeviceAddress())) {
            RxBleDevice device = AppSingleton.getInstance().getBleClient().getBleDevice(fragment.andManager.getDeviceAddress());
            if (device != null) {
                try {
                    // removeBond is not public API
                    Method method = device.getBluetoothDevice().getClass().getMethod("removeBond", (Class[]) null);
                    // removeBond takes no arguments, so null is passed for both the parameter
                    // types and the arguments.
                    method.invoke(device.getBluetoothDevice(), (Object[]) null);
                }
                catch (Exception e) {
                    // Any reflection failure is only logged, so the stored info and the UI are
                    // still cleared.
                    AppLogger.error(e.getMessage());
                }
            }
        }

        // clear the stored device connection info
        SharedPreferences.Editor editor = AndDeviceManager.preferences.edit();
        editor.putString("AND_PREFS_DEVICE_ADDRESS", "");
        editor.putString("AND_PREFS_DEVICE_SERIAL_NUMBER", "");
        // commit writes synchronously, so a later read of AndDeviceManager.preferences sees the
        // empty strings.
        editor.commit();

        fragment.andTryButton.setVisibility(View.GONE);
        fragment.andUnboundButton.setVisibility(View.GONE);
        fragment.andSearchButton.setVisibility(View.VISIBLE);

        fragment.andSystolicText.setText("");
        fragment.andIdText.setText("");
        fragment.andPulseText.setText("");
        fragment.andAddressText.setText("");
        fragment.andStatusText.setText("");

        // Both disposables are fields on the fragment, so this stops any subscription held there,
        // including one that another device's flow started.
        if (fragment.measureDisposable != null) {
            fragment.measureDisposable.dispose();
        }

        if (fragment.connectionDisposable != null) {
            fragment.connectionDisposable.dispose();
        }
    }
}

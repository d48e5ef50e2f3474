/*
 * Adapts ListView item clicks to the static onDeviceItemClick of CheckMeProSearchActivity. The
 * activity and every click argument are passed through unchanged.
 */
package com.fennerio.admin.apps.devices.checkMePro;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a found CheckMe Pro goes to the search screen's onDeviceItemClick.
 */
final class DeviceClickListener implements AdapterView.OnItemClickListener {
    final CheckMeProSearchActivity activity;

    DeviceClickListener(CheckMeProSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        CheckMeProSearchActivity.onDeviceItemClick(activity, adapterView, view, position, id);
    }
}

/*
 * Handles a pick in the device-choice dialog: it dismisses the dialog, then passes the chosen
 * DeviceOption to onDeviceSelected.
 */
package com.fennerio.admin.apps.health;

import android.view.View;

import java.util.List;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnItemClickListener;

class ItemClickListener implements OnItemClickListener {
	final HealthDataActivity activity;
	final List items;

	ItemClickListener(HealthDataActivity activity, List items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onItemClick(DialogPlus dialog, Object item, View view,
			int position) {
		dialog.dismiss();
		// The item argument is ignored. position indexes items, which must match the dialog's list
		// in order and hold only DeviceOption values.
		final HealthDataActivity.DeviceOption selectedDevice = (HealthDataActivity.DeviceOption) this.items.get(position);
		activity.onDeviceSelected(selectedDevice);
	}
}

package com.fennerio.admin.apps.health;

import android.view.View;

import java.util.List;

import dialogs.DialogHolder;
import dialogs.DialogItemClickListener;

/**
 * Dialog item handler; the position indexes the list given at construction, which must hold
 * DeviceOption objects in the same order as the dialog items.
 */
class ItemClickListener implements DialogItemClickListener {
	final HealthDataActivity activity;
	final List items;

	ItemClickListener(HealthDataActivity activity, List items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public void onItemClick(DialogHolder dialog, Object item, View view,
			int position) {
		dialog.dismiss();
		final HealthDataActivity.DeviceOption selectedDevice = (HealthDataActivity.DeviceOption) this.items.get(position);
		activity.onDeviceSelected(selectedDevice);
	}
}

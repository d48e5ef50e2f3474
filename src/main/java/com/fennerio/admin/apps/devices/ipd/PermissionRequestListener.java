/*
 * Dialog button handler that asks the activity to request the stored permission list. It uses
 * request code 100, which the activity's permission result callback receives back.
 */
package com.fennerio.admin.apps.devices.ipd;

import android.content.DialogInterface;

import java.util.List;

class PermissionRequestListener implements DialogInterface.OnClickListener {
	final IPDDeviceConfigurationActivity activity;
	final List permissions;
	PermissionRequestListener(IPDDeviceConfigurationActivity activity, List permissions) {
		this.activity=activity;
		this.permissions=permissions;
	}
	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		activity.requestPermissions((String[])permissions.toArray(new String[permissions.size()]), 100);
	}
}

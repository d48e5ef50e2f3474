/*
 * Passes each list item click, with its arguments unchanged, to the static handleDeviceClick of
 * the deprecated thermometer search activity it was built with.
 */
package com.fennerio.admin.apps.devices.and;

import android.view.View;
import android.widget.AdapterView;

class AndThermometerSearchItemClickListener implements AdapterView.OnItemClickListener
{

	final AndThermometerSearchActivityDeprecated activity;

	AndThermometerSearchItemClickListener(final AndThermometerSearchActivityDeprecated activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		AndThermometerSearchActivityDeprecated.handleDeviceClick(this.activity,parent,view,position,id);
	}
	
}

/*
 * Forwards each list item click, with all its arguments unchanged, to
 * AndDeviceSearchActivity.onDeviceSelected for the activity given at construction.
 */
package com.fennerio.admin.apps.devices.and;

import android.view.View;
import android.widget.AdapterView;

class AndDeviceSearchItemClickListener implements AdapterView.OnItemClickListener
{

	final AndDeviceSearchActivity activity;

	AndDeviceSearchItemClickListener(final AndDeviceSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		AndDeviceSearchActivity.onDeviceSelected(this.activity,parent,view,position,id);
	}
	
}

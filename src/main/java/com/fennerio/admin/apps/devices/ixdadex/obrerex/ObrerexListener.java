package com.fennerio.admin.apps.devices.ixdadex.obrerex;

import java.util.HashMap;

/**
 * Callback for obrerex status changes and received measurement data.
 */
public interface ObrerexListener {

	void onStatusChanged(int status);
	
	/**
	 * Data arrives as a loosely typed map, so readers cast each value themselves.
	 */
	void onDataReceived(HashMap<String, Object> data);

}

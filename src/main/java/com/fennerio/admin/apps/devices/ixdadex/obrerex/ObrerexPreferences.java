package com.fennerio.admin.apps.devices.ixdadex.obrerex;

import android.content.Context;
import android.content.SharedPreferences;

import logging.AppLogger;

/**
 * Stores the address of the single paired obrerex in a private preferences file.
 */
public class ObrerexPreferences {

	private final SharedPreferences prefs;
	
	public ObrerexPreferences(Context context) {

		prefs = context.getSharedPreferences("IXDADEX_SHARED_PREFERENCES_KEY_NAME", Context.MODE_PRIVATE);

	}

	public String getObrerexAddress(){
		
		AppLogger.debug("getObrerexAddress");
		// An empty string means no obrerex is paired, so callers must treat "" as unpaired.
		return prefs.getString("IXDADEX_PREFS_OBREREX_ADDRESS", "");

	}
	
	
	public void pairObrerex(String address) {
		
		AppLogger.debug("pairObrerex");
		// commit() writes synchronously, so the address is stored before this method returns.
		prefs.edit().putString("IXDADEX_PREFS_OBREREX_ADDRESS", address).commit();
		
	}

	public void unPairObrerex() {

		AppLogger.debug("unPairObrerex");
		// Removing the key makes later reads return the empty default.
		prefs.edit().remove("IXDADEX_PREFS_OBREREX_ADDRESS").commit();
		
	}
}

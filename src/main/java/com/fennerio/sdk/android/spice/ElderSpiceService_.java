/*
 * Fills the account manager from the singleton in onCreate, before super.onCreate starts the base
 * service, so every later request can receive it.
 */
package com.fennerio.sdk.android.spice;

import account.ElderAccountManagerSingleton_;

public final class ElderSpiceService_ extends com.fennerio.sdk.android.spice.ElderSpiceService {

	@Override
	public void onCreate() {
		elderAccountManager = ElderAccountManagerSingleton_.getInstance_(this);
		super.onCreate();
	}

}

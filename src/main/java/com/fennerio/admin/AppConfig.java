/*
 * Lazily builds one process-wide configuration holder from string resources and hands out the API
 * endpoint and domain read from them.
 */
package com.fennerio.admin;

import android.content.Context;
import android.content.res.Resources;

import com.fennerio.manager.R;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppConfig {

	private static AppConfig instance;
	
	private Context context;
	
	String domain;
    String endpoint;

	String adaptation;

	private AppConfig(Context context)
	{
		this.context = context;
	}
	
	/**
	 * Only the first call reads resources; later calls return the same instance and ignore their
	 * context argument. The current view-change notifier is swapped for null while the instance is
	 * built, and the previous one is put back afterwards.
	 */
	public static AppConfig getInstance(Context context) {
		if(instance == null) {
			OnViewChangedNotifier injectionHelper = OnViewChangedNotifier.replaceNotifier(null);
			instance = new AppConfig(context.getApplicationContext());
			Resources resources = instance.context.getResources();
			instance.domain = resources.getString(R.string.config_elder_domain);
            instance.endpoint = resources.getString(R.string.config_api_endpoint);
			instance.adaptation = resources.getString(R.string.adaptacion);
			OnViewChangedNotifier.replaceNotifier(injectionHelper);
		}
		return instance;
	}

	public String getEndpoint()
	{
		return this.endpoint;
	}

	public String getDomain()
	{
		return this.domain;
	}

}

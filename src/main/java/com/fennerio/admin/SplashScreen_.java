package com.fennerio.admin;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennerio.manager.R;

import app.sync.SyncAccountManagerImpl;
import views.InjectionHelper;
import views.ViewBindable;
import views.ViewFinder;

import java.util.HashMap;

/**
 * Subclass that binds the version label and starts the splash once the layout is set.
 */
public final class SplashScreen_ extends SplashScreen implements ViewFinder, ViewBindable {

	private final InjectionHelper injectionHelper = new InjectionHelper();

	public SplashScreen_() {
		new HashMap<>();
	}

	@Override
	public final <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		InjectionHelper localPoint = InjectionHelper.replace(this.injectionHelper);
		InjectionHelper.register(this);
		// The created manager is not kept; only the creation call itself has effect here.
		SyncAccountManagerImpl.createWithExtra(this, null);
		super.onCreate(savedInstanceState);
		InjectionHelper.replace(localPoint);
		// Setting the layout triggers onViewChanged, which starts the splash, so this must stay
		// after super.onCreate.
		setContentView(R.layout.splashscreen);
	}

	@Override
	public void onViewChanged(ViewFinder paramViewFinder) {
		this.versionText = ((TextView) paramViewFinder.internalFindViewById(R.id.currentAppVersion));
		// startSplash writes versionText, so binding must come first; a layout without the id
		// makes it throw.
		startSplash();
	}

	@Override
	public void setContentView(int paramInt) {
		super.setContentView(paramInt);
		this.injectionHelper.notifyViewsChanged(this);
	}

	@Override
	public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams) {
		super.setContentView(paramView, paramLayoutParams);
		this.injectionHelper.notifyViewsChanged(this);
	}

	@Override
	public void setContentView(View paramView) {
		super.setContentView(paramView);
		this.injectionHelper.notifyViewsChanged(this);
	}
}

/*
 * Subclass of SplashScreen that binds the version text view and starts the splash once its layout
 * is set. onCreate makes its own notifier current and registers itself, calls the parent's
 * onCreate, restores the previous notifier and then sets the splash layout. The setContentView
 * override fires onViewChanged, which assigns versionText and then calls startSplash.
 */
package com.fennerio.admin;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennerio.manager.R;

import app.sync.SyncAccountManagerImpl;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class SplashScreen_ extends SplashScreen implements HasViews, OnViewChangedListener {

	private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

	public SplashScreen_() {
		new HashMap<>();
	}

	@Override
	public final <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier localPoint = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		SyncAccountManagerImpl.createWithExtra(this, null);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(localPoint);
		setContentView(R.layout.splashscreen);
	}

	@Override
	public void onViewChanged(HasViews paramViewFinder) {
		this.versionText = ((TextView) paramViewFinder.internalFindViewById(R.id.currentAppVersion));
		// Runs after versionText is assigned; every setContentView call reaches this again and
		// starts another launch task.
		startSplash();
	}

	@Override
	public void setContentView(int paramInt) {
		super.setContentView(paramInt);
		this.injectionHelper.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams) {
		super.setContentView(paramView, paramLayoutParams);
		this.injectionHelper.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View paramView) {
		super.setContentView(paramView);
		this.injectionHelper.notifyViewChanged(this);
	}
}

/*
 * Subclass of SettingsActivity that assigns its session and apiClient before the parent's onCreate
 * and moves five methods onto threads. changePassword, loadNotificationsConfig and
 * saveNotificationsConfig run the parent's code on a background executor, while
 * showPasswordChangeResult and showNotificationsConfig are posted to the UI thread. The parent's
 * flow becomes: load in the background, then show on the UI thread; change the password in the
 * background, then report on the UI thread. Each setContentView overload fires the view-change
 * notifier, but no listener registers with it here.
 */
package com.fennerio.admin;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.fennerio.api.entities.ApiNotificacionUser;
import com.fennerio.api.entities.ApiPasswordChange;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

import session.SessionManager;
import app.sync.SyncAccountManagerImpl;

import java.util.HashMap;
import java.util.List;

public final class SettingsActivity_ extends SettingsActivity implements HasViews {

	public static final int NO_FLAGS = 0;
	private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

	public SettingsActivity_() {
		new HashMap<>();
	}

	@Override
	protected void changePassword(final ApiPasswordChange passwordChange) {
		// The parent's changePassword already catches Exception, so the Throwables forwarded here
		// to the default uncaught-exception handler are mostly Errors.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					SettingsActivity_.super.changePassword(passwordChange);
				} catch (Throwable localThrowable) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
					        localThrowable);
				}
			}
		});
	}

	@Override
	protected void loadNotificationsConfig() {
		// Runs the network fetch off the UI thread; the parent then calls showNotificationsConfig,
		// which this subclass posts back to the UI thread.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					SettingsActivity_.super.loadNotificationsConfig();
				} catch (Throwable localThrowable) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
					        localThrowable);
				}
			}
		});
	}

	@Override
	protected void showPasswordChangeResult(final boolean success) {
		// The password change finishes on a worker thread, so the dialog dismissal and toasts are
		// moved onto the main thread.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				SettingsActivity_.super.showPasswordChangeResult(success);
			}
		}, 0L);
	}

	@Override
	protected void saveNotificationsConfig() {
		// Called from onDestroy, so the save runs on a worker after the activity is destroyed,
		// reading the toggle objects the instance still holds.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					SettingsActivity_.super.saveNotificationsConfig();
				} catch (Throwable localThrowable) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
					        localThrowable);
				}
			}
		});
	}

	@Override
	protected void showNotificationsConfig(final List<ApiNotificacionUser> result) {
		// Needed because the load finishes on a worker thread and setChecked updates the
		// preference views.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				SettingsActivity_.super.showNotificationsConfig(result);
			}
		}, 0L);
	}

	@Override
	public final <T extends View> T internalFindViewById(int id) {
		return findViewById(id);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		OnViewChangedNotifier localPoint = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
		// Both fields are assigned before super.onCreate, which dereferences them.
		this.session = SessionManager.getInstance(this);
		this.apiClient = SyncAccountManagerImpl.createWithExtra(this, null);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(localPoint);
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

	public static class SettingsIntentBuilder extends ActivityIntentBuilder<SettingsIntentBuilder> {
		public SettingsIntentBuilder(Context paramContext) {
			super(paramContext, SettingsActivity_.class);
		}
		
		@Override
		public PostActivityStarter startForResult(int paramInt) {
			if ((this.context instanceof Activity)) {
				((Activity) this.context).startActivityForResult(this.intent, paramInt, null);
			} else {
				this.context.startActivity(this.intent);
			}
			return new PostActivityStarter(this.context);
		}
	}
}

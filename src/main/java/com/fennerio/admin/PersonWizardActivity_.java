/*
 * Subclass of PersonWizardActivity that fills its manager fields, binds its views and click
 * handlers once a layout is set, and moves selected methods onto a background thread or the UI
 * thread. onCreate makes this instance's notifier current, registers itself as the listener and
 * assigns the managers before calling the parent's onCreate, then restores the previous notifier
 * and sets the wizard layout. Each setContentView overload then fires onViewChanged, which looks
 * up the views, attaches listeners and calls initViews. loadData and saveOrganization run the
 * parent's code on a background executor, while refreshViews, updateViews, updateLayout,
 * onAdminCreated and onOrganizationSaved are posted to the UI thread.
 */
package com.fennerio.admin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fennerio.api.entities.ApiOrganization;
import com.fennerio.api.entities.ApiUser;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;

import account.ElderAccountManagerSingleton;
import session.SessionManager;
import app.settings.SettingsManager;
import app.menu.AppStateStore;
import app.sync.SyncAccountManagerImpl;
import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class PersonWizardActivity_ extends PersonWizardActivity implements HasViews, OnViewChangedListener {

	public static final int DEFAULT_FLAGS = 0;
	/**
	 * Holds this activity's view-change listener; it is current only while onCreate runs, so the
	 * registration there lands here, and every setContentView overload fires it.
	 */
	private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

	public PersonWizardActivity_() {
		new HashMap<>();
	}

	@Override
	public final <T extends View> T internalFindViewById(int id) {
		// Lookup goes through the getDelegate() delegate rather than the plain Activity lookup, matching how
		// setContentView installs the layout here.
		return getDelegate().findViewById(id);
	}

	@Override
	public void onViewChanged(HasViews viewFinder) {
		// A lookup returns null when the layout lacks the id; the fields are still assigned, and
		// the three button listeners below are guarded against that.
		crearCuentaText = (TextView) viewFinder.internalFindViewById(R.id.textCrearCuenta);
		createPersonButton = (Button) viewFinder.internalFindViewById(R.id.createPersonButton);
		selectPersonButton = (Button) viewFinder.internalFindViewById(R.id.selectPersonButton);
		autocuidadoButton = (Button) viewFinder.internalFindViewById(R.id.autocuidadoButton);
		personsLayout = (LinearLayout) viewFinder.internalFindViewById(R.id.personsLayout);
		personOptionsLayout = (LinearLayout) viewFinder.internalFindViewById(R.id.personOptionsLayout);
		caredContactsList = (ListView) viewFinder.internalFindViewById(R.id.listViewCaredContacts);
		// The terms layout, more-information text and accept-terms button are looked up but kept
		// only in locals, so nothing here binds them.
		ScrollView localView1 = (ScrollView) viewFinder.internalFindViewById(R.id.terminosLayout);
		TextView localView2 = (TextView) viewFinder.internalFindViewById(R.id.masInformacion);
		Button localView3 = (Button) viewFinder.internalFindViewById(R.id.aceptarTerminosButton);

		// Clicks are forwarded through the outer instance, so the parent's handlers run with any
		// overrides still applied.
		if (createPersonButton != null) {
			this.createPersonButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PersonWizardActivity_.this.onCreatePersonClicked();
				}
			});
		}
		if (selectPersonButton != null) {
			this.selectPersonButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PersonWizardActivity_.this.onSelectPersonClicked();
				}
			});
		}
		if (autocuidadoButton != null) {
			this.autocuidadoButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					PersonWizardActivity_.this.onAutocuidadoClicked();
				}
			});
		}
		// initViews runs last, after every field above is assigned, so it sees the bound views or
		// their nulls.
		initViews();
	}

	@Override
	protected void onAdminCreated(final ApiUser newAdmin) {
		// Posted with zero delay so the parent's method runs on the main thread, which lets
		// callers on a background task reach it safely for view work.
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				PersonWizardActivity_.super.onAdminCreated(newAdmin);
			}
		}, 0L);
	}

	@Override
	protected void saveOrganization(final ApiOrganization organizacion) {
		// The parent's saveOrganization runs on a worker thread; any Throwable goes to the default
		// uncaught-exception handler of that thread instead of being dropped by the executor.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					PersonWizardActivity_.super.saveOrganization(organizacion);
				} catch (Throwable localThrowable) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
					        localThrowable);
				}
			}
		});
	}

	@Override
	protected void refreshViews() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				PersonWizardActivity_.super.refreshViews();
			}
		}, 0L);
	}

	@Override
	protected void loadData() {
		// Same pattern as saveOrganization: the parent's load runs off the UI thread, and its
		// failures are handed to the default uncaught-exception handler.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
			@Override
			public void execute() {
				try {
					PersonWizardActivity_.super.loadData();
				} catch (Throwable localThrowable) {
					Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
					        localThrowable);
				}
			}
		});
	}

	@Override
	protected void updateViews() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				PersonWizardActivity_.super.updateViews();
			}
		}, 0L);
	}

	@Override
	protected void updateLayout() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				PersonWizardActivity_.super.updateLayout();
			}
		}, 0L);
	}

	@Override
	protected void onOrganizationSaved() {
		UiThreadExecutor.runTask("", new Runnable() {
			@Override
			public void run() {
				PersonWizardActivity_.super.onOrganizationSaved();
			}
		}, 0L);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The parent's onActivityResult runs first for every code; only request code 100 reaches
		// onPersonResult, and it gets the result code alone, not the returned Intent.
		if (requestCode == 100) {
			onPersonResult(resultCode);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters: the notifier swap and registration come first, every manager is assigned
		// before super.onCreate so the parent can use them there, the previous notifier is
		// restored, and the layout is set last, which triggers onViewChanged.
		OnViewChangedNotifier localPoint = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		syncAccountManager = SyncAccountManagerImpl.createWithExtra(this, null);
		spiceManager = ElderSpiceManagerProvider.createWithValue(this, null);
		sessionManager = SessionManager.getInstance(this);
		settingsManager = SettingsManager.getInstance(this);
		accountManager = ElderAccountManagerSingleton.getInstance(this);
		appStateStore = AppStateStore.getInstance(this);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(localPoint);
		setContentView(R.layout.a_activity_wizard);
	}

	@Override
	public void setContentView(View paramView) {
		super.setContentView(paramView);
		// Rebinds views against whatever content was just set, so binding follows every overload,
		// not only the layout-id one.
		this.injectionHelper.notifyViewChanged(this);
	}

	@Override
	public void setContentView(int paramInt) {
		// This overload goes through the getDelegate() delegate but still triggers binding, like the other
		// two.
		getDelegate().setContentView(paramInt);
		this.injectionHelper.notifyViewChanged(this);
	}

	@Override
	public void setContentView(View paramView, ViewGroup.LayoutParams paramLayoutParams) {
		getDelegate().setContentView(paramView, paramLayoutParams);
		this.injectionHelper.notifyViewChanged(this);
	}

	public static class PersonWizardIntentBuilder extends ActivityIntentBuilder<PersonWizardIntentBuilder> {
		public PersonWizardIntentBuilder(Context paramContext) {
			super(paramContext, PersonWizardActivity_.class);
		}
		
		@Override
		public PostActivityStarter startForResult(int paramInt) {
			// The result only comes back when the context is an Activity; from any other context
			// the activity starts plainly and the request code is dropped.
			if ((this.context instanceof Activity)) {
				((Activity) this.context).startActivityForResult(this.intent, paramInt, null);
			} else {
				this.context.startActivity(this.intent);
			}
			return new PostActivityStarter(this.context);
		}
	}
}

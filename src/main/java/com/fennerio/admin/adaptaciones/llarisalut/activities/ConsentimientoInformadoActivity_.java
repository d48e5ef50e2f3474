/*
 * Adds the wiring for the consent screen. onCreate fills the sync-account, spice-manager and
 * patientSession fields before the parent's onCreate runs, then sets the consent layout. Every
 * setContentView overload passes the activity to its own OnViewChangedNotifier, which calls
 * onViewChanged. onViewChanged looks up the cancel button, sign button and web view and gives the
 * buttons their listeners. IntentBuilder launches this class rather than the parent, so the
 * injection and view binding take place.
 */
package com.fennerio.admin.adaptaciones.llarisalut.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import app.sync.SyncAccountManagerImpl;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;

import java.util.HashMap;

public final class ConsentimientoInformadoActivity_ extends ConsentimientoInformadoActivity implements HasViews, OnViewChangedListener {
    public static final int NO_REQUEST_CODE = 0;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private final HashMap<Class<?>, Object> onViewChangedNotifier_ = new HashMap<>();

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        public IntentBuilder(Context context) {
            super(context, ConsentimientoInformadoActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity context can receive a result. From any other context the screen is
            // started with a plain startActivity and requestCode is dropped.
            if (this.context instanceof Activity) {
                ((Activity) this.context).startActivityForResult(this.intent, requestCode, null);
            } else {
                this.context.startActivity(this.intent);
            }
            return new PostActivityStarter(this.context);
        }
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return getDelegate().findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this.injector the current notifier lets the next call register this activity as
        // its listener. The previous notifier is put back once the parent's onCreate has run.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.syncAccountManager = SyncAccountManagerImpl.getInstance(this, null);
        this.spiceManager = ElderSpiceManagerProvider.createWithValue(this, null);
        this.patientSession = SyncAccountManagerImpl.getInstance(this, null);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // This call leads to onViewChanged, so the view fields stay null for the whole of
        // super.onCreate and are bound only here, at the end.
        setContentView(R.layout.llar_consentimiento_informado_activity);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        this.secondaryButton = (Button) hasViews.internalFindViewById(R.id.consentimientoCancelar);
        this.signButton = (Button) hasViews.internalFindViewById(R.id.consentimientoAceptar);
        this.consentWebView = (WebView) hasViews.internalFindViewById(R.id.consentimientoWebView);
        // Expects the theme to supply a support action bar, since the returned value is used
        // without a check.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Each listener receives this activity.
        this.secondaryButton.setOnClickListener(new FinishClickListener(this));
        this.signButton.setOnClickListener(new SignatureNavigationListener(this));
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(int i) {
        getDelegate().setContentView(i);
        this.injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams layoutParams) {
        getDelegate().setContentView(view, layoutParams);
        this.injector.notifyViewChanged(this);
    }
}

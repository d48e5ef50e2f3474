/*
 * Supplies the account and spice managers and binds the views through an AndroidAnnotations
 * OnViewChangedNotifier. onCreate installs this instance's notifier, registers the activity as its
 * listener, runs the parent onCreate and restores the earlier notifier, then sets the layout. Each
 * setContentView override fires the notifier, which calls onViewChanged. onViewChanged looks up
 * every field, wires the cancel and accept buttons, and starts refreshAlerts, so loading begins
 * only once the views exist. IntentBuilder starts the screen, for a result when launched from an
 * activity.
 */
package com.fennerio.admin.adaptaciones.llarisalut.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.sync.SyncAccountManagerImpl;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

/**
 * Subclass that binds the views, supplies the account and spice managers and wires the buttons for its parent.
 */
public final class ConfiguracionAlertasSalud_ extends ConfiguracionAlertasSalud implements HasViews, OnViewChangedListener {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Owned by this instance; the setContentView overrides notify it directly, so binding still
     * works after the static notifier is restored.
     */
    private final OnViewChangedNotifier injectionHelper = new OnViewChangedNotifier();

    public ConfiguracionAlertasSalud_() {
        // map of injected objects; created but not kept
        new HashMap<>();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Goes straight to the AppCompat delegate, so these lookups bypass any findViewById
        // override in the parent classes.
        return this.getDelegate().findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier it displaces, and the registration just after goes
        // to this instance's one.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(this.injectionHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The managers must be assigned before super.onCreate, which may already use them.
        this.syncAccountManager = SyncAccountManagerImpl.createWithExtra(this, null);
        this.spiceManager = ElderSpiceManagerProvider.createWithValue(this, null);
        super.onCreate(savedInstanceState);
        // Restored before the layout is set; binding is unaffected because setContentView uses the
        // injectionHelper field itself.
        OnViewChangedNotifier.replaceNotifier(previousHelper);
        // Resolves to the int override below, which fires onViewChanged and through it the first
        // load.
        this.setContentView(R.layout.llar_configuracion_alertas_salud_activity);
    }

    @Override
    public void onViewChanged(HasViews provider) {
        // An id absent from the layout leaves its field null, and showAlertConfigs or saveAlerts
        // would then fail on it.
        this.configuracionAlertasPeso = (LinearLayout) provider.internalFindViewById(R.id.configuracionAlertasPeso);
        this.alertaBajaPeso = (EditText) provider.internalFindViewById(R.id.alertaBajaPeso);
        this.advertenciaBajaPeso = (EditText) provider.internalFindViewById(R.id.advertenciaBajaPeso);
        this.advertenciaAltaPeso = (EditText) provider.internalFindViewById(R.id.advertenciaAltaPeso);
        this.alertAltaPeso = (EditText) provider.internalFindViewById(R.id.alertAltaPeso);
        this.configuracionAlertasSistolica = (LinearLayout) provider.internalFindViewById(R.id.configuracionAlertasSistolica);
        this.alertaBajaSistolica = (EditText) provider.internalFindViewById(R.id.alertaBajaSistolica);
        this.advertenciaBajaSistolica = (EditText) provider.internalFindViewById(R.id.advertenciaBajaSistolica);
        this.advertenciaAltaSistolica = (EditText) provider.internalFindViewById(R.id.advertenciaAltaSistolica);
        this.alertAltaSistolica = (EditText) provider.internalFindViewById(R.id.alertAltaSistolica);
        this.configuracionAlertasDiastolica = (LinearLayout) provider.internalFindViewById(R.id.configuracionAlertasDiastolica);
        this.alertaBajaDiastolica = (EditText) provider.internalFindViewById(R.id.alertaBajaDiastolica);
        this.advertenciaBajaDiastolica = (EditText) provider.internalFindViewById(R.id.advertenciaBajaDiastolica);
        this.advertenciaAltaDiastolica = (EditText) provider.internalFindViewById(R.id.advertenciaAltaDiastolica);
        this.alertAltaDiastolica = (EditText) provider.internalFindViewById(R.id.alertAltaDiastolica);
        this.configuracionAlertasFrecCardiaca = (LinearLayout) provider.internalFindViewById(R.id.configuracionAlertasFrecCardiaca);
        this.alertaBajaCardiaca = (EditText) provider.internalFindViewById(R.id.alertaBajaCardiaca);
        this.advertenciaBajaCardiaca = (EditText) provider.internalFindViewById(R.id.advertenciaBajaCardiaca);
        this.advertenciaAltaCardiaca = (EditText) provider.internalFindViewById(R.id.advertenciaAltaCardiaca);
        this.alertAltaCardiaca = (EditText) provider.internalFindViewById(R.id.alertAltaCardiaca);
        this.configuracionAlertasTemperatura = (LinearLayout) provider.internalFindViewById(R.id.configuracionAlertasTemperatura);
        this.alertaBajaTemperatura = (EditText) provider.internalFindViewById(R.id.alertaBajaTemperatura);
        this.advertenciaBajaTemperatura = (EditText) provider.internalFindViewById(R.id.advertenciaBajaTemperatura);
        this.advertenciaAltaTemperatura = (EditText) provider.internalFindViewById(R.id.advertenciaAltaTemperatura);
        this.alertAltaTemperatura = (EditText) provider.internalFindViewById(R.id.alertAltaTemperatura);
        this.configuracionAlertasGlucosa = (LinearLayout) provider.internalFindViewById(R.id.configuracionAlertasGlucosa);
        this.alertaBajaGlucosa = (EditText) provider.internalFindViewById(R.id.alertaBajaGlucosa);
        this.advertenciaBajaGlucosa = (EditText) provider.internalFindViewById(R.id.advertenciaBajaGlucosa);
        this.advertenciaAltaGlucosa = (EditText) provider.internalFindViewById(R.id.advertenciaAltaGlucosa);
        this.alertAltaGlucosa = (EditText) provider.internalFindViewById(R.id.alertAltaGlucosa);
        this.configuracionAlertasInr = (LinearLayout) provider.internalFindViewById(R.id.configuracionAlertasInr);
        this.alertaBajaInr = (EditText) provider.internalFindViewById(R.id.alertaBajaInr);
        this.advertenciaBajaInr = (EditText) provider.internalFindViewById(R.id.advertenciaBajaInr);
        this.advertenciaAltaInr = (EditText) provider.internalFindViewById(R.id.advertenciaAltaInr);
        this.alertAltaInr = (EditText) provider.internalFindViewById(R.id.alertAltaInr);
        this.configuracionAlertasColesterol = (LinearLayout) provider.internalFindViewById(R.id.configuracionAlertasColesterol);
        this.alertaBajaColesterol = (EditText) provider.internalFindViewById(R.id.alertaBajaColesterol);
        this.advertenciaBajaColesterol = (EditText) provider.internalFindViewById(R.id.advertenciaBajaColesterol);
        this.advertenciaAltaColesterol = (EditText) provider.internalFindViewById(R.id.advertenciaAltaColesterol);
        this.alertAltaColesterol = (EditText) provider.internalFindViewById(R.id.alertAltaColesterol);
        this.configuracionAlertasOxigeno = (LinearLayout) provider.internalFindViewById(R.id.configuracionAlertasOxigeno);
        this.alertaBajaOxigeno = (EditText) provider.internalFindViewById(R.id.alertaBajaOxigeno);
        this.advertenciaBajaOxigeno = (EditText) provider.internalFindViewById(R.id.advertenciaBajaOxigeno);
        this.advertenciaAltaOxigeno = (EditText) provider.internalFindViewById(R.id.advertenciaAltaOxigeno);
        this.alertAltaOxigeno = (EditText) provider.internalFindViewById(R.id.alertAltaOxigeno);
        View view_cancelLayout = provider.internalFindViewById(R.id.cancelLayout);
        View view_acceptLayout = provider.internalFindViewById(R.id.acceptLayout);
        // The two button containers are optional, so each listener is attached only when the view
        // is found.
        if (view_cancelLayout != null) {
            view_cancelLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closes without saving anything.
                    ConfiguracionAlertasSalud_.this.finish();
                }
            });
        }

        if (view_acceptLayout != null) {
            view_acceptLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The screen closes later, from SaveAlertsListener, and only if the save
                    // succeeds.
                    ConfiguracionAlertasSalud_.this.saveAlerts();
                }
            });
        }

        // Runs last, after every field is bound, because the load result is written into these
        // views.
        this.refreshAlerts();
    }

    @Override
    public void setContentView(View view) {
        // Passes through the parent's setContentView; the other two overrides go straight to the
        // delegate. All three fire the notifier.
        super.setContentView(view);
        this.injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        this.getDelegate().setContentView(layoutResID);
        this.injectionHelper.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        this.getDelegate().setContentView(view, params);
        this.injectionHelper.notifyViewChanged(this);
    }

    /**
     * Builds an intent aimed at this class.
     */
    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        public IntentBuilder(Context context) {
            super(context, ConfiguracionAlertasSalud_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can receive a result; any other context starts the screen plainly
            // and the request code is ignored.
            if (this.context instanceof Activity) {
                Activity activity = (Activity) this.context;
                activity.startActivityForResult(this.intent, requestCode, null);
            } else {
                this.context.startActivity(this.intent);
            }

            return new PostActivityStarter(this.context);
        }
    }
}

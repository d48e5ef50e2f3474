/*
 * Supplies the dependencies of EditarPersonaActivity and binds its views. onCreate assigns
 * syncAccountManager, spiceManager and locationRepository before the parent's onCreate, then sets
 * the edit-person layout. Each setContentView overload notifies this activity's own
 * OnViewChangedNotifier, whose call to onViewChanged looks up the form fields. It then attaches
 * click handlers for the date field, cancel and accept, and finally calls updateUI. IntentBuilder
 * launches this class, so a caller that wants the RESULT_OK set after a save must start it from an
 * Activity with a request code.
 */
package com.fennerio.admin.adaptaciones.llarisalut.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.fennerio.admin.utils.TimeUtils;
import com.fennerio.admin.utils.edittext.ExtEditText;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import location.LocationRepository;
import session.SessionManager;
import app.sync.SyncAccountManagerImpl;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.HasViews;

import java.util.HashMap;

public final class EditarPersonaActivity_ extends EditarPersonaActivity implements HasViews, OnViewChangedListener {
    public static final int NO_REQUEST_CODE = 0;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private final HashMap<Class<?>, Object> onViewChangedNotifier_ = new HashMap<>();

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        public IntentBuilder(Context context) {
            super(context, EditarPersonaActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // The request code reaches startActivityForResult only from an Activity context. From
            // any other context, no result comes back.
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
        // Installs this activity's notifier so that registerOnViewChangedListener below attaches
        // to it. The previous notifier is restored after super.onCreate.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.syncAccountManager = SyncAccountManagerImpl.getInstance(this, null);
        this.spiceManager = ElderSpiceManagerProvider.createWithValue(this, null);
        // The instances returned by these three getInstance calls are not stored.
        SyncAccountManagerImpl.getInstance(this, null);
        TimeUtils.getInstance(this);
        // Must be set before setContentView below. That call leads through onViewChanged and
        // updateUI to loadProvinces, which queries this repository.
        this.locationRepository = LocationRepository.getInstance(this);
        SessionManager.getInstance(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Triggers onViewChanged through the injector.
        setContentView((int) R.layout.llar_editar_persona_activity);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast throws ClassCastException if the layout's view with that id has another type.
        this.nameField = (ExtEditText) hasViews.internalFindViewById(R.id.personNameLlar);
        this.nifField = (EditText) hasViews.internalFindViewById(R.id.personNifLlar);
        this.dateField = (EditText) hasViews.internalFindViewById(R.id.personDateLlar);
        this.heightField = (EditText) hasViews.internalFindViewById(R.id.personHeightLlar);
        this.remarksField = (EditText) hasViews.internalFindViewById(R.id.personRemarksLlar);
        this.telephoneField = (EditText) hasViews.internalFindViewById(R.id.personTelephoneLlar);
        this.addressField = (EditText) hasViews.internalFindViewById(R.id.personAddressLlar);
        this.provinceSpinner = (Spinner) hasViews.internalFindViewById(R.id.personProvincia);
        this.citySpinner = (Spinner) hasViews.internalFindViewById(R.id.personCiudad);
        this.countryField = (EditText) hasViews.internalFindViewById(R.id.personPais);
        View viewById = hasViews.internalFindViewById(R.id.cancelLayout);
        View viewById2 = hasViews.internalFindViewById(R.id.acceptLayout);
        View viewById3 = hasViews.internalFindViewById(R.id.personDateLlar);
        // Each click target is optional: when the layout lacks it, no handler is attached and no
        // error occurs.
        if (viewById3 != null) {
            viewById3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditarPersonaActivity_.this.showDatePicker();
                }
            });
        }
        if (viewById != null) {
            viewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditarPersonaActivity_.this.cancel();
                }
            });
        }
        if (viewById2 != null) {
            viewById2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditarPersonaActivity_.this.savePerson();
                }
            });
        }
        // Comes last because updateUI writes into the fields bound above and needs them to be
        // non-null.
        updateUI();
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

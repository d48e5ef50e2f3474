/*
 * Sets up the new-person form. onCreate creates the account manager, session store and location
 * repository, then inflates the layout, which fires onViewChanged through this instance's
 * OnViewChangedNotifier. onViewChanged binds the fields and spinners and attaches the click
 * handlers. It then calls loadSubscription, so the parent's setup always runs with the views
 * already bound. Other screens start this one through NuevoPacienteIntentBuilder.
 */
package com.fennerio.admin.adaptaciones.llarisalut.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import app.sync.SyncAccountManagerImpl;
import session.SessionManager;
import com.fennerio.admin.utils.edittext.ExtEditText;
import com.fennerio.manager.R;
import location.LocationRepository;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import java.util.HashMap;

public final class NuevoPacienteActivity_
    extends NuevoPacienteActivity
    implements HasViews, OnViewChangedListener
{


    /**
     * Every setContentView override fires this notifier. Each firing rebinds the views and calls
     * loadSubscription again.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public NuevoPacienteActivity_() {
        new HashMap();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Views are looked up through the AppCompat delegate, which holds the content view set by
        // setContentView.
        return getDelegate().findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current only while the activity registers itself. The previous notifier
        // is restored before the layout is set.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The three dependencies are set before super.onCreate and before the layout.
        // loadSubscription, which setContentView reaches, uses accountManager and
        // locationRepository.
        this.accountManager = SyncAccountManagerImpl.createWithExtra(this, null);
        this.sessionStore = SessionManager.create(this);
        this.locationRepository = LocationRepository.create(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        setContentView(R.layout.llar_nuevo_paciente_activity);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        nameField = ((ExtEditText) finder.internalFindViewById(R.id.personName));
        nifField = ((EditText) finder.internalFindViewById(R.id.personNif));
        birthDateField = ((EditText) finder.internalFindViewById(R.id.newPersonDate));
        heightField = ((EditText) finder.internalFindViewById(R.id.personHeight));
        remarksField = ((EditText) finder.internalFindViewById(R.id.personRemarks));
        telephoneField = ((EditText) finder.internalFindViewById(R.id.personTelephone));
        addressField = ((EditText) finder.internalFindViewById(R.id.personAddress));
        provinceSpinner = ((Spinner) finder.internalFindViewById(R.id.newPersonProvincia));
        citySpinner = ((Spinner) finder.internalFindViewById(R.id.newPersonCiudad));
        EditText personPaisEditText = ((EditText)finder.internalFindViewById(R.id.personPais));
        View cancelDescriptionButton = finder.internalFindViewById(R.id.cancelLayout);
        View acceptDescriptionButton = finder.internalFindViewById(R.id.acceptLayout);
        View setPersonHeightButton = finder.internalFindViewById(R.id.personImageLayout);
        // Each view is null-checked before a handler is attached, so a view missing from the
        // layout simply gets no handler.
        if (birthDateField!= null) {
            birthDateField.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    NuevoPacienteActivity_.this.showDatePicker();
                }

            });
        }
        if (cancelDescriptionButton!= null) {
            cancelDescriptionButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    // Cancel closes the form without calling setResult, so the caller gets
                    // RESULT_CANCELED.
                    NuevoPacienteActivity_.this.finish();
                }

            });
        }
        if (acceptDescriptionButton!= null) {
            acceptDescriptionButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    // Accept runs savePerson, which validates the form and posts the person.
                    NuevoPacienteActivity_.this.savePerson();
                }

            });
        }
        if (setPersonHeightButton!= null) {
            setPersonHeightButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                }

            });
        }
        // Runs last, so every field above is bound before loadSubscription fills the spinners and
        // starts loading the user.
        loadSubscription();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
        injector.notifyViewChanged(this);
    }


    public static class NuevoPacienteIntentBuilder
        extends ActivityIntentBuilder<NuevoPacienteIntentBuilder>
    {


        public NuevoPacienteIntentBuilder(Context context) {
            super(context, NuevoPacienteActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            Context context = this.context;
            // With an Activity context, the result comes back to that activity's onActivityResult.
            // Otherwise the screen just starts and requestCode is ignored.
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, null);
            } else {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }
    }
}

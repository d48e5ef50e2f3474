/*
 * Supplies the dependencies of EditarUsuarioActivity and binds its views. onCreate assigns
 * syncAccountManager and spiceManager before the parent's onCreate runs, then sets the edit-user
 * layout. The setContentView overloads notify this activity's own OnViewChangedNotifier. Its call
 * to onViewChanged looks up the user fields, attaches click handlers and finally calls loadUser,
 * so the fetch starts only once views exist. IntentBuilder starts this class rather than the
 * parent.
 */
package com.fennerio.admin.adaptaciones.llarisalut.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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

public final class EditarUsuarioActivity_ extends EditarUsuarioActivity implements HasViews, OnViewChangedListener {
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private final HashMap<Class<?>, Object> onViewChangedNotifier_ = new HashMap<>();

    public static class IntentBuilder extends ActivityIntentBuilder<IntentBuilder> {
        public IntentBuilder(Context context) {
            super(context, EditarUsuarioActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity context can receive the RESULT_OK that saveUser sets. Other
            // contexts start the screen without a request code.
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
        // Makes this.injector current so that the registration below attaches this activity to it.
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(this.injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.syncAccountManager = SyncAccountManagerImpl.getInstance(this, null);
        // Must be set before setContentView, because onViewChanged calls loadUser, which executes
        // through spiceManager.
        this.spiceManager = ElderSpiceManagerProvider.createWithValue(this, null);
        // The instances returned by these getInstance calls are not stored.
        SyncAccountManagerImpl.getInstance(this, null);
        TimeUtils.getInstance(this);
        LocationRepository.getInstance(this);
        SessionManager.getInstance(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjector);
        // Leads to onViewChanged and therefore to loadUser each time the activity is created.
        setContentView((int) R.layout.llar_editar_usuario_activity);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each cast throws if the layout's view with that id has another type.
        this.nameField = (ExtEditText) hasViews.internalFindViewById(R.id.nombreUsuario);
        this.emailField = (EditText) hasViews.internalFindViewById(R.id.emailUsuario);
        this.languageSpinner = (Spinner) hasViews.internalFindViewById(R.id.idiomaUsuario);
        this.registeredField = (EditText) hasViews.internalFindViewById(R.id.registradoUsuario);
        this.avatarView = (ImageView) hasViews.internalFindViewById(R.id.fotoUsuario);

        View viewById = hasViews.internalFindViewById(R.id.cancelLayout);
        View viewById2 = hasViews.internalFindViewById(R.id.acceptLayout);
        // Looked up by the person-form id, which this screen's layout does not have; when present, its
        // click opens showDatePicker.
        View viewById3 = hasViews.internalFindViewById(R.id.personDateLlar);
        if (viewById3 != null) {
            viewById3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditarUsuarioActivity_.this.showDatePicker();
                }
            });
        }
        // The cancel and accept layouts get click handlers only when the layout contains them.
        if (viewById != null) {
            viewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditarUsuarioActivity_.this.cancel();
                }
            });
        }
        if (viewById2 != null) {
            viewById2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    EditarUsuarioActivity_.this.saveUser();
                }
            });
        }
        // Called only after every view is bound, since populateUI writes into all of them.
        loadUser();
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

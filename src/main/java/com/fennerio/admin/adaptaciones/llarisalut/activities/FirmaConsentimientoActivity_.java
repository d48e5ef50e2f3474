/*
 * Sets up the screen that shows an existing consent signature. It creates the services the parent
 * activity uses, inflates the layout and binds its views. onCreate registers the instance with an
 * AndroidAnnotations OnViewChangedNotifier, and each setContentView overload then calls
 * onViewChanged. onViewChanged finds the image and the button and makes the button open the
 * new-signature screen. Other screens start this one through FirmaIntentBuilder.
 */
package com.fennerio.admin.adaptaciones.llarisalut.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;

import java.util.HashMap;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import app.sync.SyncAccountManagerImpl;

public final class FirmaConsentimientoActivity_
    extends FirmaConsentimientoActivity
    implements HasViews, OnViewChangedListener
{

    public static final int requestCode = 0;
    
    /**
     * Notifier owned by this instance. The setContentView overrides fire it, so onViewChanged runs
     * after each layout change.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public FirmaConsentimientoActivity_() {
        new HashMap();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return getDelegate().findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is made current only long enough to register the activity as
        // its listener. The previous notifier is restored once super.onCreate returns.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Both services are assigned before super.onCreate, so the parent's onCreate already sees
        // them set.
        syncAccountManager = SyncAccountManagerImpl.createWithExtra(this, null);
        spiceManager = ElderSpiceManagerProvider.createWithValue(this, null);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        setContentView(R.layout.llar_firma_consentimiento_activity);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // The casts assume the layout has an ImageView and a Button under these ids. If an id is
        // missing, the lookup yields null and the setOnClickListener call below fails.
        signatureView = ((ImageView) finder.internalFindViewById(R.id.documentoAdjuntado));
        signButton = ((Button) finder.internalFindViewById(R.id.modificarAdjuntoButton));
        signButton.setOnClickListener(new OpenNuevaFirmaListener(this));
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


    public static class FirmaIntentBuilder
        extends ActivityIntentBuilder<FirmaIntentBuilder>
    {


        public FirmaIntentBuilder(Context context) {
            super(context, FirmaConsentimientoActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // From an Activity, the intent is started for a result with no options bundle. From
            // any other Context it is a plain start and requestCode is ignored.
            Context context = this.context;
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode, null);
            } else {
                context.startActivity(intent);
            }
            return new PostActivityStarter(context);
        }
    }
}

/*
 * Sets up the new-signature screen: it creates its services, inflates the layout, binds every view
 * and attaches one click listener per control. onCreate registers this activity with its notifier,
 * setContentView fires the notifier, and onViewChanged binds the views and listeners.
 * SignatureNavigationListener and OpenNuevaFirmaListener start this screen through
 * NuevaFirmaIntentBuilder.
 */
package com.fennerio.admin.adaptaciones.llarisalut.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;
import com.github.gcacace.signaturepad.views.SignaturePad;

import java.util.HashMap;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import app.sync.SyncAccountManagerImpl;

public final class NuevaFirmaConsentimientoActivity_
    extends NuevaFirmaConsentimientoActivity
    implements HasViews, OnViewChangedListener
{

    public final static int generatedRequestCode = 0;

    /**
     * Each setContentView override fires this notifier. Every firing re-runs onViewChanged, which
     * creates new listener objects.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public NuevaFirmaConsentimientoActivity_() {
        new HashMap();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return getDelegate().findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This instance's notifier is swapped in only while the activity registers itself. The old
        // notifier is back in place before the layout is set, and the notification still reaches
        // this activity through the injector field.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        this.syncAccountManager = SyncAccountManagerImpl.createWithExtra(this, null);
        this.spiceManager = ElderSpiceManagerProvider.createWithValue(this, null);
        // UploadFirmaClickListener reads the upload token from accountManager. It is filled here
        // next to syncAccountManager, before super.onCreate runs.
        this.accountManager = SyncAccountManagerImpl.createWithExtra(this, null);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previous);
        setContentView(R.layout.llar_nueva_firma_consentimiento_activity);
    }

    @Override
    public void onViewChanged(HasViews finder) {
        tipText = ((TextView) finder.internalFindViewById(R.id.enviarFirmaTip));
        cancelButton = ((Button) finder.internalFindViewById(R.id.cancelarFirma));
        sendButton = ((Button) finder.internalFindViewById(R.id.enviarFirma));
        showSignatureButton = ((Button) finder.internalFindViewById(R.id.mostrarFirmaButton));
        showImageButton = ((Button) finder.internalFindViewById(R.id.mostrarImagenButton));
        clearButton = ((Button) finder.internalFindViewById(R.id.limpiarFirmaButton));
        capturedImage = ((ImageView) finder.internalFindViewById(R.id.capturedImageView));
        signaturePad = ((SignaturePad) finder.internalFindViewById(R.id.signature));
        // Shows the up arrow in the action bar. The result of getSupportActionBar is used without
        // a check, so the theme must supply an action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // set listeners
        cancelButton.setOnClickListener(new CancelFirmaClickListener(this));
        // Each listener keeps a reference to this activity and reads its fields when clicked. The
        // mode, signature pad and captured bitmap are therefore read at click time, not now.
        sendButton.setOnClickListener(new UploadFirmaClickListener(this));
        showSignatureButton.setOnClickListener(new ShowSignaturePadListener(this));
        showImageButton.setOnClickListener(new ShowImageCaptureListener(this));
        clearButton.setOnClickListener(new ClearSignatureListener(this));
        capturedImage.setOnClickListener(new CaptureImageListener(this));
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


    public static class NuevaFirmaIntentBuilder
        extends ActivityIntentBuilder<NuevaFirmaIntentBuilder>
    {


        public NuevaFirmaIntentBuilder(Context context) {
            super(context, NuevaFirmaConsentimientoActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // An Activity context gets startActivityForResult with no options. Other contexts fall
            // back to startActivity, and no result is delivered.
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

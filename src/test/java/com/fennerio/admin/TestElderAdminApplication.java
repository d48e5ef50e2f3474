/*
 * Sets up each test's application so that screens built by Robolectric can bind their spice
 * service and show images through Picasso. The steps run in a fixed order: reset the singletons,
 * swap in fresh background threads, run the base onCreate, register the service binding, then
 * create the service and the Picasso provider.
 */
package com.fennerio.admin;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import com.fennerio.sdk.android.spice.ElderSpiceService_;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

/**
 * The application under Robolectric (which picks a class of this name): Robolectric starts no
 * service for bindService, so the spice service that the manifest declares is created here and
 * bound for every screen's spice manager. Nor does it create the manifest's content providers, so
 * Picasso's provider (which hands Picasso.get() the context) is set up here too. The app-wide
 * singletons start again with each test's application, before the service takes the account manager.
 */
public class TestElderAdminApplication extends ElderAdminApplication {

    @Override
    public void onCreate() {
        try {
            // reset throws a checked exception; wrapping it keeps onCreate's signature and makes a
            // failed reset stop the test at once.
            Singletons.reset();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Background tasks of an earlier test may still wait on its stopped server: each test's
        // application gets threads of its own.
        org.androidannotations.api.BackgroundExecutor.setExecutor(java.util.concurrent.Executors.newScheduledThreadPool(4));
        super.onCreate();
        // The binding is in place before the service's creation runs the main looper, where a spice
        // manager's late bind (from a thread of an earlier test) may be waiting.
        org.robolectric.android.controller.ServiceController<ElderSpiceService_> service =
                Robolectric.buildService(ElderSpiceService_.class);
        // onBind(null) gives the binder the service hands to callers; once it is registered under
        // the service's component, every later bindService for that component receives it.
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, ElderSpiceService_.class),
                service.get().onBind(null));
        // create runs only after the binding is registered, which is the order the comment above
        // asks for.
        service.create();
        Robolectric.setupContentProvider(PicassoProvider.class);
    }
}

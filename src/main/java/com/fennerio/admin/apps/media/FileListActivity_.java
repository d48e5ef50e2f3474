package com.fennerio.admin.apps.media;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.fennerio.manager.R;

import java.util.HashMap;

import injection.InjectionHelper;
import injection.ViewBindable;
import injection.ViewFinder;

/**
 * Subclass that runs the injection wiring. The generated members and services are set before
 * super.onCreate so the base class can use them.
 */
public final class FileListActivity_ extends FileListActivity 
		implements ViewFinder, 
		ViewBindable {
    private final InjectionHelper viewInjector = new InjectionHelper();
    private final HashMap<String, Object> injectedServices = new HashMap<String, Object>();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return getDelegate().findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this activity's injector and restores the previous one after super.onCreate, so
        // nested injection contexts are not lost.
        InjectionHelper previousInjectionContext = InjectionHelper.replaceCurrent(viewInjector);
        syncAccountManager = app.sync.SyncAccountManagerImpl.createWithExtra(this, null);
        spiceManager = com.fennerio.sdk.android.spice.ElderSpiceManagerProvider.createWithValue(this, null);
        requestFactory = session.SessionManager.getInstance(this);
        // The window features have to be requested before any content view is set, or the request
        // throws.
        getDelegate().requestWindowFeature(5);
        getDelegate().requestWindowFeature(2);
        InjectionHelper.register(this);
        super.onCreate(savedInstanceState);
        InjectionHelper.replaceCurrent(previousInjectionContext);
        // Setting the content view triggers notifyViewChanged, which leads to onInjected and then
        // initialize, so the views exist when they are looked up.
        setContentView(R.layout.activity_file_list);
    }

    @Override
    public void setContentView(int layoutResID) {
        getDelegate().setContentView(layoutResID);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().setContentView(view, params);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewInjector.notifyViewChanged(this);
    }

    @Override
    public void onInjected(ViewFinder hasViewFinder) {
        initialize();
    }

}

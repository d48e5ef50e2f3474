/*
 * Subclass of FileListActivity that injects its dependencies and then runs initialize once a
 * layout is in place. onCreate sets syncAccountManager, spiceManager and requestFactory before
 * super.onCreate, so the parent can use them. It also requests window features before any content
 * view exists, as Android requires. Because the listener is registered and every setContentView
 * override calls notifyViewChanged, onViewChanged runs initialize after the layout is set, when
 * findViewById can find the list.
 */
package com.fennerio.admin.apps.media;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.fennerio.manager.R;

import java.util.HashMap;

import session.SessionManager;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FileListActivity_ extends FileListActivity 
		implements HasViews, 
		OnViewChangedListener {
    private final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();
    private final HashMap<String, Object> injectedServices = new HashMap<String, Object>();

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return getDelegate().findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored after super.onCreate so this activity's injection
        // context does not leak into others.
        OnViewChangedNotifier previousInjectionContext = OnViewChangedNotifier.replaceNotifier(viewInjector);
        syncAccountManager = app.sync.SyncAccountManagerImpl.createWithExtra(this, null);
        spiceManager = com.fennerio.sdk.android.spice.ElderSpiceManagerProvider.createWithValue(this, null);
        requestFactory = SessionManager.getInstance(this);
        getDelegate().requestWindowFeature(5);
        getDelegate().requestWindowFeature(2);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousInjectionContext);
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
    public void onViewChanged(HasViews hasViewFinder) {
        initialize();
    }

}

/*
 * Prepares OpentokStartCallActivity before the parent's onCreate runs. The account manager
 * singleton is created with this activity and the contact repository is assigned, because the
 * parent's onCreate uses the repository for the avatar lookup and its StartCallTask reads the
 * singleton. A private view notifier is current only during the parent's onCreate, and each
 * setContentView variant notifies it.
 */
package com.fennerio.admin.calls.opentok;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import account.ElderAccountManagerSingleton;
import app.sync.SyncAccountManagerImpl;

import java.util.HashMap;

import org.androidannotations.api.view.OnViewChangedNotifier;
import org.androidannotations.api.view.HasViews;

public final class OpentokStartCallActivity_ extends OpentokStartCallActivity implements HasViews {

    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    private HashMap _onActivityResults = new HashMap();

    public OpentokStartCallActivity_() {
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousContext = OnViewChangedNotifier.replaceNotifier(this.injector);
		// The returned instance is not kept; the call only ensures that it exists before the task
		// asks for it.
		ElderAccountManagerSingleton.getInstance(this);
        contactRepository = SyncAccountManagerImpl.createWithExtra(this, null);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousContext);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }
}

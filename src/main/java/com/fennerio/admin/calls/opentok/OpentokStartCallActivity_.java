package com.fennerio.admin.calls.opentok;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import account.ElderAccountManagerSingleton;
import app.sync.SyncAccountManagerImpl;

import java.util.HashMap;

import views.InjectionHelper;
import views.ViewFinder;

/**
 * Subclass that sets up the account singleton and contact repository before the base onCreate uses
 * them.
 */
public final class OpentokStartCallActivity_ extends OpentokStartCallActivity implements ViewFinder {

    private final InjectionHelper injector = new InjectionHelper();
    private HashMap _onActivityResults = new HashMap();

    public OpentokStartCallActivity_() {
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        InjectionHelper previousContext = InjectionHelper.swap(this.injector);
		// Called first so the singleton exists for the repository and for StartCallTask.
		ElderAccountManagerSingleton.getInstance(this);
        // Must precede super.onCreate, which calls contactRepository.getSession().
        contactRepository = SyncAccountManagerImpl.createWithExtra(this, null);
        super.onCreate(savedInstanceState);
        InjectionHelper.swap(previousContext);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.bindViews(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.bindViews(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        injector.bindViews(this);
    }
}

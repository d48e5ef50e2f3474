/*
 * Gives each screen its shared plumbing. onCreate fills the session and the sync account manager,
 * onStart starts the spice manager and onStop asks it to stop, so requests run while the screen is
 * visible. The ActivityHost methods map onto these: loading on and off goes to one lazily built
 * progress dialog, and identity and API access go to the sync account manager. Subclasses
 * overriding the lifecycle methods must call through to them.
 */
package com.fennerio.admin;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManager;

import account.ApiAccountFacade;
import app.sync.SyncAccountManager;
import app.sync.SyncAccountManagerImpl;
import session.SessionManager;

/**
 * Base of the app's screens: the session, the sync account of the linked user, a spice manager
 * that runs the screen's requests between onStart and onStop, and a loading indicator.
 */
public class ElderBaseActivity extends AppCompatActivity implements ActivityHost {

    protected Context context;
    protected SessionManager session;
    protected SyncAccountManager syncAccountManager;
    protected ElderSpiceManager spiceManager = new ElderSpiceManager();
    /** The same manager as spiceManager, under the name some screens use. */
    protected ElderSpiceManager requestManager = spiceManager;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which restores fragments that may already ask the host for
        // the context or session.
        context = this;
        session = SessionManager.getInstance(this);
        syncAccountManager = SyncAccountManagerImpl.create(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        // A screen may have started it already while it was being created.
        if (!spiceManager.isStarted()) spiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }

    public ElderSpiceManager getSpiceManager() {
        return spiceManager;
    }

    public ElderSpiceManager getRequestManager() {
        return spiceManager;
    }

    /** The REST facade of the linked account. */
    public ApiAccountFacade getApiClient() {
        return syncAccountManager.getApiClient();
    }

    /** The id of the person the app works for. */
    public String getSessionToken() {
        return syncAccountManager.getToken();
    }

    /** True when an account is linked and a person is chosen. */
    public boolean isReady() {
        // checkSession returns the same answer, so callers of either method see false when the
        // account has no current user.
        return syncAccountManager.isLoggedIn() && syncAccountManager.hasCurrentUser();
    }

    public boolean checkSession() {
        return isReady();
    }

    public ActionBarHelper getActionBarHelper() {
        return new ActionBarHelper(getSupportActionBar());
    }

    public void showProgress() {
        // Built once on first use and reused, so repeated showProgress calls never stack dialogs.
        // The user cannot cancel it, so only hideProgress closes it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(getString(R.string.cargando));
        }
        progressDialog.show();
    }

    public void hideProgress() {
        // Does nothing when no dialog was ever built or it is already hidden, so extra hide calls
        // have no effect.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void showLoading() {
        showProgress();
    }

    @Override
    public void hideLoading() {
        hideProgress();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Both the success and the end of a request only close the loading dialog; no other state
     * changes.
     */
    @Override
    public void onRequestSuccess() {
        hideLoading();
    }

    @Override
    public void onRequestEnd() {
        hideLoading();
    }

    @Override
    public String getEntityId() {
        // The entity id given to ActivityHost callers is the sync account token.
        return getSessionToken();
    }

    @Override
    public ApiAccountFacade getAccountFacade() {
        return getApiClient();
    }

    /** The action bar settings the screens change. */
    public static class ActionBarHelper {
        private final ActionBar actionBar;

        ActionBarHelper(ActionBar actionBar) {
            this.actionBar = actionBar;
        }

        /** Shows the up arrow on the action bar. */
        public void setHomeEnabled(boolean enabled) {
            // getSupportActionBar is null when the theme has no action bar, and the setting is
            // then skipped silently.
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(enabled);
            }
        }
    }
}

/*
 * Handles the cancel button of the search screen: it stops the shared device manager and then
 * closes the activity.
 */
package com.fennerio.admin.apps.devices.ixdadex.obrerex;

import android.app.Activity;
import android.view.View;

import com.fennerio.admin.AppSingleton;

import app.config2.AppConfig;
import app.config2.ManagerProvider;

import java.util.Objects;

public final class CancelClickListener implements View.OnClickListener {

    public final IxdadexObrerexSearchActivity activity;

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        Objects.requireNonNull(activity);
        ((AppConfig) ManagerProvider.getInstance(AppSingleton.getInstance().getContext())).stopManager();
        activity.finish();
    }

    public CancelClickListener(IxdadexObrerexSearchActivity activity) {
        this.activity = activity;
    }
}

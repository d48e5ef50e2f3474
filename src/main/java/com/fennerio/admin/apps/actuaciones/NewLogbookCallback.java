/*
 * Handles the reply to posting a new entry, hiding the progress first on every path. A returned
 * entry with an id finishes the screen with code 100. A missing entry, a missing id or an error
 * stores the entry locally through saveLogbookAndFinish, which finishes with RESULT_OK.
 */
package com.fennerio.admin.apps.actuaciones;

import android.util.Log;

import account.ResultCallback;

import com.fennerio.api.entities.ApiLogbook;

class NewLogbookCallback
        extends ResultCallback {

    final ActuacionDetailActivity activity;
    final ApiLogbook logbook;

    NewLogbookCallback(ActuacionDetailActivity activity,
                       ApiLogbook logbook) {
        this.activity = activity;
        this.logbook = logbook;
    }

    @Override
    public void onError(Exception error) {
        Log.d(ActuacionDetailActivity.TAG, "enviarNuevaActuacion - KO");
        activity.hideProgress();
        ActuacionDetailActivity.saveLogbookAndFinish(activity, logbook);
    }

    @Override
    public void onSuccess2(Object result) {
        // The cast expects an ApiLogbook; any other result type throws ClassCastException.
        ApiLogbook savedLogbook = (ApiLogbook) result;
        activity.hideProgress();
        if (savedLogbook != null
                && savedLogbook.getId() != null) {
            Log.d(ActuacionDetailActivity.TAG, "enviarNuevaActuacion - OK");
            activity.setResult(100);
            activity.finish();
        } else {
            Log.d(ActuacionDetailActivity.TAG, "enviarNuevaActuacion - KO");
            ActuacionDetailActivity.saveLogbookAndFinish(activity, logbook);
        }
    }

}

/*
 * Opens the new-signature screen from the screen that shows an existing signature, using
 * FLAG_ACTIVITY_CLEAR_TOP. It calls startActivity, so no result returns to the caller.
 */
package com.fennerio.admin.adaptaciones.llarisalut.activities;

import android.content.Intent;
import android.view.View;

class OpenNuevaFirmaListener implements View.OnClickListener {

    final FirmaConsentimientoActivity activity;

    OpenNuevaFirmaListener(FirmaConsentimientoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        final NuevaFirmaConsentimientoActivity_.NuevaFirmaIntentBuilder intent =
                new NuevaFirmaConsentimientoActivity_.NuevaFirmaIntentBuilder(activity);
        intent.flags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Intent intent1 = intent.get();
        activity.startActivity(intent1);
    }
}

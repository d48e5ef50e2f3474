/*
 * Sends a tap to the right signature screen for the activity's person. If informed consent is
 * already recorded, it opens the existing-signature view; otherwise it goes straight to capturing
 * a new signature.
 */
package com.fennerio.admin.adaptaciones.llarisalut.activities;

import android.content.Intent;
import android.view.View;

/**
 * Inicia el Actividad para firmar el consentimiento informado
 */
class SignatureNavigationListener implements View.OnClickListener {

    final ConsentimientoInformadoActivity activity;

    SignatureNavigationListener(ConsentimientoInformadoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // activity.person must be set before the tap. Both branches use FLAG_ACTIVITY_CLEAR_TOP
        // and a plain start, so no result comes back.
        if (activity.person.isInformedConsent()) {
            final FirmaConsentimientoActivity_.FirmaIntentBuilder intent =
                    new FirmaConsentimientoActivity_.FirmaIntentBuilder(activity);
            intent.flags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Intent intent1 = intent.get();
            activity.startActivity(intent1);
        } else {
            final NuevaFirmaConsentimientoActivity_.NuevaFirmaIntentBuilder intent =
                    new NuevaFirmaConsentimientoActivity_.NuevaFirmaIntentBuilder(activity);
            intent.flags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Intent intent1 = intent.get();
            activity.startActivity(intent1);
        }
    }
}

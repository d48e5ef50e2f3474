/*
 * Handles a click by opening the device camera through the standard image-capture intent, so the
 * photo result comes back to the consent-signature activity that owns this listener.
 */
package com.fennerio.admin.adaptaciones.llarisalut.activities;

import android.content.Intent;
import android.view.View;

class CaptureImageListener implements View.OnClickListener
{
    final NuevaFirmaConsentimientoActivity activity;

    CaptureImageListener(NuevaFirmaConsentimientoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Launch the camera only if some app can handle the capture intent
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            // Request code 1 is how the activity's onActivityResult can tell this capture result
            // apart; if no camera app resolves, the click does nothing.
            activity.startActivityForResult(intent, 1);
        }
    }
}

/*
 * On click, empties both input modes, removing any captured bitmap from the image view and erasing
 * the signature pad, whichever is showing.
 */
package com.fennerio.admin.adaptaciones.llarisalut.activities;

import android.view.View;

class ClearSignatureListener implements View.OnClickListener
{
    final NuevaFirmaConsentimientoActivity activity;

    ClearSignatureListener(NuevaFirmaConsentimientoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.capturedImage.setImageBitmap(null);
        activity.signaturePad.clear();
    }
}

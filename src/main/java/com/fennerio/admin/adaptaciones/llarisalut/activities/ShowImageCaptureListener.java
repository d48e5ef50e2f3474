/*
 * Switches the consent screen to photo mode on click. It shows the image view, hides the signature
 * pad, clears the signature-pad flag, swaps the hint and send-button texts to their image
 * versions, and moves the selected highlight from the signature tab to the image tab. It mirrors
 * ShowSignaturePadListener exactly.
 */
package com.fennerio.admin.adaptaciones.llarisalut.activities;

import android.view.View;

import com.fennerio.manager.R;

class ShowImageCaptureListener  implements View.OnClickListener
{
    final NuevaFirmaConsentimientoActivity activity;

    ShowImageCaptureListener(NuevaFirmaConsentimientoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.capturedImage.setVisibility(View.VISIBLE);
        activity.signaturePad.setVisibility(View.GONE);
        // False marks image mode; ShowSignaturePadListener sets it back to true.
        activity.useSignaturePad=false;
        activity.tipText.setText(activity.getResources().getString(R.string.pulse_capturar_imagen));
        activity.sendButton.setText(activity.getResources().getString(R.string.enviar_imagen));
        activity.showImageButton.setBackground(activity.getResources().getDrawable(R.drawable.selector_selected_background));
        activity.showImageButton.setTextColor(activity.getResources().getColor(android.R.color.white));
        // A null background removes the highlight from the inactive tab, whose text returns to the
        // theme color.
        activity.showSignatureButton.setBackground(null);
        activity.showSignatureButton.setTextColor(activity.getResources().getColor(R.color.llarisaluttheme_color));
    }
}

/*
 * Switches the consent screen to signature mode on click. It shows the pad, hides the captured
 * image, sets the signature-pad flag, swaps the hint and send-button texts to their signature
 * versions, and moves the selected highlight to the signature tab. It is the exact inverse of
 * ShowImageCaptureListener.
 */
package com.fennerio.admin.adaptaciones.llarisalut.activities;

import android.view.View;

import com.fennerio.manager.R;

class ShowSignaturePadListener implements View.OnClickListener
{
    final NuevaFirmaConsentimientoActivity activity;

    ShowSignaturePadListener(NuevaFirmaConsentimientoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        activity.signaturePad.setVisibility(View.VISIBLE);
        activity.capturedImage.setVisibility(View.GONE);
        // True marks signature mode; ShowImageCaptureListener clears it again.
        activity.useSignaturePad=true;
        activity.tipText.setText(activity.getResources().getString(R.string.firmar_sobre_pantalla));
        activity.sendButton.setText(activity.getResources().getString(R.string.enviar_firma));
        activity.showSignatureButton.setBackground(activity.getResources().getDrawable(R.drawable.selector_selected_background));
        activity.showSignatureButton.setTextColor(activity.getResources().getColor(android.R.color.white));
        // Clearing the background drops the highlight from the image tab, and its text takes the
        // theme color.
        activity.showImageButton.setBackground(null);
        activity.showImageButton.setTextColor( activity.getResources().getColor(R.color.llarisaluttheme_color));
    }
}

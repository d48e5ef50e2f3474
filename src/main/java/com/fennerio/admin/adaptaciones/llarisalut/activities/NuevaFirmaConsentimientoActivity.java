/*
 * Holds the views and state of the screen where a consent signature is captured, either drawn on a
 * SignaturePad or taken as a camera photo. The listeners bound to it read useSignaturePad,
 * signaturePad and capturedBitmap to choose the image. UploadCallback reports the upload result
 * back on this screen.
 */
package com.fennerio.admin.adaptaciones.llarisalut.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fennerio.admin.ElderBaseActivity;
import com.fennerio.manager.R;
import com.github.gcacace.signaturepad.views.SignaturePad;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import app.sync.SyncAccountManager;

public class NuevaFirmaConsentimientoActivity extends ElderBaseActivity {

    public static final int requestCode2 = 0;

    private static final int CAMERA_PIC_REQUEST = 1;

    TextView tipText;

    Button cancelButton;

    Button sendButton;

    Button showSignatureButton;

    Button showImageButton;

    Button clearButton;

    ImageView capturedImage;
    /**
     * Stays null until a camera result arrives with RESULT_OK. While it is null, a send in photo
     * mode is ignored.
     */
    Bitmap capturedBitmap;

    SignaturePad signaturePad;

    SyncAccountManager accountManager;

    boolean useSignaturePad = true; // si es falso se usara la imagen

    /**
     * Method that is called when the take picture method has finished
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // if the result is capturing Image
        if (requestCode == CAMERA_PIC_REQUEST) {
            // A cancelled or failed result leaves any earlier photo and its preview unchanged.
            if (resultCode == RESULT_OK) {
                // bitmap picture
                capturedBitmap = (Bitmap) data.getExtras().get("data");
                capturedImage.setImageBitmap(capturedBitmap);
            }
        }
    }

    /**
     * This is an inner class, so each instance is tied to the activity that created it and can
     * call that activity's toast, progress and finish methods.
     */
    class UploadCallback implements RequestListener {

        @Override
        public void onRequestFailure(SpiceException spiceException) {

            // Hides the progress indicator first, then shows the error text followed by the
            // exception's message.
            hideProgress();
            Toast.makeText(
                    NuevaFirmaConsentimientoActivity.this, getString(R.string.error_subida_foto) + spiceException.getMessage(), Toast.LENGTH_LONG)
                    .show();
        }

        @Override
        public void onRequestSuccess(Object o) {
            String response = (String) o;
            Toast.makeText(
                    NuevaFirmaConsentimientoActivity.this, getString(R.string.envio_completado), Toast.LENGTH_LONG)
                    .show();
            hideProgress();

            // close and finish
            finish();
        }
    }
}

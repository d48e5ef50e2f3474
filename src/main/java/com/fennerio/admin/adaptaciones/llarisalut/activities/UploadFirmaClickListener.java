/*
 * Uploads the consent signature when send is tapped. It takes the drawn signature or the captured
 * photo, writes it as PNG into a file in the app cache, and queues a FileUploadByKeyRequest with
 * the account token on the activity's RoboSpice manager. UploadCallback then reports the outcome
 * on the activity.
 */
package com.fennerio.admin.adaptaciones.llarisalut.activities;

import android.graphics.Bitmap;
import android.view.View;

import com.octo.android.robospice.request.CachedSpiceRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import app.request.FileUploadByKeyRequest;

class UploadFirmaClickListener implements View.OnClickListener {

    final NuevaFirmaConsentimientoActivity activity;

    UploadFirmaClickListener(NuevaFirmaConsentimientoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // In photo mode with no photo yet, the tap is ignored before any progress is shown.
        if (!activity.useSignaturePad && activity.capturedBitmap == null) {
            return;
        }
        activity.showProgress();
        // Every send reuses this one cache file. createNewFile does nothing if the file already
        // exists, and the stream below overwrites its contents.
        String filename = "temp.jpeg";
        try {

            File file = new File(activity.getApplicationContext()
                    .getCacheDir(), filename);
            file.createNewFile();

            Bitmap bm = null;

            if (activity.useSignaturePad) {
                bm = activity.signaturePad.getSignatureBitmap(); // firma
            } else {
                // Not null here; the click is ignored above until a photo is taken.
                bm = activity.capturedBitmap; // bitmap carregat de la camera
            }

            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            bm.compress(Bitmap.CompressFormat.PNG, 100 /*ignored for PNG */, bos);
            byte[] bitmapdata = bos.toByteArray();

            FileOutputStream fos = new FileOutputStream(file);
            fos.write(bitmapdata);
            fos.flush();
            fos.close();

            // The request is given the file itself, so the file must be fully written and closed
            // before this line.
            FileUploadByKeyRequest uploadInformedConsentWithImageRequest = new FileUploadByKeyRequest(activity.accountManager.getToken(), file);

            activity.getSpiceManager().execute(
                    new CachedSpiceRequest<>(uploadInformedConsentWithImageRequest, "UploadInformedConsentWithImageRequest", -1L),
                    activity.new UploadCallback());

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}

/*
 * Edits a contact's name and email, saves it through a SpiceManager request and then closes with
 * RESULT_OK. If a photo was picked, it is uploaded first for the contact the server returned.
 * fillForm shows an existing contact, and onActivityResult keeps a picked photo in avatarFile and
 * shows it as the preview. saveContact's result listener hands the saved contact to
 * uploadAvatarAndFinish. Two pieces of state steer this path: contact chooses between create and
 * update, and avatarFile decides whether an upload happens.
 */
package com.fennerio.admin.apps.contacts;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;

import com.fennerio.admin.ElderBaseActivity;
import com.fennerio.api.entities.ApiContact;
import com.fennerio.manager.R;
import com.octo.android.robospice.request.SpiceRequest;
import com.squareup.picasso.Picasso;

import java.io.File;

import app.listener.BaseRequestListener;
import app.request.ContactSaveRequest;
import app.request.ContactUpdateRequest;
import app.util3.AndroidUtils;
import logging.AppLogger;
import picker.ImagePicker;
import picker.ImagePickerCallback;

/**
 * Adds a contact of the person, or edits the one given as CONTACT_EXTRA, with an optional photo
 * that is uploaded once the contact is saved.
 */
public class EditContactInfoActivity extends ElderBaseActivity {

    ImageView avatarView;
    EditText nameEdit;
    EditText phoneEdit;
    EditText emailEdit;
    EditText addressEdit;
    EditText remarksEdit;

    /** The contact being edited; null when a new one is added. */
    ApiContact contact;

    /** The photo picked for the contact, uploaded after saving. */
    File avatarFile;

    /**
     * Only the name, the email and the avatar are filled in; with no contact the form stays as
     * laid out. An avatar URL that fails to load shows user_icon instead.
     */
    void fillForm() {
        if (contact != null) {
            nameEdit.setText(contact.getName());
            emailEdit.setText(contact.getEmail());
            if (!TextUtils.isEmpty(contact.getAvatarUrl())) {
                Picasso.get().load(contact.getAvatarUrl()).error(R.drawable.user_icon).into(avatarView);
            }
        }
    }

    /**
     * A name that is empty or only spaces, such as "  ", stops here with an error on the field,
     * and no request is sent.
     */
    void saveContact() {
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            nameEdit.setError(getString(R.string.campo_obligatorio));
            return;
        }
        // When editing, the same ApiContact object is changed in place, so any field not set here
        // keeps the value it came with.
        ApiContact edited = contact != null ? contact : new ApiContact();
        edited.setName(name);
        edited.setEmail(emailEdit.getText().toString().trim());

        // contact, not edited, chooses the request: null gives ContactSaveRequest, and anything
        // else gives ContactUpdateRequest keyed by the existing id.
        SpiceRequest<ApiContact> request = contact == null ? new ContactSaveRequest(getSessionToken(), edited)
                : new ContactUpdateRequest(getSessionToken(), contact.getId(), edited);
        showLoading();
        getSpiceManager().execute(request, new BaseRequestListener<ApiContact>(this) {
            @Override
            public void onResult(ApiContact saved) {
                showLoading();
                // The photo goes with the id of the contact the server returned; for a new
                // contact, that is the only place the id comes from.
                uploadAvatarAndFinish(saved);
            }
        });
    }

    /** Uploads the picked photo (if any) for the saved contact and closes with RESULT_OK. */
    protected void uploadAvatarAndFinish(final ApiContact contact) {
        // Starts as true, so having no photo counts as success and no error toast is shown.
        boolean uploaded = true;
        if (avatarFile != null) {
            try {
                // Any exception from the upload is caught and only logged, so a failed photo never
                // stops the contact from being reported as saved.
                getApiClient().addContactPhoto(getSessionToken(), String.valueOf(contact.getId()), avatarFile);
            } catch (Exception e) {
                AppLogger.error(e, "addContactPhoto");
                uploaded = false;
            }
        }
        // A final copy is needed so the anonymous Runnable can read the flag.
        final boolean photoSaved = uploaded;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                if (!photoSaved) {
                    AndroidUtils.showCustomToast(EditContactInfoActivity.this, getString(R.string.error_subir_foto_contacto));
                }
                // RESULT_OK is set even when the photo upload failed, because the contact itself
                // was saved; the toast is the only sign of the failure.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ImagePicker checks requestCode to tell whether the result is its own. The callback keeps
        // the picked file for the later upload and decodes it at full size for the preview.
        ImagePicker.handleActivityResult(requestCode, resultCode, data, this, new ImagePickerCallback() {
            @Override
            public void onImagePicked(File imageFile, ImagePicker.ImageSource source, int requestCode) {
                avatarFile = imageFile;
                avatarView.setImageBitmap(BitmapFactory.decodeFile(imageFile.getPath()));
            }

            @Override
            public void onImagePickerError(Exception e, ImagePicker.ImageSource source, int requestCode) {
                AppLogger.error(e, "image picker");
            }
        });
    }
}

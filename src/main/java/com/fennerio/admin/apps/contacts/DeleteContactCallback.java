/*
 * Handles the outcome of a contact delete started by ContactsFragment. On success it drops the
 * cached contact list under the key loadContacts uses, removes the contact from the current
 * adapter and confirms with a toast. Any exception during those steps is reported to Crashlytics
 * instead of being thrown. On error it only shows an error toast.
 */
package com.fennerio.admin.apps.contacts;

import android.widget.Toast;

import account.ResultCallback;

import normebex.ContactList;

import com.fennerio.api.entities.ApiContact;
import com.fennerio.manager.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.request.ContactsRequest;

import app.util3.AndroidUtils;

class DeleteContactCallback extends ResultCallback {
    final ContactsFragment fragment;
    final ApiContact contact;

    DeleteContactCallback(ContactsFragment f, ApiContact contact) {
        this.fragment = f;
        this.contact = contact;
    }

    @Override
    public void onSuccess(Object response) {
        final String result = (String)response;
        try {
            final ContactsRequest request = new ContactsRequest(fragment.accountId);
            // Without this, a reload within 60 s could reuse the cached list that still holds the
            // deleted contact.
            fragment.spiceManager.removeDataFromCache(ContactList.class, request.getCacheKey());
            fragment.adapter.removeItem(this.contact);
            fragment.adapter.notifyDataSetChanged();
            Toast.makeText(fragment.context, fragment.getString(R.string.contacto_eliminado), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onError(Exception exception) {
        AndroidUtils.showCustomToast(fragment.context, fragment.getString(R.string.error_borrar_contacto));
    }

}

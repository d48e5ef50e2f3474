/*
 * Feeds a list of ApiContact items to ContactItemView rows.
 */
package com.fennerio.admin.apps.contacts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fennerio.api.entities.ApiContact;

import app.views.ContactItemView;
import app.views.ListBaseAdapter;

public class ContactsAdapter extends ListBaseAdapter<ApiContact> {

	public ContactsAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ApiContact contact = getItem(position);
		
		// Reuses the recycled row when there is one and builds a new ContactItemView only when
		// convertView is null; the cast relies on every recycled row coming from this adapter.
		convertView = (convertView == null ? new ContactItemView(getContext()) : convertView);
		((ContactItemView)convertView).setContact(contact);
		
		return convertView;
	}

}

/*
 * Lists participants in multiple-choice rows. The base adapter builds the checkable row, and
 * getView replaces the text it would take from toString with the participant's name.
 */
package com.fennerio.admin.apps.messages;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fennerio.api.entities.tele.ApiTeleParticipant;

import java.util.List;

/**
 * Participants listed by name.
 */
public class ParticipantAdapter extends ArrayAdapter<ApiTeleParticipant> {

	public ParticipantAdapter(Context context, List<ApiTeleParticipant> participants) {
		super(context, android.R.layout.simple_list_item_multiple_choice, participants);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The root of the platform multiple-choice row layout is a CheckedTextView, so the cast to
		// TextView holds.
		TextView view = (TextView) super.getView(position, convertView, parent);
		view.setText(getItem(position).getName());
		return view;
	}
}

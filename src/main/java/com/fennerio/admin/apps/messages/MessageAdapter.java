/*
 * Adapts one conversation's message list into rows, using the layout id passed in for every row.
 * Each row shows the text, the formatted creation date or nothing, and an attachment count that is
 * hidden when there are no files.
 */
package com.fennerio.admin.apps.messages;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.util3.AndroidUtils;
import com.fennerio.api.entities.tele.ApiTeleConversation;
import com.fennerio.api.entities.tele.ApiTeleMessage;
import com.fennerio.manager.R;

/**
 * The messages of one conversation, oldest first: text, date and the number of attached files.
 */
public class MessageAdapter extends ArrayAdapter<ApiTeleMessage> {

	/** Implemented by the screen that shows the messages. */
	public interface MessageActionListener {
	}

	private final int layout;
	private MessageActionListener listener;

	public MessageAdapter(Context context, ApiTeleConversation conversation, int layout) {
		super(context, layout, conversation.getMessages());
		this.layout = layout;
	}

	public void setListener(MessageActionListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views carry no holder, so each call looks the three views up again.
		View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
		ApiTeleMessage message = getItem(position);
		((TextView) view.findViewById(R.id.messageText)).setText(message.getText());
		((TextView) view.findViewById(R.id.messageDate)).setText(
				message.getDateCreated() != null ? AndroidUtils.formatDate(message.getDateCreated().getTime()) : "");
		int files = message.getFiles() != null ? message.getFiles().size() : 0;
		TextView filesView = view.findViewById(R.id.messageFiles);
		// With 0 files the count line is hidden. Its text is still set, so a recycled row never
		// keeps an old count.
		filesView.setVisibility(files > 0 ? View.VISIBLE : View.GONE);
		filesView.setText(getContext().getString(R.string.adjuntos, files));
		return view;
	}
}

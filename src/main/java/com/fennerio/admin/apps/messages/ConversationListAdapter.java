/*
 * Adapts a list of conversations for a ListView, reusing row views through a view holder. The
 * constructor also stores the same list in ConversationCache, so the cache holds exactly what this
 * adapter was built with. Each row shows the subject, the participant names joined by commas, and
 * the text and date of the last message.
 */
package com.fennerio.admin.apps.messages;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.util3.AndroidUtils;
import com.fennerio.api.entities.tele.ApiTeleConversation;
import com.fennerio.api.entities.tele.ApiTeleMessage;
import com.fennerio.manager.R;

import java.util.List;

/**
 * Rows of the conversation list: subject, participants, last message and its date. Conversations
 * with unread messages are shown on a light gray background. The shown list is also put in the
 * conversation cache, whose participants the compose screen offers.
 */
public class ConversationListAdapter extends ArrayAdapter<Object> {
	private final List<ApiTeleConversation> items;
	private final Activity activity;

	/**
	 * The untyped list is both the base adapter's backing list and the typed items field.
	 * getConversation and getView read the typed field, which is the same list object.
	 */
	public ConversationListAdapter(Activity activity, List items) {
		super(activity, R.layout.conversations_list_item, items);
		this.items = items;
		this.activity = activity;
		ConversationCache.getInstance(activity).setConversations(items);
	}

	public ApiTeleConversation getConversation(int position) {
		return items.get(position);
	}

	static class ConversationItemViewHolder {
		protected TextView subjectView;
		protected TextView fromView;
		protected TextView bodyView;
		protected TextView dateView;
		protected View rootView;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ConversationItemViewHolder holder;

		// A new row is inflated only when no recycled view is offered. Recycled rows carry their
		// holder in the tag.
		if (view == null) {
			LayoutInflater inflator = activity.getLayoutInflater();
			view = inflator.inflate(R.layout.conversations_list_item, null);
			holder = new ConversationItemViewHolder();
			holder.subjectView = (TextView) view.findViewById(R.id.conversationListItemSubject);
			holder.fromView = (TextView) view.findViewById(R.id.conversationListItemFrom);
			holder.bodyView = (TextView) view.findViewById(R.id.conversationListItemBody);
			holder.dateView = (TextView) view.findViewById(R.id.conversationListItemDate);
			holder.rootView = view.findViewById(R.id.conversationListRootView);
			view.setTag(holder);
		} else {
			holder = (ConversationItemViewHolder) view.getTag();
		}

		ApiTeleConversation item = items.get(position);
		holder.subjectView.setText(item.getSubject());
		String names = "";
		if (item.getParticipants() != null) {
			for (int i = 0; i < item.getParticipants().size(); i++) {
				// A separator follows every name but the last, so participants A and B give "A,
				// B". With no participants the text stays empty.
				names += item.getParticipants().get(i).getName() + (i < item.getParticipants().size() - 1 ? ", " : "");
			}
		}
		holder.fromView.setText(names);
		// Body and date are cleared first because a recycled row still shows the previous
		// conversation's values.
		holder.bodyView.setText("");
		holder.dateView.setText("");
		if (item.getMessages() != null && !item.getMessages().isEmpty()) {
			// The last element of the messages list is the one shown.
			ApiTeleMessage last = item.getMessages().get(item.getMessages().size() - 1);
			holder.bodyView.setText(last.getText());
			if (last.getDateCreated() != null) {
				holder.dateView.setText(AndroidUtils.formatDate(last.getDateCreated().getTime()));
			}
		}
		// The background is set in both branches so a recycled gray row does not stay gray.
		if (item.getUnread() != null && item.getUnread() > 0) {
			holder.rootView.setBackgroundColor(Color.LTGRAY);
		} else {
			holder.rootView.setBackgroundColor(Color.TRANSPARENT);
		}
		return view;
	}
}

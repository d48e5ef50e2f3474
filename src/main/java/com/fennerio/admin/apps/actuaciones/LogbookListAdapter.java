/*
 * Shows logbook entries as list rows built from the conversations list item layout. getCount,
 * getItem, getLogbook and getView all read the list given to the constructor. getView reuses a
 * recycled row's holder from its tag when it can. It fills subject, body and formatted creation
 * date, hides the sender field, and shades rows whose entry has no id.
 */
package com.fennerio.admin.apps.actuaciones;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.util3.AndroidUtils;
import com.fennerio.admin.apps.messages.ConversationCache;
import com.fennerio.api.entities.ApiLogbook;
import com.fennerio.manager.R;

import java.util.ArrayList;
import java.util.List;

public class LogbookListAdapter extends ArrayAdapter<Object> {
	private List<ApiLogbook> items = new ArrayList<ApiLogbook>();
	private final Activity activity;

	public LogbookListAdapter(Activity activity, List<ApiLogbook> items) {
		// The raw cast hands the same list instance to ArrayAdapter, which expects a list of
		// Object.
		super(activity, R.layout.conversations_list_item, (List)items);
		this.items= items;
		this.activity = activity;
		ConversationCache.getInstance(activity);
	}

	public ApiLogbook getLogbook(int position) {
		return (ApiLogbook) items.get(position);
	}

	/**
	 * The count comes from the stored list directly, so it always matches what getView indexes
	 * into.
	 */
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return (ApiLogbook) items.get(position);
	}

	/**
	 * Caches the row's child views so findViewById runs only once per inflated row, not on every
	 * rebind.
	 */
	static class LogbookItemViewHolder {
		protected TextView subjectView;
		protected TextView fromView;
		protected TextView bodyView;
		protected TextView dateView;
		protected View rootView;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		LogbookItemViewHolder holder = null;

		// A null convertView means a fresh row must be inflated and given a holder; otherwise the
		// holder stored in its tag is reused.
		if(view == null) {
			LayoutInflater inflator = activity.getLayoutInflater();
			view = inflator.inflate(R.layout.conversations_list_item, null);
			holder = new LogbookItemViewHolder();
			holder.subjectView = (TextView) view.findViewById(R.id.conversationListItemSubject);
			holder.fromView = (TextView) view.findViewById(R.id.conversationListItemFrom);
			holder.bodyView = (TextView) view.findViewById(R.id.conversationListItemBody);
			holder.dateView = (TextView) view.findViewById(R.id.conversationListItemDate);
			holder.rootView = view.findViewById(R.id.conversationListRootView);
			view.setTag(holder);
		} else {
			holder = (LogbookItemViewHolder) view.getTag();
		}

		ApiLogbook item = items.get(position);

		// Any exception while filling the texts is logged and the row is still returned. For
		// example, a null creation date throws at getTime().
		try {
			String[] tipos = activity.getResources().getStringArray(R.array.actuacion_tipos);
			holder.subjectView.setText(item.getSubject());
			holder.fromView.setVisibility(View.INVISIBLE);
			holder.bodyView.setText(item.getBody());
			holder.dateView.setText(AndroidUtils.formatDate(item.getDateCreated().getTime()));
		} catch(Exception e) {
			android.util.Log.e("LogBooksAdapter", "getView - ERROR", e);
		}
		// Both branches set a colour, so a recycled row never keeps the shade of the entry it
		// showed before. Entries with a null id get light gray.
		if (item.getId()!=null) {
			holder.rootView.setBackgroundColor(Color.TRANSPARENT);
		} else {
			holder.rootView.setBackgroundColor(Color.LTGRAY);
		}

		return view;
	}
}

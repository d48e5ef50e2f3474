/*
 * Shows a fixed array of menu entries as rows with an icon and a title. Two entries also show an
 * unread conversation count read from Hawk storage, which is read again each time the row is
 * bound.
 */
package app.adapters2;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennerio.manager.R;
import com.orhanobut.hawk.Hawk;

import app.sync.HealthEntry;

public class MenuAdapter extends ArrayAdapter<HealthEntry> {
	private final Context context;
	private final HealthEntry[] values;

	public MenuAdapter(Context context, HealthEntry[] entries) {
		// No list is passed to the base adapter, so getCount is overridden to read the array.
		super(context, R.layout.admin_menu_element);
		this.context = context;
		this.values = entries;
	}

	@Override
	public int getCount() {
		// The array must not be null, or this call throws.
		return values.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuViewHolder holder;
		View rowView = convertView;
		if (rowView == null) {
			// The context must be an Activity, or this cast throws.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			rowView = inflater.inflate(R.layout.admin_menu_element, null);

			holder = new MenuViewHolder();
			LinearLayout layout = (LinearLayout) rowView.findViewById(R.id.operationLayout);
			holder.icon = (ImageView) rowView.findViewById(R.id.operationIcon);
			holder.name = (TextView) rowView.findViewById(R.id.operationName);

			rowView.setTag(holder);
		}

		holder = (MenuViewHolder) rowView.getTag();
		holder.icon.setImageResource(values[position].getIconRes());

		// An entry with order 109 shows the count stored under the person key, and order 115 shows
		// the total count. A missing key counts as 0, which shows the bare title; a count of 3
		// gives "Title (3)".
		if (values[position].getOrder() == 109) {
			long unreadConversations = Hawk.get("PERSON_UNREAD_CONVERSATIONS_KEY", 0L);
			if (unreadConversations > 0) {
				String burble = " (" + unreadConversations + ")";
				holder.name.setText(values[position].getTitle() + burble);
			} else {
				holder.name.setText(values[position].getTitle());
			}
		} else if (values[position].getOrder() == 115) {
			long unreadConversations = Hawk.get("TOTAL_UNREAD_CONVERSATIONS_KEY", 0L);
			if (unreadConversations > 0) {
				String burble = " (" + unreadConversations + ")";
				holder.name.setText(values[position].getTitle() + burble);
			} else {
				holder.name.setText(values[position].getTitle());
			}
		} else {
			holder.name.setText(values[position].getTitle());
		}

		return rowView;
	}
	/**
	 * Holds the icon and title views of a row so that a reused row skips findViewById.
	 */
	static class MenuViewHolder {
		protected ImageView icon;
		protected TextView name;
	}
}

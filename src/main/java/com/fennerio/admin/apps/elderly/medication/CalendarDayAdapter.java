/*
 * List adapter that shows one row per DateTime in the supplied list, with the day of the month and
 * the full weekday name, reusing row views through a small holder object kept in each view's tag.
 */
package com.fennerio.admin.apps.elderly.medication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fennerio.manager.R;

import java.util.List;

import org.joda.time.DateTime;

public class CalendarDayAdapter extends ArrayAdapter {

	private final Context context;

	private final List<DateTime> items;

	public CalendarDayAdapter(Context context, List<DateTime> items) {

		// The superclass gets no items; getCount and getItem are overridden to read the items list
		// directly, so the rows always follow that list.
		super(context, R.layout.elderly_calendar_day_item);
		this.context = context;
		this.items = items;

	}

	@Override
	public int getCount() {

		return items.size();

	}

	@Override
	public Object getItem(int i) {

		return items.get(i);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated only when no recycled view is offered; the holder caches its two
		// text views so later bindings skip findViewById.
		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.elderly_calendar_day_item, null);

			CalendarDayViewHolder viewHolder = new CalendarDayViewHolder();
			viewHolder.dayNumberText = (TextView) convertView.findViewById(R.id.calendarDayNumber);
			viewHolder.dayNameText = (TextView) convertView.findViewById(R.id.calendarDayName);

			convertView.setTag(viewHolder);
		}

		CalendarDayViewHolder viewHolder = (CalendarDayViewHolder) convertView.getTag();

		DateTime date = items.get(position);

		viewHolder.dayNumberText.setText(String.valueOf(date.getDayOfMonth()));
		viewHolder.dayNameText.setText(String.valueOf(date.toString("EEEE")));
		
		return convertView;
	}

	static class CalendarDayViewHolder {

		protected TextView dayNumberText;

		protected TextView dayNameText;

	}
}

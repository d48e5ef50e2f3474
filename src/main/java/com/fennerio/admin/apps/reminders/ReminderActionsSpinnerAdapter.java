/*
 * Spinner adapter over a list of OptionItem that shows each item's label and returns the
 * OptionItem itself as the selected item. The closed spinner view and the dropdown rows both
 * inflate the platform's simple_spinner_dropdown_item layout, reusing a recycled view when one is
 * passed in. The closed view is 30dp tall with its text at the bottom, and each dropdown row is
 * 48dp tall.
 */
package com.fennerio.admin.apps.reminders;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class ReminderActionsSpinnerAdapter extends ArrayAdapter {

    private Context context;

    /**
     * The caller's list; the count, items and labels are all read from it, so its order decides
     * positions.
     */
    private ArrayList<OptionItem> items;

    public ReminderActionsSpinnerAdapter(final Context context, final int textViewResourceId, final ArrayList<OptionItem> objects) {
        super(context, textViewResourceId, objects);
        this.context=context;
        items=objects;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        if(convertView == null) {
            convertView = View.inflate(getContext(), android.R.layout.simple_spinner_dropdown_item, null);
        }

        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(items.get(position).getLabel());

        // applyDimension turns dp into pixels and the int cast truncates: at density 2.0, 48dp
        // gives 96px.
        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                        context.getResources().getDisplayMetrics())));

        return convertView;

    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null) {
            convertView = View.inflate(getContext(), android.R.layout.simple_spinner_dropdown_item, null);
        }
        // Any failure while filling the row, such as a position outside items, is only logged, and
        // the view is returned as it stands.
        try{
            TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
            textView.setText(items.get(position).getLabel());
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                            context.getResources().getDisplayMetrics())));
            textView.setGravity(Gravity.BOTTOM);

        }catch(Exception e){
            Log.e("ReminderActionsSpinnerAdapter","Error getting adapterView");
        }
        return convertView;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }


}

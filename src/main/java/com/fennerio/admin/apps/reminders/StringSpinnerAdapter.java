/*
 * Spinner adapter over a String array that shows each string as a row and returns the string
 * itself as the selected item. The closed spinner view is 30dp tall with bottom-aligned text and
 * the dropdown rows are 48dp, both built from the platform's simple_spinner_dropdown_item layout,
 * reusing a recycled view when one is given.
 */
package com.fennerio.admin.apps.reminders;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

public class StringSpinnerAdapter extends ArrayAdapter {

    private Context context;

    /**
     * A separate list built from the array; the count and row text come from it, so an empty array
     * gives a spinner with no rows.
     */
    private ArrayList<String> items;

    public StringSpinnerAdapter(final Context context, final int textViewResourceId, final String[] objects) {
        super(context, textViewResourceId, objects);
        this.context=context;
        items=new ArrayList<>(Arrays.asList(objects));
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
        textView.setText(items.get(position));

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

        // Text and height are set on every call, so a recycled view never keeps the previous row's
        // text.
        if(convertView == null) {
            convertView = View.inflate(getContext(), android.R.layout.simple_spinner_dropdown_item, null);
        }

        TextView textView = (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(items.get(position));
        // A position outside items throws here. At density 1.33 the 30dp height is 39.9px,
        // truncated to 39.
        textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                        context.getResources().getDisplayMetrics())));
        textView.setGravity(Gravity.BOTTOM);

        return convertView;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }


}

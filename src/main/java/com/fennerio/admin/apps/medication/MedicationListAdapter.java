/*
 * Row adapter for a list of medications. Each row shows the medication's name and either its
 * image, loaded from its URL, or a default pill drawable. The parent ArrayAdapter is given no
 * items, so the count and the rows both come from the list passed to the constructor.
 */
package com.fennerio.admin.apps.medication;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennerio.api.entities.ApiMedication;
import com.fennerio.manager.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MedicationListAdapter extends ArrayAdapter<ApiMedication>
{
    private final Context context;
    private final List<ApiMedication> medications;

    public MedicationListAdapter(Context context, List<ApiMedication> medications) {
        super(context, R.layout.medications_list_item);
        this.context = context;
        // The given list is stored as is, so the rows shown follow that list's contents.
        this.medications = medications;
    }

    public int getCount() {
        return medications.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Recycled rows reuse the holder stored in their tag, which skips the view lookups.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.medications_list_item, null);
            viewHolder = new ViewHolder();
            LinearLayout medicationItemView = (LinearLayout)convertView.findViewById(R.id.medicationItemView);
            viewHolder.imageView = (ImageView)convertView.findViewById(R.id.medicationItemImage);
            viewHolder.nameView = (TextView)convertView.findViewById(R.id.medicationItemName);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        ApiMedication medication = medications.get(position);

        // A null or empty URL uses the built-in drawable. Otherwise ImageLoader fills the view
        // from the URL.
        if(TextUtils.isEmpty(medication.getImageUrl())) {
            viewHolder.imageView.setImageResource(R.drawable.ic_pastillas);
        } else {
            ImageLoader.getInstance().displayImage(medication.getImageUrl(), viewHolder.imageView);
        }
        viewHolder.nameView.setText(medication.getName());

        return convertView;
    }
    static class ViewHolder {
        protected ImageView imageView;
        protected TextView nameView;
    }
}

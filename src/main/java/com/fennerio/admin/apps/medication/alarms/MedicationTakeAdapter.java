/*
 * Fills list rows with one medication take each: getView inflates the row layout only for a new
 * row, caches its four views in a ViewHolder tag, then sets the image, name, dose and, if enabled,
 * the meal-slot label from the entry at that position. getCount and getItem read the list given to
 * the constructor, which is kept by reference and not passed to ArrayAdapter, so the caller's list
 * is the data and changes to it show after notifyDataSetChanged.
 */
package com.fennerio.admin.apps.medication.alarms;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennerio.api.entities.ApiMedication;
import com.fennerio.api.entities.ApiTake;
import com.fennerio.manager.R;

import java.util.List;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MedicationTakeAdapter extends ArrayAdapter {
    private final boolean showDayTime;
    private final int layoutId;
    private  final Context context;
    private final List<MedicationTakeEntry> takes;

    /**
     * layoutId lets callers use another row layout; it must contain the four view ids that getView
     * looks up.
     */
    public MedicationTakeAdapter(Context context, List<MedicationTakeEntry> values, boolean showDayTime, int layoutId) {
        super(context, R.layout.medication_take_item);
        this.context = context;
        this.takes = values;
        this.showDayTime = showDayTime;
        this.layoutId = layoutId;
    }
    
    public MedicationTakeAdapter(Context context, List<MedicationTakeEntry> values, boolean showDayTime) {
        super(context, R.layout.medication_take_item);
        this.context = context;
        this.takes = values;
        this.showDayTime = showDayTime;
        this.layoutId = R.layout.medication_take_item;
    }

    @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Si es null lo recargamos de la vista, si no ya tiene el dato
            if (convertView == null) {
                // Inflated with a null parent, so the root layout parameters in the row file are
                // not applied.
                convertView = LayoutInflater.from(this.context).inflate(this.layoutId, null);

                ViewHolder viewHolder = new ViewHolder();
                viewHolder.image = (ImageView)convertView.findViewById(R.id.medicationImage);
                viewHolder.name = (TextView)convertView.findViewById(R.id.medicationName);
                viewHolder.dose = (TextView)convertView.findViewById(R.id.medicationDosis);
                viewHolder.dayTime = (TextView)convertView.findViewById(R.id.medicationDayTime);

                convertView.setTag(viewHolder);
            }

            // Recuperamos las vistas guardadas en la fila
            ViewHolder holder = (ViewHolder) convertView.getTag();


            MedicationTakeEntry entry = this.takes.get(position);
            ApiMedication medication = entry.getMedication();
            ApiTake take = entry.getTake();

            // Setear imagen
            if (TextUtils.isEmpty(medication.getImageUrl())) {
                holder.image.setImageResource(R.drawable.ic_pastillas);
            } else {
                DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
                builder.showImageOnLoading(R.drawable.ic_pastillas);
                builder.showImageForEmptyUri(R.drawable.ic_pastillas);
                builder.showImageOnFail(R.drawable.ic_pastillas);
                DisplayImageOptions imageOpts = builder.build();
                ImageLoader.getInstance().displayImage(medication.getImageUrl(), holder.image, imageOpts);
            }

            if (this.showDayTime) {
                holder.dayTime.setVisibility(View.VISIBLE);
                holder.dayTime.setText(DayTimeHelper.getDayTimeLabel(take.getDayTimeType(), context));
            } else {
                // GONE rather than INVISIBLE, so the hidden label takes no space in the row.
                holder.dayTime.setVisibility(View.GONE);
            }

            holder.name.setText(medication.getName());
            holder.dose.setText(take.getDose());

            return convertView;
        }

        @Override
        public int getCount() {
            return this.takes.size();
        }

        @Override
        public Object getItem(int position) {
            return this.takes.get(position);
        }

        // Referencias a las vistas de cada fila
        static class ViewHolder {
            protected ImageView image;
            protected TextView name;
            protected TextView dose;
            protected TextView dayTime;
        }
}

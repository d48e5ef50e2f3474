/*
 * Adapts an array of TimelineEvent to a RecyclerView, with one timeline_item row per element and a
 * single view type. Rows are created as TimelineViewHolder, and binding fills the holder's text
 * views and timeline colors from resources.
 */
package app.timeline;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fennerio.manager.R;

import logging.AppLogger;

public class TimelineAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    /**
     * Holds the reference passed in, and getItemCount and binding index it directly, so it must be
     * non-null.
     */
    private TimelineEvent[] items;


    public TimelineAdapter(TimelineEvent[] items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.timeline_item, parent, false);

        return new TimelineViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns TimelineViewHolder.
        TimelineViewHolder timelineViewHolder = (TimelineViewHolder) holder;

        TimelineEvent timeLineModel  = items[position];

        Context ctx  = context;
        // Any exception from resource lookups or view calls is logged and swallowed, so a failing
        // row is left partly set instead of stopping the list.
        try {
            timelineViewHolder.timeline.e(ContextCompat.getColor(ctx, R.color.kwidodefaulttheme_color), 0);
            timelineViewHolder.timeline.d(ContextCompat.getColor(ctx, R.color.kwidodefaulttheme_color), 0);

            timelineViewHolder.timeline.a().setColorFilter(ContextCompat.getColor(ctx, R.color.verde_oscuro), PorterDuff.Mode.SRC_ATOP);
            // Texts are first reset to placeholders, then the title gets the event's time and the
            // date view its description, e.g. title "Hace 10 minutos" and date "Microondas". The
            // battery line is hidden.
            timelineViewHolder.titleView.setText(null);
            timelineViewHolder.dateView.setText("null: null");

            timelineViewHolder.batteryView.setText("Bater\u00eda: null");
            timelineViewHolder.titleView.setVisibility(View.VISIBLE);
            timelineViewHolder.titleView.setText(timeLineModel.time);
            timelineViewHolder.dateView.setText(timeLineModel.description);
            timelineViewHolder.batteryView.setVisibility(View.GONE);
        } catch (Exception e) {
            AppLogger.log(e);
        }

    }




    @Override
    public int getItemViewType(int position) {
        // Always 0, matching the one layout that onCreateViewHolder inflates regardless of
        // viewType.
        return 0;
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

}

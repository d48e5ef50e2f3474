/*
 * Caches the four child views of one timeline row, looked up once by id when the holder is created
 * so that binding avoids repeated searches. The casts assume the row layout has views with these
 * ids and types.
 */
package app.timeline;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fennerio.manager.R;
import com.github.vipulasri.timelineview.TimelineView;

public class TimelineViewHolder extends RecyclerView.ViewHolder {
    public static final int VIEW_TYPE = 0;
    public TextView dateView;
    public TextView titleView;
    public TextView batteryView;
    public TimelineView timeline;

    public TimelineViewHolder(View view) {
        super(view);

        timeline = (TimelineView) view.findViewById(R.id.timelineView);
        dateView = (TextView) view.findViewById(R.id.timeline_date);
        titleView = (TextView) view.findViewById(R.id.timeline_title);
        batteryView = (TextView) view.findViewById(R.id.timeline_battery);
    }
}

/*
 * Binds AgendaItem entries to rows of a pinned-section list. Every row inflates the same layout,
 * and each item fills either the day-header text or the event block, hiding the other part.
 * getView creates a ViewHolder once per new view and tags it to the view, then routes by item type
 * to bindSectionRow or bindEventRow. getItemViewType maps header items to view type 0 and all
 * others to 1, and view type 0 is the one the pinned-section list keeps stuck to the top while
 * scrolling. Binding errors are logged, and the row keeps whatever was set before the failure.
 */
package agenda;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fennerio.admin.apps.actuaciones.ActionUtils;
import com.fennerio.manager.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import de.halfbit.pinnedsection.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;

import logging.AppLogger;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.base.AbstractDateTime;

public class AgendaEventAdapter extends ArrayAdapter implements PinnedSectionListView.PinnedSectionListAdapter {
    private final Activity activity;
    /**
     * Same list object passed to the superclass, so count and positions here match what
     * ArrayAdapter sees; the fragment's click listener indexes that same list by position.
     */
    private List<AgendaItem> items;

    /**
     * Caches the child views of one inflated row so that rebinding a recycled row skips
     * findViewById; it is stored as the row's tag.
     */
    static class ViewHolder {
        protected TextView descriptionView;
        protected TextView endView;
        protected View eventView;
        protected TextView personView;
        protected TextView repeatView;
        protected TextView sectionText;
        protected TextView startView;
        protected TextView titleView;
    }

    public AgendaEventAdapter(Activity activity2, List<AgendaItem> agendaItems) {
        super(activity2, R.layout.agenda_list_item, agendaItems);
        this.items = new ArrayList();
        this.items = agendaItems;
        this.activity = activity2;
    }

    private void bindEventRow(ViewHolder viewHolder, AgendaItem agendaItem) {
        try {
            // Rows are recycled between headers and events, so the visibility of both parts is
            // reset on every bind (0 is VISIBLE, 8 is GONE).
            viewHolder.eventView.setVisibility(0);
            viewHolder.sectionText.setVisibility(8);
            String str = "";
            String str2 = "";
            // All-day events show a localized all-day label in place of times and hide the end
            // field. Other events show start and end as HH:mm read in UTC, so a start stored at
            // 14:30 UTC displays as 14:30 whatever the device zone.
            if (agendaItem.event.isAllDay()) {
                str = this.activity.getResources().getString(R.string.todo_el_dia);
                viewHolder.endView.setVisibility(8);
            } else {
                viewHolder.endView.setVisibility(0);
                AbstractDateTime startTime = new DateTime(agendaItem.event.getStart(), DateTimeZone.UTC);
                AbstractDateTime endTime = new DateTime(agendaItem.event.getEnd(), DateTimeZone.UTC);
                str = startTime.toString("HH:mm");
                str2 = endTime.toString("HH:mm");
            }
            viewHolder.titleView.setText(agendaItem.event.getTitle());
            viewHolder.descriptionView.setText(agendaItem.event.getDescription());
            viewHolder.startView.setText(str);
            viewHolder.endView.setText(str2);
            // The person is optional; the name field is hidden rather than left showing text from
            // a recycled row.
            if (agendaItem.person != null) {
                viewHolder.personView.setVisibility(0);
                viewHolder.personView.setText(agendaItem.person.getName());
            } else {
                viewHolder.personView.setVisibility(8);
            }
            // A positive cron value marks a repeating event and shows its repeat text; the early
            // return keeps the next line from hiding it. A null cron throws on unboxing and lands
            // in the catch below.
            if (agendaItem.event.getCron().intValue() > 0) {
                viewHolder.repeatView.setVisibility(0);
                viewHolder.repeatView.setText(cn.pedant.SweetAlert.RepeatTextHelper.getRepeatText(agendaItem.event.getCron(), this.activity));
                return;
            }
            viewHolder.repeatView.setVisibility(8);
        } catch (Exception e2) {
            FirebaseCrashlytics.getInstance().recordException(e2);
            AppLogger.logException(e2);
        }
    }

    /**
     * Fills a day header such as "Monday 05 March" from the item date in UTC, with day and month
     * names in the default locale and first letters capitalized. If formatting throws, the header
     * is set to an empty string rather than left with old text.
     */
    private void bindSectionRow(ViewHolder viewHolder, AgendaItem agendaItem) {
        try {
            viewHolder.sectionText.setVisibility(0);
            viewHolder.eventView.setVisibility(8);
            String str = "";
            try {
                DateTime dateTime = new DateTime(agendaItem.date, DateTimeZone.UTC);
                String month = dateTime.toString("MMMM");
                String dayName = dateTime.dayOfWeek().getAsText(null);
                String day = dateTime.toString("dd");
                str = StringUtils.capitalize(dayName) + " " + day + " " + StringUtils.capitalize(month);
            } catch (Exception e2) {
                Log.e("AgendaEventAdapter", "fechaSeccion - ERROR", e2);
            }
            viewHolder.sectionText.setText(str);
        } catch (Exception e3) {
            FirebaseCrashlytics.getInstance().recordException(e3);
            AppLogger.logException(e3);
        }
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int i2) {
        return (AgendaItem) this.items.get(i2);
    }

    @Override
    public int getItemViewType(int i2) {
        // Header items (type 1) are view type 0 and every other item is view type 1;
        // getViewTypeCount must stay at 2 to match.
        return this.items.get(i2).type == 1 ? 0 : 1;
    }

    @Override
    public View getView(int i2, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = this.activity.getLayoutInflater().inflate(R.layout.agenda_list_item, null);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.sectionText = (TextView) view.findViewById(R.id.agendaItemSection);
            viewHolder.eventView = view.findViewById(R.id.agendaItemEventView);
            viewHolder.titleView = (TextView) view.findViewById(R.id.agendaItemEventTitle);
            viewHolder.descriptionView = (TextView) view.findViewById(R.id.agendaItemEventDescription);
            viewHolder.startView = (TextView) view.findViewById(R.id.agendaItemEventStart);
            viewHolder.endView = (TextView) view.findViewById(R.id.agendaItemEventEnd);
            viewHolder.personView = (TextView) view.findViewById(R.id.agendaItemEventPerson);
            viewHolder.repeatView = (TextView) view.findViewById(R.id.agendaItemEventRepeat);
            view.setTag(viewHolder);
        }
        ViewHolder viewHolder2 = (ViewHolder) view.getTag();
        try {
            AgendaItem agendaItem = this.items.get(i2);
            if (ActionUtils.matchesOrdinal(agendaItem.type, 1)) {
                bindSectionRow(viewHolder2, agendaItem);
            } else {
                bindEventRow(viewHolder2, agendaItem);
            }
        } catch (Exception e2) {
            Log.e("AgendaEventAdapter", "getView - ERROR", e2);
            FirebaseCrashlytics.getInstance().log("getView - ERROR");
            FirebaseCrashlytics.getInstance().recordException(e2);
        }
        return view;
    }

    @Override
    public boolean isItemViewTypePinned(int i2) {
        return i2 == 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}

/*
 * Loads the signed-in user's persons and then the calendar events, and turns them into a dated
 * agenda list. loadUserAndEvents starts the user request. Its listener stores the persons and
 * chains the events request, whose listener stores the events and calls bindModelIfAvailable,
 * which proceeds only once both lists are set. buildAgendaItems expands repeating events into
 * dated copies inside a 7- or 28-day window, sorts everything by start, drops events already
 * started, and interleaves one header item per day with event items carrying their matched person.
 * A subclass must assign spiceManager, settings, listView and emptyView before loading starts.
 */
package agenda;

import android.content.Context;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennerio.admin.ActivityHost;
import com.fennerio.admin.utils.TimeUtils;
import com.fennerio.api.entities.ApiCalendarEvent;
import com.fennerio.api.entities.ApiPerson;
import com.fennerio.api.entities.ApiUser;
import com.fennerio.api.response.ApiCalendarEventListResult;
import com.fennerio.api.response.ApiResult;
import com.fennerio.sdk.android.spice.ElderSpiceManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.listener.BaseRequestListener;

import session.SessionManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import logging.AppLogger;

import app.request.UserRequest;

import com.octo.android.robospice.request.CachedSpiceRequest;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.Minutes;
import org.joda.time.MutableDateTime;
import org.joda.time.base.AbstractDateTime;

import requests.CalendarEventsRequest;


public class AgendaFragment extends Fragment {
    /**
     * Set by AgendaItemClickListener to the tapped event just before the reminder info screen
     * opens; being static, it outlives this fragment.
     */
    public static ApiCalendarEvent selectedEvent = null;
    Context context;
    List<AgendaItem> agendaItems;
    private ActivityHost host;
    private List<ApiPerson> persons;
    private List<ApiCalendarEvent> events;
    ListView listView;
    TextView emptyView;
    ElderSpiceManager spiceManager = null;
    SessionManager settings = null;

    /**
     * Synchronized on the fragment so that two callbacks cannot rebuild and attach the list at
     * once. It does nothing until both persons and events are non-null. Then it builds the items
     * and attaches a new adapter over that same list, plus a click listener that indexes it by
     * position. Errors are recorded and leave the previous adapter in place.
     */
    static void bindModelIfAvailable(AgendaFragment agendaFragment) {
        synchronized (agendaFragment) {
            Log.d("AgendaFragment", "bindModelIfAvailable");
            try {
                if (agendaFragment.persons == null || agendaFragment.events == null) {
                    Log.d("AgendaFragment", "bindModelIfAvailable - KO");
                } else {
                    Log.d("AgendaFragment", "bindModelIfAvailable - OK");
                    agendaFragment.agendaItems = agendaFragment.buildAgendaItems();
                    Log.d("AgendaFragment", "bindModelIfAvailable - OK - items: " + agendaFragment.agendaItems.size());
                    agendaFragment.listView.setAdapter(new AgendaEventAdapter(agendaFragment.getActivity(), agendaFragment.agendaItems));
                    agendaFragment.listView.setOnItemClickListener(new AgendaItemClickListener(agendaFragment));
                    if (agendaFragment.agendaItems != null) {
                        agendaFragment.agendaItems.size();
                    }
                }
            } catch (Exception e2) {
                FirebaseCrashlytics.getInstance().recordException(e2);
                Log.e("AgendaFragment", "bindModelIfAvailable - ERROR", e2);
            }
        }
    }

    /**
     * Mutates this.events in place: it shifts all-day starts, appends repeat copies, sorts, and
     * removes past entries. It therefore needs a modifiable list, and a second call on the same
     * list works on already expanded data.
     */
    private List<AgendaItem> buildAgendaItems() {
        Log.d("AgendaFragment", "buildAgendaItems");
        for (ApiCalendarEvent apiCalendarEvent : this.events) {
            // An all-day start is moved to 23:59 of its day in the default zone, so the past-event
            // filter below keeps the event until the day is over instead of dropping it once its
            // midnight start passes.
            if (apiCalendarEvent.isAllDay()) {
                MutableDateTime dateTime = new MutableDateTime(apiCalendarEvent.getStart().getTime());
                dateTime.setHourOfDay(23);
                dateTime.setMinuteOfHour(59);
                apiCalendarEvent.setStart(dateTime.toDate());
            }
        }
        // Same list object as this.events, so the addAll below appends the copies to the events
        // themselves.
        List<ApiCalendarEvent> list = this.events;
        Log.d("AgendaFragment", "obtenerEventosRepetitivos");
        ArrayList arrayList = new ArrayList();
        for (ApiCalendarEvent apiCalendarEvent2 : this.events) {
            // Step between occurrences in hours. Cron counts days, so cron 7 gives 168; a cron
            // that cannot be read leaves 0, and a recurrent flag forces a daily 24.
            int stepHours = 0;
            try {
                stepHours = apiCalendarEvent2.getCron().intValue() * 24;
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (apiCalendarEvent2.getRecurrent() != null && apiCalendarEvent2.getRecurrent().booleanValue()) {
                stepHours = 24;
            }
            if (stepHours > 0) {
                MutableDateTime dateTime2 = new MutableDateTime(apiCalendarEvent2.getStart(), DateTimeZone.UTC);
                MutableDateTime dateTime3 = new MutableDateTime(apiCalendarEvent2.getEnd(), DateTimeZone.UTC);
                MutableDateTime dateTime4 = new MutableDateTime(DateTimeZone.UTC);
                // Days from now to the occurrence. maxDays is the look-ahead window: 7 by default,
                // and 28 when the extended agenda is both available and enabled.
                Days daysToEvent = Days.daysBetween(dateTime4, dateTime2);
                int maxDays = 7;
                if (settings.isExtendedAgendaAvailable() && settings.isExtendedAgendaEnabled()) {
                    maxDays = 28;
                }
                // Advances one step per pass until an occurrence lies past the window. Occurrences
                // before now are also copied here and are dropped later by the past-event filter.
                // A start already beyond the window skips the loop and yields no copies.
                while (daysToEvent.getDays() <= maxDays) {
                    // steps of 720 hours or more advance by whole months
                    if (stepHours >= 720) {
                        // Month steps use integer division: cron 30 gives 720 hours and one month,
                        // cron 45 gives 1080 hours and still one month, and cron 60 gives two
                        // months.
                        dateTime2.addMonths(stepHours / 720);
                    } else {
                        dateTime2.addHours(stepHours);
                    }
                    daysToEvent = Days.daysBetween(dateTime4, dateTime2);
                    // Minutes from the original end to this occurrence; zero or less means the
                    // occurrence starts no later than that end.
                    int spanToEnd = Minutes.minutesBetween(dateTime3, dateTime2).getMinutes();
                    // Copies are kept only inside the window. For a recurrent event with no cron,
                    // copies are also limited to starts up to the original end. For example, an
                    // event from Monday 09:00 to Wednesday 10:00 yields copies on Tuesday and
                    // Wednesday at 09:00, while Thursday 09:00 is skipped even though the loop
                    // runs on.
                    if ((apiCalendarEvent2.getRecurrent() == null || !apiCalendarEvent2.getRecurrent().booleanValue() || ((apiCalendarEvent2.getCron() != null && apiCalendarEvent2.getCron().intValue() != 0) || spanToEnd <= 0)) && daysToEvent.getDays() <= maxDays) {
                        // Each copy takes the new start but keeps the source's end and every other
                        // field, including its id.
                        ApiCalendarEvent apiCalendarEvent3 = new ApiCalendarEvent();
                        apiCalendarEvent3.setId(apiCalendarEvent2.getId());
                        apiCalendarEvent3.setStart(dateTime2.toDate());
                        apiCalendarEvent3.setEnd(apiCalendarEvent2.getEnd());
                        apiCalendarEvent3.setTitle(apiCalendarEvent2.getTitle());
                        apiCalendarEvent3.setDescription(apiCalendarEvent2.getDescription());
                        apiCalendarEvent3.setPersonId(apiCalendarEvent2.getPersonId());
                        apiCalendarEvent3.setAdjuntoURL(apiCalendarEvent2.getAdjuntoURL());
                        apiCalendarEvent3.setAdviseTime(apiCalendarEvent2.getAdviseTime());
                        apiCalendarEvent3.setRepeat(apiCalendarEvent2.getRepeat());
                        apiCalendarEvent3.setCron(apiCalendarEvent2.getCron());
                        apiCalendarEvent3.setRecurrent(apiCalendarEvent2.getRecurrent());
                        apiCalendarEvent3.setAllDay(apiCalendarEvent2.isAllDay());
                        apiCalendarEvent3.setNeedsConfirmation(apiCalendarEvent2.isNeedsConfirmation());
                        apiCalendarEvent3.setHoursAlert(apiCalendarEvent2.getHoursAlert());
                        apiCalendarEvent3.setHealthRecordId(apiCalendarEvent2.getHealthRecordId());
                        apiCalendarEvent3.setResourceId(apiCalendarEvent2.getResourceId());
                        apiCalendarEvent3.setResourceType(apiCalendarEvent2.getResourceType());
                        arrayList.add(apiCalendarEvent3);
                        AppLogger.log("Evento repetitivo creado - " + apiCalendarEvent3.getTitle() + " - " + TimeUtils.getInstance(getActivity()).formatDate(dateTime2.toDate()));
                        AppLogger.log("Days to event " + daysToEvent.getDays());
                    }
                }
            }
        }
        Log.d("AgendaFragment", "obtenerEventosRepetitivos - count - " + arrayList.size());
        list.addAll(arrayList);
        // Sorting by start groups each day's events together, which the header pass below depends
        // on.
        Collections.sort(this.events, new EventStartComparator());
        // Removes every entry, original or copy, whose start is before now; the iterator allows
        // removal while looping.
        Iterator<ApiCalendarEvent> it = this.events.iterator();
        while (it.hasNext()) {
            ApiCalendarEvent next = it.next();
            DateTime start = new DateTime(next.getStart());
            DateTime end = new DateTime(next.getEnd());
            if (start.isBeforeNow()) {
                Log.d("AgendaFragment", "Evento caducado - " + TimeUtils.getInstance(getActivity()).formatDate(start.toDate()) + " - " + next.getTitle());
                it.remove();
            } else {
                Log.d("AgendaFragment", "Evento vigente - " + TimeUtils.getInstance(getActivity()).formatDate(start.toDate()) + " - " + next.getTitle());
            }
        }
        for (ApiCalendarEvent apiCalendarEvent4 : this.events) {
            Log.d("AgendaFragment", "Eventos a pintar - " + TimeUtils.getInstance(getActivity()).formatDate(apiCalendarEvent4.getStart()) + " - " + apiCalendarEvent4.getTitle());
        }
        ArrayList arrayList2 = new ArrayList();
        List<AgendaItem> arrayList3 = new ArrayList<>();
        // Emits a header (type 1) before the first event of each UTC day-of-year, then an event
        // item (type 2) for every event. The list therefore reads header, events, header, events
        // in start order.
        for (int i = 0; i < this.events.size(); i++) {
            AbstractDateTime startInstant = new DateTime(this.events.get(i).getStart().getTime(), DateTimeZone.UTC);
            // one section header per distinct day
            if (!arrayList2.contains(startInstant.getDayOfYear())) {
                arrayList2.add(Integer.valueOf(startInstant.getDayOfYear()));
                AgendaItem agendaItem = new AgendaItem();
                agendaItem.date = this.events.get(i).getStart();
                agendaItem.type = 1;
                arrayList3.add(agendaItem);
            }
            ApiCalendarEvent apiCalendarEvent5 = this.events.get(i);
            ApiCalendarEvent apiCalendarEvent6 = this.events.get(i);
            ApiPerson apiPerson = null;
            // Links the first person whose id equals the event's person id. The item gets null
            // when no person matches or persons is null, and the adapter then hides the name.
            List<ApiPerson> list2 = this.persons;
            if (list2 != null) {
                Iterator<ApiPerson> it2 = list2.iterator();
                while (true) {
                    if (!it2.hasNext()) {
                        break;
                    }
                    ApiPerson next2 = it2.next();
                    if (next2.getId().intValue() == apiCalendarEvent6.getPersonId()) {
                        apiPerson = next2;
                        break;
                    }
                }
            }
            arrayList3.add(new AgendaItem(apiCalendarEvent5, apiPerson, this.events.get(i).getStart(), 2));
        }
        return arrayList3;
    }

    /**
     * Needs listView, emptyView and spiceManager already set, and stores the context and host used
     * later. It requests the user under cache key "user"; the chain continues in
     * UserRequestListener.
     */
    void loadUserAndEvents() {
        setHasOptionsMenu(true);
        this.context = getActivity();
        this.host = (ActivityHost) getActivity();
        this.listView.setEmptyView(this.emptyView);
        getActivity().setProgressBarIndeterminateVisibility(true);
        UserRequest user = new UserRequest();
        this.spiceManager.execute(new CachedSpiceRequest(user, "user", 0), new UserRequestListener((ActivityHost) getActivity()));
    }

    @Override
    public void onStart() {
        // Uses the context stored by loadUserAndEvents, which the subclass calls once the view
        // exists, ahead of onStart.
        super.onStart();
        this.spiceManager.start(this.context);
    }

    @Override
    public void onStop() {
        this.spiceManager.shouldStop();
        super.onStop();
    }

    private final class CalendarEventsListener extends BaseRequestListener {
        public CalendarEventsListener(ActivityHost activityHost) {
            super(activityHost);
        }

        @Override
        protected void onError() {
            Log.d("AgendaFragment", "GetCalendarEventsRequestListener - KO");
            AgendaFragment.this.getActivity().setProgressBarIndeterminateVisibility(false);
        }

        @Override
        public void onResult(Object obj) {
            ApiResult apiResult = (ApiCalendarEventListResult) obj;
            Log.d("AgendaFragment", "GetCalendarEventsRequestListener - OK");
            // Stores the fetched list as it is; buildAgendaItems later adds to it and removes from
            // it.
            AgendaFragment.this.events = (List) apiResult.getResult();
            AgendaFragment.bindModelIfAvailable(AgendaFragment.this);
        }
    }

    /**
     * Orders events by ascending start date.
     */
    public class EventStartComparator implements Comparator {
        @Override
        public int compare(Object o, Object o1) {
            ApiCalendarEvent apiCalendarEvent = (ApiCalendarEvent) o;
            ApiCalendarEvent apiCalendarEvent2 = (ApiCalendarEvent) o1;
            return apiCalendarEvent.getStart().compareTo(apiCalendarEvent2.getStart());
        }
    }

    private final class UserRequestListener extends BaseRequestListener {
        public UserRequestListener(ActivityHost activityHost) {
            super(activityHost);
        }

        @Override
        protected void onError() {
            Log.d("AgendaFragment", "GetUserRequestListener - onError - KO");
            AgendaFragment.this.getActivity().setProgressBarIndeterminateVisibility(false);
        }

        @Override
        public void onResult(Object obj) {
            ApiUser apiUser = (ApiUser) obj;
            Log.d("AgendaFragment", "GetUserRequestListener - onResult- OK");
            // Persons are stored before the events request starts, so when the events arrive both
            // lists needed by bindModelIfAvailable are present.
            AgendaFragment.this.persons = apiUser.getPersons();
            CalendarEventsRequest calendarEventsRequest = new CalendarEventsRequest("");
            CalendarEventsListener listener = new CalendarEventsListener((ActivityHost) AgendaFragment.this.getActivity());
            // Cached under "calendarEventsList" with a duration of 1000, and dirty cache entries
            // are accepted.
            CachedSpiceRequest cachedRequest = new CachedSpiceRequest(calendarEventsRequest, "calendarEventsList", 1000);
            cachedRequest.setAcceptingDirtyCache(true);
            AgendaFragment.this.spiceManager.execute(cachedRequest, listener);
        }
    }
}

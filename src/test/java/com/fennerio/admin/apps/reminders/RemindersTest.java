/*
 * Exercises the reminders list, its config form, the add/edit form, the detail screen with delete,
 * and the agenda, all against a local backend started from a settings file. Before each test,
 * logIn resets the account and session singletons and both static selectedEvent fields, links a
 * caregiver, and makes a newly added person the session's current person. Tests seed events,
 * albums and health variables through the facade or raw HTTP, drive fragments and activities under
 * Robolectric, and then check both the UI and what the server holds. waitFor pumps the main looper
 * so that asynchronous callbacks can land.
 */
package com.fennerio.admin.apps.reminders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fennerio.admin.ElderBaseActivity;
import com.fennerio.api.entities.ApiAlbum;
import com.fennerio.api.entities.ApiAppConfig;
import com.fennerio.api.entities.ApiApplication;
import com.fennerio.api.entities.ApiCalendarEvent;
import com.fennerio.api.entities.ApiPerson;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceService_;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import account.ApiAccountFacade;
import account.ElderAccountManagerSingleton;
import account.ResultCallback;
import agenda.AgendaFragment;
import agenda.AgendaScreenFragment;
import backend.BackendServer;
import session.SessionManager;

/** Reminders (list, config, add/edit, detail, delete) and the agenda, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RemindersTest {

    /** A logged-in screen holding one fragment, as the main screen's content frame does. */
    public static class Host extends ElderBaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            // The show helper replaces fragments into R.id.content_frame, so the frame must carry
            // that id before any transaction runs.
            frame.setId(R.id.content_frame);
            setContentView(frame);
        }
    }

    private BackendServer server;
    private Context app;
    private ApiAccountFacade facade;
    private String person;

    @Before
    public void logIn() throws Exception {
        // Each test gets its own server, and later URLs are built from server.getUrl() rather than
        // a fixed port.
        server = new BackendServer(new File("stubs/backend/settings.json")).start(0);
        // Nulls the static instance field of both singletons by reflection, so the next
        // getInstance builds fresh ones bound to this test's server and session instead of the
        // previous test's.
        for (Class<?> singleton : new Class<?>[] {ElderAccountManagerSingleton.class, SessionManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // Both fields are static, and the agenda test sets RemindersFragment.selectedEvent, so
        // without these resets the value would carry into the next test.
        RemindersFragment.selectedEvent = null;
        AgendaFragment.selectedEvent = null;
        app = RuntimeEnvironment.getApplication();
        // The spice service that the application bound holds the account manager it found then.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(app, ElderSpiceService_.class),
                Robolectric.setupService(ElderSpiceService_.class).onBind(null));
        // The returned facade carries the caregiver's credentials and makes every later server
        // call, including the auth token used by post.
        facade = ElderAccountManagerSingleton.getInstance(app).linkCaregiverAccount("carer@example.org", "carer-pass", server.getUrl() + "/api");
        person = addPerson("Ana");
        // Fragments and forms act on the session's current person, so this selects the person the
        // tests seed data for.
        SessionManager.getInstance(app).setPersonId(person);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls at most 500 times, running pending main-looper tasks and then sleeping 10 ms, so the
     * wait is roughly five seconds plus idle time. The final assertion fails the test if the
     * condition never became true.
     */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Turns an interruption into a test failure instead of silently continuing the
                // loop.
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Only onSuccess is overridden, so a failed add shows up as waitFor timing out. The
     * server-assigned id comes back as a string because the session and the event calls take it in
     * that form.
     */
    private String addPerson(String name) {
        ApiPerson p = new ApiPerson();
        p.setName(name);
        AtomicReference<ApiPerson> added = new AtomicReference<>();
        facade.addPersonAsync(p, new ResultCallback<ApiPerson>() {
            @Override
            public void onSuccess(ApiPerson result) {
                added.set(result);
            }
        });
        waitFor(() -> added.get() != null);
        return String.valueOf(added.get().getId());
    }

    /**
     * A cron of null makes a one-off event; the tests pass day counts such as 10 for repeats. The
     * start is hoursFromNow hours from now (25 gives now plus 90,000,000 ms), the end equals the
     * start, and the first event of the server's reply is returned.
     */
    private ApiCalendarEvent addEvent(String who, String title, int hoursFromNow, Integer cron) {
        ApiCalendarEvent event = new ApiCalendarEvent();
        event.setTitle(title);
        // The long literal keeps the product in long arithmetic, and a negative hour count yields
        // a past start.
        event.setStart(new Date(System.currentTimeMillis() + hoursFromNow * 3600_000L));
        event.setEnd(event.getStart());
        event.setCron(cron);
        return facade.addCalendarEvent(who, event).get(0);
    }

    /**
     * Lists events as the server holds them, so forms and deletes are checked by their effect on
     * the backend, not on the UI.
     */
    private List<ApiCalendarEvent> serverEvents() {
        return facade.listCalendarEvents("").getResult();
    }

    private <F extends Fragment> Host show(F fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // commitNow makes the fragment's view exist when show returns, because callers call
        // getView().findViewById straight after.
        host.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitNow();
        return host;
    }

    /**
     * Posts JSON to a path under the current person and requires HTTP 200. The Authorization
     * header is Basic auth with the facade's token as user name and an empty password.
     */
    private void post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "/api/v2/persons/" + person + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((facade.getAuthToken() + ":").getBytes(StandardCharsets.UTF_8)));
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void listShowsTheUsersComingEventsWithRepetitionsAndSavesTheConfig() {
        addEvent(person, "Tomorrow", 25, null);
        addEvent(person, "Every ten days", 49, 10);
        addEvent(person, "Past", -2, null);
        addEvent(addPerson("Luis"), "Someone else's", 26, null);
        // The REMINDERS config is saved before the fragment opens, so the form must show these
        // stored values on load.
        ApiAppConfig config = new ApiAppConfig();
        ApiApplication reminders = new ApiApplication();
        reminders.setName("REMINDERS");
        config.setApplication(reminders);
        Map<String, String> values = new HashMap<>();
        values.put("confirmationDelay", "30");
        values.put("allDayRemindersAlert", "9:05");
        config.setConfigs(values);
        AtomicReference<Object> saved = new AtomicReference<>();
        facade.updateAppConfigsAsync(person, config, new ResultCallback<Map<String, ApiAppConfig>>() {
            @Override
            public void onSuccess(Map<String, ApiAppConfig> result) {
                saved.set(result);
            }
        });
        waitFor(() -> saved.get() != null);

        // The list's adapter is set only after the events arrive, so the test waits for it before
        // counting rows.
        RemindersFragmentImpl fragment = new RemindersFragmentImpl();
        show(fragment);
        ListView list = fragment.getView().findViewById(R.id.remindersList);
        waitFor(() -> list.getAdapter() != null);

        // Every ten days from the day after tomorrow: +2, +12 and +22 days fall within 30 days; +32 does not.
        assertEquals(4, list.getAdapter().getCount());
        // Rows are compared by their text after the last line break. The past event and the other
        // person's event must be absent, with the one-off first and its three repetitions after
        // it.
        String[] titles = {"Tomorrow", "Every ten days", "Every ten days", "Every ten days"};
        for (int i = 0; i < titles.length; i++) {
            assertTrue(list.getAdapter().getItem(i).toString().endsWith("\n" + titles[i]));
        }
        EditText allDay = fragment.getView().findViewById(R.id.remindersAllDaytimePicker);
        Spinner delay = fragment.getView().findViewById(R.id.remindersConfigDelayTimeSpinner);
        assertEquals("9:05", allDay.getText().toString());
        // The stored value "30" is shown as the spinner entry "30 minutos", so the spinner maps
        // stored minutes to labelled entries.
        assertEquals("30 minutos", delay.getSelectedItem().toString());

        // The sixth spinner entry must save as "60", as the wait below checks.
        delay.setSelection(5);
        allDay.setText("10:30");
        fragment.getView().findViewById(R.id.saveRemindersConfigButton).performClick();
        // Saving is asynchronous, so the test waits for the server's stored delay and only then
        // checks the all-day time saved with it.
        waitFor(() -> "60".equals(facade.getPersonAppConfigs(person).get("REMINDERS").getConfigs().get("confirmationDelay")));
        assertEquals("10:30", facade.getPersonAppConfigs(person).get("REMINDERS").getConfigs().get("allDayRemindersAlert"));
    }

    /**
     * Without the NEW_EVENT extra, the form edits RemindersFragment.selectedEvent, as the edit
     * step of the form test relies on.
     */
    private EditReminderActivity_ openForm(boolean newEvent) {
        Intent intent = new EditReminderActivity_.IntentBuilder(app).get();
        if (newEvent) {
            intent.putExtra("NEW_EVENT", true);
        }
        EditReminderActivity_ form = Robolectric.buildActivity(EditReminderActivity_.class, intent).setup().get();
        // The action-type spinner fills asynchronously. The form is only usable once it holds six
        // entries: position 0 is used for the refused case, and positions 1 to 5 line up with the
        // kinds array.
        waitFor(() -> form.actionTypeSpinner.getAdapter() instanceof StringSpinnerAdapter && form.actionTypeSpinner.getAdapter().getCount() == 6);
        return form;
    }

    private void fillAndSave(EditReminderActivity_ form, String title, int kind) {
        form.titleEdit.setText(title);
        form.adviseTimeEdit.setText("10");
        form.alertTimeEdit.setText("2");
        // Choosing a type makes the form load that type's action list, and waiting for its adapter
        // ensures a resource is chosen before accept is clicked.
        form.actionTypeSpinner.setSelection(kind);
        waitFor(() -> form.actionSpinner.getAdapter() instanceof ReminderActionsSpinnerAdapter);
        form.findViewById(R.id.acceptLayout).performClick();
    }

    @Test
    public void addsAReminderOfEachKindEditsOneAndRefusesAnEmptyTitle() throws Exception {
        SessionManager.getInstance(app);
        // Turns on the photo, music, video and health flags in the session preferences before any
        // form opens.
        app.getSharedPreferences("ElderSessionPrefs", Context.MODE_PRIVATE).edit().putBoolean("showPhotos", true)
                .putBoolean("showMusic", true).putBoolean("showVideos", true).putBoolean("healthMonitoring", true).commit();
        // Holds the resource id each saved kind must carry. The three albums line up with the
        // first three entries of kinds, HEALTH expects the variable type string, and CUSTOM_HEALTH
        // expects the id of the first listed custom variable.
        Map<ApiApplication.ApplicationType, String> resources = new HashMap<>();
        ApiAlbum.Type[] albumTypes = {ApiAlbum.Type.PHOTO, ApiAlbum.Type.MUSIC, ApiAlbum.Type.VIDEO};
        ApiApplication.ApplicationType[] kinds = {ApiApplication.ApplicationType.PHOTOS, ApiApplication.ApplicationType.MUSIC,
                ApiApplication.ApplicationType.VIDEO, ApiApplication.ApplicationType.HEALTH, ApiApplication.ApplicationType.CUSTOM_HEALTH};
        for (int i = 0; i < albumTypes.length; i++) {
            ApiAlbum album = new ApiAlbum();
            album.setName(albumTypes[i].name());
            album.setType(albumTypes[i]);
            resources.put(kinds[i], String.valueOf(facade.addAlbum(person, album).getId()));
        }
        post("/healthinfo/variables", "{\"type\":\"WEIGHT\"}");
        resources.put(ApiApplication.ApplicationType.HEALTH, "WEIGHT");
        post("/customhealthinfo/variables", "{\"title\":\"Dolor\"}");
        resources.put(ApiApplication.ApplicationType.CUSTOM_HEALTH, String.valueOf(facade.listCustomVariables(person).get(0).getId()));

        // Spinner position equals kind and titles read "Kind n", so the check below parses n back.
        // For example, "Kind 3" has substring(5) "3", which gives kinds[2], VIDEO, without relying
        // on server order.
        for (int kind = 1; kind <= kinds.length; kind++) {
            EditReminderActivity_ form = openForm(true);
            fillAndSave(form, "Kind " + kind, kind);
            // The form finishes only after a successful save, so this also waits for the event to
            // reach the server.
            waitFor(form::isFinishing);
        }
        List<ApiCalendarEvent> events = serverEvents();
        assertEquals(kinds.length, events.size());
        for (ApiCalendarEvent event : events) {
            ApiApplication.ApplicationType kind = kinds[Integer.parseInt(event.getTitle().substring(5)) - 1];
            assertEquals(kind, event.getResourceType());
            assertEquals(resources.get(kind), event.getResourceId());
            assertEquals(10, event.getAdviseTime());
        }

        // Selecting an existing event and omitting NEW_EVENT opens the form pre-filled, and the
        // save must rename that same id.
        RemindersFragment.selectedEvent = events.get(0);
        EditReminderActivity_ edit = openForm(false);
        assertEquals(events.get(0).getTitle(), edit.titleEdit.getText().toString());
        fillAndSave(edit, "Renamed", 1);
        waitFor(edit::isFinishing);
        assertEquals("Renamed", facade.listCalendarEvents("").getResult().stream()
                .filter(e -> e.getId() == events.get(0).getId()).findFirst().get().getTitle());

        // Position 0 with an empty title must be refused: the form stays open with an error on the
        // title. The count still equals kinds.length, which also shows the earlier edit updated in
        // place rather than adding.
        EditReminderActivity_ empty = openForm(true);
        fillAndSave(empty, "", 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(empty.isFinishing());
        assertNotNull(empty.titleEdit.getError());
        assertEquals(kinds.length, serverEvents().size());
    }

    @Test
    public void rowOpensTheDetailWithItsVideoAlbumAndDeleteRemovesIt() {
        // A music album exists beside the video one, so the detail must resolve the event's
        // resource id to the right album.
        ApiAlbum music = new ApiAlbum();
        music.setName("Canciones");
        music.setType(ApiAlbum.Type.MUSIC);
        facade.addAlbum(person, music);
        ApiAlbum video = new ApiAlbum();
        video.setName("Películas");
        video.setType(ApiAlbum.Type.VIDEO);
        String videoId = String.valueOf(facade.addAlbum(person, video).getId());
        ApiCalendarEvent event = new ApiCalendarEvent();
        event.setTitle("Watch a film");
        event.setStart(new Date(System.currentTimeMillis() + 3 * 3600_000L));
        event.setEnd(event.getStart());
        event.setResourceType(ApiApplication.ApplicationType.VIDEO);
        event.setResourceId(videoId);
        facade.addCalendarEvent(person, event);

        RemindersFragmentImpl fragment = new RemindersFragmentImpl();
        Host host = show(fragment);
        ListView list = fragment.getView().findViewById(R.id.remindersList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // Clicking the row starts the detail for a result, and that intent is replayed into a real
        // detail activity.
        shadowOf(list).performItemClick(0);
        Intent opened = shadowOf(host).getNextStartedActivityForResult().intent;
        // A rotation recreates the detail, which still shows the reminder.
        ReminderInfoActivity_ detail = Robolectric.buildActivity(ReminderInfoActivity_.class, opened).setup().recreate().get();
        assertEquals("Watch a film", detail.titleView.getText().toString());
        // The action hint is filled asynchronously with the album name, so the test waits instead
        // of asserting at once.
        waitFor(() -> "Películas".equals(String.valueOf(detail.actionView.getHint())));

        shadowOf(detail).clickMenuItem(R.id.menu_delete_reminder);
        // Idling lets the menu action show its confirmation dialog before the latest dialog is
        // fetched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.okButton).performClick();
        // Confirming deletes the event and finishes the detail; the server list must then be
        // empty.
        waitFor(detail::isFinishing);
        assertEquals(0, serverEvents().size());
    }

    @Test
    public void agendaShowsEveryPersonsEventsInDaySectionsAndARowOpensTheReadOnlyDetail() {
        // Expected event rows: three one-off events, including another person's and one twenty
        // days out, and, added below, four occurrences of the repeating event.
        List<Date> starts = new ArrayList<>();
        starts.add(addEvent(person, "Tomorrow", 25, null).getStart());
        Date everyTwoDays = addEvent(person, "Every two days", 26, 2).getStart();
        starts.add(addEvent(addPerson("Luis"), "Luis's visit", 27, null).getStart());
        starts.add(addEvent(person, "In twenty days", 24 * 20, null).getStart());
        // Every two days from tomorrow: +1, +3, +5 and +7 days fall within the 7-day window.
        for (int k = 0; k < 4; k++) {
            starts.add(new Date(everyTwoDays.getTime() + k * 48 * 3600_000L));
        }
        // The number of distinct UTC days among the starts must equal the number of section-header
        // rows.
        Set<Integer> days = new HashSet<>();
        for (Date start : starts) {
            days.add(new org.joda.time.DateTime(start, org.joda.time.DateTimeZone.UTC).getDayOfYear());
        }

        AgendaScreenFragment fragment = new AgendaScreenFragment();
        Host host = show(fragment);
        ListView list = fragment.getView().findViewById(R.id.agendaListView);
        waitFor(() -> list.getAdapter() != null);

        List<Integer> eventRows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Header rows show agendaItemSection and event rows hide it, which is how the loop
            // tells them apart.
            if (list.getAdapter().getView(i, null, list).findViewById(R.id.agendaItemSection).getVisibility() != TextView.VISIBLE) {
                eventRows.add(i);
            }
        }
        assertEquals(starts.size(), eventRows.size());
        assertEquals(days.size(), list.getAdapter().getCount() - eventRows.size());
        // Row 0 is the first day's header and row 1 its earliest event, "Tomorrow", whose start at
        // 25 h comes before 26 h and 27 h.
        assertEquals(Integer.valueOf(1), eventRows.get(0));
        TextView firstTitle = list.getAdapter().getView(1, null, list).findViewById(R.id.agendaItemEventTitle);
        assertEquals("Tomorrow", firstTitle.getText().toString());

        // A reminder created before stays selected in the reminders list; the agenda's row opens its own event.
        RemindersFragment.selectedEvent = new ApiCalendarEvent();
        RemindersFragment.selectedEvent.setTitle("Created");
        shadowOf(list).performItemClick(1);
        Intent opened = shadowOf(host).getNextStartedActivityForResult().intent;
        ReminderInfoActivity_ detail = Robolectric.buildActivity(ReminderInfoActivity_.class, opened).setup().get();
        assertEquals("Tomorrow", detail.titleView.getText().toString());
        // The detail opened from the agenda is read-only, so onCreateOptionsMenu must add no
        // items.
        RoboMenu menu = new RoboMenu(detail);
        detail.onCreateOptionsMenu(menu);
        assertEquals(0, menu.size());
    }
}

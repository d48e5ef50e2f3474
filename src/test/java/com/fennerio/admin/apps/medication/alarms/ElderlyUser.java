/*
 * Shared set-up for the alarm tests: a BackendServer for the whole class and, for each test, a
 * newly registered user with one person. login first moves the default Java and Joda time zones so
 * the local clock reads 08:00. It then resets the singletons and builds the account, the person,
 * the session role, the sync account and the spice service binding, in that order. restoreZone
 * must run after every test to put back the zone saved in startServer.
 */
package com.fennerio.admin.apps.medication.alarms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.fennerio.admin.Singletons;
import com.fennerio.api.entities.ApiMedication;
import com.fennerio.api.entities.ApiPerson;
import com.fennerio.api.entities.ApiTake;
import com.fennerio.sdk.android.spice.ElderSpiceService_;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTimeZone;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import account.ApiAccountFacade;
import account.ElderAccountManagerSingleton;
import account.ResultCallback;
import app.sync.SyncAccountManagerImpl;
import backend.BackendServer;
import session.SessionManager;

/**
 * Test set-up for the elderly user's medication: a linked account with one person, the USER role,
 * the [A3] sync account, and a clock zone in which it is 08:00 now (so every default meal time,
 * 09:00 to 21:00, is still ahead today).
 */
public final class ElderlyUser {

    public static BackendServer server;
    private static int users;
    /**
     * The default zone as it was at class start; restoreZone puts it back.
     */
    private static TimeZone zone;
    public Application app;
    public ApiAccountFacade facade;
    public String person;

    public static void startServer() throws Exception {
        server = new BackendServer(new File("stubs/backend/settings.json")).start(0);
        zone = TimeZone.getDefault();
    }

    public static void stopServer() {
        server.stop();
    }

    public static ElderlyUser login() throws Exception {
        long now = System.currentTimeMillis();
        // The offset that turns the current UTC time of day into 08:00. At 14:30 UTC, now %
        // 86400000 is 52200000, and 28800000 - 52200000 = -23400000, which is minus 6 h 30 min.
        int offset = (int) (8 * 3600000L - now % 86400000L);
        // The size of the offset in whole minutes; the sign is carried separately in the format
        // below.
        int minutes = Math.abs(offset) / 60000;
        // Builds a custom zone ID; the example above gives "GMT-06:30".
        TimeZone eight = TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+", minutes / 60, minutes % 60));
        TimeZone.setDefault(eight);
        // Joda keeps its own default zone, so it is set as well; otherwise LocalTime and DateTime
        // would still use the old zone.
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(eight));
        // Runs only after the zone change and before any account work, so nothing from the
        // previous test's user is reused.
        Singletons.reset();
        ElderlyUser user = new ElderlyUser();
        user.app = RuntimeEnvironment.getApplication();
        user.facade = ElderAccountManagerSingleton.getInstance(user.app).loginOrRegister("elder" + ++users + "@example.org",
                "pass", server.getUrl() + "/api");
        ApiPerson ana = new ApiPerson();
        ana.setName("Ana");
        user.facade.addPersonAsync(ana, new ResultCallback<ApiPerson>() {});
        Singletons.await(() -> !user.facade.getCurrentUser().getPersons().isEmpty());
        user.person = String.valueOf(user.facade.getCurrentUser().getPersons().get(0).getId());
        SessionManager session = SessionManager.getInstance(user.app);
        session.setPersonId(user.person);
        session.setRole("ROLE_USER");
        // Creates the sync account that the medication sync later runs under.
        SyncAccountManagerImpl.create(user.app).createAccount();
        // Binds a spice service set up after the reset, so binds reach a service that uses this
        // user's account.
        shadowOf(user.app).setComponentNameAndServiceForBindService(new ComponentName(user.app, ElderSpiceService_.class),
                Robolectric.setupService(ElderSpiceService_.class).onBind(null));
        return user;
    }

    public static void restoreZone() {
        TimeZone.setDefault(zone);
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(zone));
    }

    /** An active medication from yesterday to tomorrow, with reminders, stored on the backend. */
    public ApiMedication medication(String name, boolean needsConfirmation, ApiTake.DayTimeType... dayTimes) {
        ApiMedication medication = new ApiMedication();
        medication.setName(name);
        medication.setStatus(ApiMedication.MedicacionStatusType.ACTIVE);
        medication.setShowReminder(true);
        medication.setNeedsConfirmation(needsConfirmation);
        // The medication starts one day before now and ends one day after, so it is in force at
        // any hour the test runs.
        medication.setStartDate(new Date(System.currentTimeMillis() - 86400000L));
        medication.setEndDate(new Date(System.currentTimeMillis() + 86400000L));
        List<ApiTake> takes = new ArrayList<>();
        for (ApiTake.DayTimeType dayTime : dayTimes) {
            ApiTake take = new ApiTake();
            take.setDayTimeType(dayTime);
            // The take id is the name's length times ten plus the day time's ordinal, so the takes
            // of one medication get different ids.
            take.setId((long) name.length() * 10 + dayTime.ordinal());
            // The dose text joins the name and the day time, so every take is told apart in the
            // logs.
            take.setDose(name + " " + dayTime);
            takes.add(take);
        }
        medication.setTakes(takes);
        return facade.addMedication(person, medication).get(0);
    }
}

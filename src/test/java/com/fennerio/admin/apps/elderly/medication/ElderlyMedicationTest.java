/*
 * Checks the elderly user's medication screens against a server run by ElderlyUser. The test signs
 * in and adds medications with their meal times. It shows the selector fragment and waits until
 * the selector has cached the medication list. Only then does it open today's takes and the week
 * view from the selector's buttons. The day view reads what the selector cached, so that wait has
 * to come before the day screen opens.
 */
package com.fennerio.admin.apps.elderly.medication;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.fennerio.admin.Singletons;
import com.fennerio.admin.apps.medication.alarms.ElderlyUser;
import com.fennerio.admin.apps.medication.alarms.MedicationTakeEntry;
import com.fennerio.api.entities.ApiMedication;
import com.fennerio.api.entities.ApiTake;
import com.fennerio.manager.R;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import normebex.MedicationList;

import org.joda.time.DateTime;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import account.TestSession;

/** The elderly user's medication: selector, today's takes in meal order, the week. */
@RunWith(RobolectricTestRunner.class)
public class ElderlyMedicationTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ElderlyUser.startServer();
    }

    @AfterClass
    public static void stopServer() {
        ElderlyUser.stopServer();
    }

    /**
     * Runs after every test, so ElderlyUser.restoreZone() has run before the next test starts.
     */
    @After
    public void restoreZone() {
        ElderlyUser.restoreZone();
    }

    /**
     * Builds the day screen from the intent that the selector or the week view started, and takes
     * it through setup.
     */
    private static DayMedicationActivity_ day(Intent intent) {
        return Robolectric.buildActivity(DayMedicationActivity_.class, intent).setup().get();
    }

    /** Whether the selector's list is whole in the cache; this read only reports. */
    private static boolean cached(DayMedicationSelectorFragment selector) {
        // The cache read waits at most one second. Any exception, including a timeout, counts as
        // not cached, so the await keeps polling.
        try {
            return selector.requestManager.getDataFromCache(MedicationList.class, "personMedications").get(1, TimeUnit.SECONDS) != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Test
    public void selectorOpensTodaysTakesInMealOrderAndTheWeekOpensADay() throws Exception {
        ElderlyUser user = ElderlyUser.login();
        user.medication("Sintrom", false, ApiTake.DayTimeType.DINNER);
        // Meals are given in neither insertion nor meal order: dinner comes first, and lunch
        // before breakfast. The expected list therefore shows that the screen sorts by meal time.
        user.medication("Omeprazol", false, ApiTake.DayTimeType.LUNCH, ApiTake.DayTimeType.BREAKFAST);
        DayMedicationSelectorFragment selector = new DayMedicationSelectorFragment();
        TestSession.show(selector);
        // The selector's day label must be today's day of the month.
        assertEquals(String.valueOf(new DateTime().getDayOfMonth()), selector.todayText.getText().toString());

        // The selector fills the medication cache in the background; the day view reads it when it opens (a read
        // beside the write finds the file unreadable, and the service then drops it).
        Singletons.await(() -> cached(selector));
        selector.getView().findViewById(R.id.calendarTodayButton).performClick();
        // The selector starts the day screen from the application context, so the intent is taken
        // from the application's shadow.
        DayMedicationActivity_ today = day(shadowOf(user.app).getNextStartedActivity());
        // The list is filled in the background, so this waits for the adapter before reading its
        // first three items.
        Singletons.await(() -> today.medicationsListView.getAdapter() != null);
        String[] order = new String[3];
        for (int i = 0; i < 3; i++) {
            order[i] = ((MedicationTakeEntry) today.medicationsListView.getAdapter().getItem(i)).getTake().getDose();
        }
        assertEquals("Omeprazol BREAKFAST,Omeprazol LUNCH,Sintrom DINNER", String.join(",", order));

        selector.getView().findViewById(R.id.calendarWeekButton).performClick();
        WeekMedicationActivity_ week = Robolectric.buildActivity(WeekMedicationActivity_.class,
                shadowOf(user.app).getNextStartedActivity()).setup().get();
        // The week view always lists seven days.
        assertEquals(7, week.weekListView.getAdapter().getCount());
        // Position 2 with a null view. The started date must be two days after today, so the
        // week's list starts on today.
        week.weekListView.performItemClick(null, 2, 2);
        Date date = (Date) shadowOf(week).getNextStartedActivity().getSerializableExtra("date");
        assertEquals(new DateTime().plusDays(2).getDayOfMonth(), new DateTime(date).getDayOfMonth());
    }
}

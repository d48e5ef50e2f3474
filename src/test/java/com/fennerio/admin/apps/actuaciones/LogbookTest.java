/*
 * Checks the logbook list and detail screens against a local backend, logged in as professional 7.
 * Entries are seeded through the REST client, and the list fragment is hosted in TestSession's
 * Host. The detail screen is built from whatever intent the list recorded as started. Results are
 * checked on the server, except for an entry the server refuses, which must instead appear in the
 * local logbook repository and in the list.
 */
package com.fennerio.admin.apps.actuaciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.fennerio.admin.AppSingleton;
import com.fennerio.api.entities.ApiLogbook;
import com.fennerio.manager.R;

import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.TestSession;
import session.SessionManager;

/** Logbook (menu 111) against the backend stand-in, as professional 7. */
@RunWith(RobolectricTestRunner.class)
public class LogbookTest {

    @BeforeClass
    public static void startServer() throws Exception {
        TestSession.start();
    }

    @AfterClass
    public static void stopServer() {
        TestSession.server.stop();
    }

    @Before
    public void login() throws Exception {
        TestSession.login();
        // Set after login so the screens count entries whose author is 7 as the user's own.
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).setProfessionalId("7");
    }

    /**
     * Creates an entry on the server for the current person and returns the server's copy (the
     * first of the returned list), which carries the id that later lookups compare.
     */
    private static ApiLogbook entry(String subject, ApiLogbook.LogbookType type, long author) {
        ApiLogbook logbook = new ApiLogbook();
        logbook.setSubject(subject);
        logbook.setBody(subject + " body");
        logbook.setType(type);
        logbook.setProfesionalId(author);
        logbook.setDateCreated(new Date());
        return TestSession.ok(TestSession.rest.addLogbookToPerson(TestSession.person, logbook)).get(0);
    }

    private static List<ApiLogbook> serverEntries() {
        return TestSession.ok(TestSession.rest.getPersonLogBooks(TestSession.person));
    }

    /**
     * Fills in subject and description, presses send and waits until the screen finishes; the
     * caller checks the outcome.
     */
    private static ActuacionDetailActivity_ submit(Intent intent, String subject) {
        ActuacionDetailActivity_ detail = Robolectric.buildActivity(ActuacionDetailActivity_.class, intent).setup().get();
        ((EditText) detail.findViewById(R.id.actuacionAsunto)).setText(subject);
        ((EditText) detail.findViewById(R.id.actuacionDescripcion)).setText("text");
        detail.findViewById(R.id.enviarActuacionButton).performClick();
        TestSession.await(detail::isFinishing);
        return detail;
    }

    @Test
    public void listsByTypeAddsEditsByAuthorAndDeletes() {
        ApiLogbook own = entry("Own", ApiLogbook.LogbookType.EVALUACION_ENFERMERIA, 7);
        entry("Other", ApiLogbook.LogbookType.CURSO_CLINICO, 8);

        TestSession.Host host = TestSession.show(new LogbookListScreenFragment());
        ListView list = host.findViewById(R.id.actuacionesList);
        TestSession.await(() -> list.getAdapter() != null);
        LogbookListAdapter rows = (LogbookListAdapter) list.getAdapter();
        // The first tab holds only the other professional's entry; the user's own entry is under
        // the second tab.
        assertEquals("Other", rows.getLogbook(0).getSubject());
        assertEquals(1, rows.getCount());

        // Another professional's entry opens read-only.
        list.performItemClick(null, 0, 0);
        // The detail is built from the intent the list recorded; a hidden send button is how
        // read-only shows.
        ActuacionDetailActivity_ other = Robolectric.buildActivity(ActuacionDetailActivity_.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals(View.GONE, other.findViewById(R.id.enviarActuacionButton).getVisibility());

        // The second tab shows the author's own entry, which opens for editing.
        com.google.android.material.tabs.TabLayout tabs = host.findViewById(R.id.tabs);
        // The same list view now shows the second tab's rows, so position 0 is the user's own
        // entry.
        tabs.getTabAt(1).select();
        list.performItemClick(null, 0, 0);
        // This edit intent is used again at the end to open the same entry for deletion.
        Intent edit = shadowOf(host).getNextStartedActivity();
        submit(edit, "Edited");
        assertEquals("Edited", TestSession.ok(TestSession.rest.getPersonLogBooks(TestSession.person)).stream()
                .filter(l -> l.getId().equals(own.getId())).findFirst().get().getSubject());

        // A new entry of the type of the tab it was added from.
        submit(new Intent(host, ActuacionDetailActivity_.class).putExtra("EXTRA_LOOGBOOK_TYPE", 3), "New");
        // The new entry is found by subject, then checked for the type that the extra 3 selected.
        assertTrue(serverEntries().stream().anyMatch(l -> "New".equals(l.getSubject())
                && l.getType() == ApiLogbook.LogbookType.EQUIPO_MDT));

        // Delete, confirmed in the dialog, sends DELETE …/logbook/{id}.
        ActuacionDetailActivity_ detail = Robolectric.buildActivity(ActuacionDetailActivity_.class, edit).setup().get();
        shadowOf(detail).clickMenuItem(R.id.menu_actuacion_delete);
        // The menu click only schedules the dialog; running pending transactions makes it findable
        // by tag, and onConfirm is then called directly instead of clicking the dialog's button.
        detail.getSupportFragmentManager().executePendingTransactions();
        detail.onConfirm((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("DELETE_ACTUACION"));
        TestSession.await(detail::isFinishing);
        assertTrue(serverEntries().stream().noneMatch(l -> l.getId().equals(own.getId())));
    }

    @Test
    public void anEntryTheServerRefusesIsKeptLocallyAndListed() {
        // The stand-in knows no person 999999, so the create fails.
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).setPersonId("999999");
        submit(new Intent(RuntimeEnvironment.getApplication(), ActuacionDetailActivity_.class), "Offline");

        // The refused entry is expected in the local repository under the unknown person's id, and
        // the list for that person shows it first.
        List<ApiLogbook> kept = AppSingleton.getInstance().getRepositories().getLogbookRepository().getLogbooks("999999");
        assertEquals("Offline", kept.get(0).getSubject());
        TestSession.Host host = TestSession.show(new LogbookListScreenFragment());
        ListView list = host.findViewById(R.id.actuacionesList);
        TestSession.await(() -> list.getAdapter() != null);
        assertEquals("Offline", ((LogbookListAdapter) list.getAdapter()).getLogbook(0).getSubject());
    }
}

/*
 * Saves take logs through the repository held by AppSingleton, then checks three things: a save
 * with an existing id replaces the old log, only logs still waiting for sync are returned per
 * person, and delete removes a log.
 */
package app.fennevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.fennerio.admin.AppSingleton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The application opens Realm through AppSingleton; take logs go through its one repository. */
@RunWith(RobolectricTestRunner.class)
public class TakeLogStoreTest {

    /**
     * Fills a log through a and J with the first two strings and sets its sync status.
     */
    private static LocalTakeLog log(String id, String person, String status) {
        LocalTakeLog log = new LocalTakeLog();
        log.a(id);
        log.J(person);
        log.setSyncStatus(status);
        return log;
    }

    @Test
    public void takeLogsAreSavedReplacedQueriedForSyncAndDeleted() {
        MedicationLogRepository repository = AppSingleton.getInstance().getRepositories().getTakeRepository();
        repository.save(log("t1", "7", "WAITING_FOR_SYNC"));
        LocalTakeLog again = log("t1", "7", "WAITING_FOR_SYNC_AND_DELETE");
        // Same id as the first log, so this save replaces it.
        repository.save(again);
        repository.save(log("t2", "7", "SYNCED"));
        repository.save(log("t3", "8", "WAITING_FOR_SYNC"));

        // The lookup hands back the very object that was saved, not a copy.
        assertSame(again, repository.getByComposedId("t1"));
        // Of the logs made with person 7, only t1 counts: its delete-pending status still waits
        // for sync and t2 is synced; t3 was made with person 8.
        assertEquals(1, repository.getLogsForSync("7").size());
        assertSame(again, repository.getLogsForSync("7").get(0));

        repository.delete(again);
        // After the delete, neither the id lookup nor the sync query finds t1.
        assertNull(repository.getByComposedId("t1"));
        assertEquals(0, repository.getLogsForSync("7").size());
    }
}

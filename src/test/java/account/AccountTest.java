/*
 * Robolectric tests that drive ElderAccountManager against a local backend server started once for
 * the class and read from a settings file. Before each test, the account and session singletons
 * are reset by reflection so they bind to that test's fresh application. The tests cover linking
 * by password and by token, loginOrRegister, sign-up, removing the sync account, async callbacks
 * and the session's aliased getters. Asynchronous results are collected in AtomicReferences and
 * waited for by await, which drives the main looper.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Looper;

import com.fennerio.api.entities.ApiSignupData;
import com.fennerio.api.entities.ApiUser;
import com.fennerio.sdk.android.api.ElderApiException;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.sync.SyncAccountManagerImpl;
import backend.BackendServer;
import session.SessionManager;

/** The account layer's jobs against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Linking must turn on automatic sync with a periodic sync for each of these authorities.
     */
    private static final String[] AUTHORITIES = {"com.fennerio.admin.apps.health.sync", "com.fennerio.admin.apps.actuaciones.sync",
            "com.fennerio.admin.apps.messages.sync", "com.fennerio.admin.apps.medication.sync"};

    private static BackendServer server;
    private Context context;
    private ElderAccountManager accounts;
    private String url;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server's URL is read back through getUrl in freshApplication instead of being fixed
        // here.
        server = new BackendServer(new File("stubs/backend/settings.json")).start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Each test has its own application, so the app-wide singletons start again with it. */
    @Before
    public void freshApplication() throws Exception {
        // Without clearing the static instance fields, the singletons would keep the context and
        // preferences of the previous test's application.
        for (Class<?> singleton : new Class<?>[] {ElderAccountManagerSingleton.class, SessionManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        context = RuntimeEnvironment.getApplication();
        accounts = ElderAccountManagerSingleton.getInstance(context);
        url = server.getUrl() + "/api";
    }

    /**
     * This polls up to 500 times, idling the main looper and sleeping 10 ms each round, about 5
     * seconds at most. On timeout it returns null, so the caller's assertion fails.
     */
    private static <T> T await(AtomicReference<T> box) {
        for (int i = 0; i < 500 && box.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return box.get();
    }

    @Test
    public void linkCaregiverCreatesTheSyncAccountAndReadsTheUser() {
        ApiAccountFacade facade = accounts.linkCaregiverAccount("carer@example.org", "carer-pass", url);
        assertEquals("carer@example.org", facade.getCurrentUser().getEmail());
        assertTrue(accounts.hasAccount());

        Account[] sync = AccountManager.get(context).getAccountsByType("com.fennerio.admin.sync");
        assertEquals(1, sync.length);
        for (String authority : AUTHORITIES) {
            assertTrue(ContentResolver.getSyncAutomatically(sync[0], authority));
            // The first periodic sync must run every 120 seconds; getPeriodicSyncs reports its
            // period in seconds.
            assertEquals(120L, ContentResolver.getPeriodicSyncs(sync[0], authority).get(0).period);
        }
    }

    @Test
    public void badPasswordLinksNothingAndKeepsTheServersError() {
        try {
            accounts.linkCaregiverAccount("carer@example.org", "wrong", url);
            // This is reached only if linking with the wrong password did not throw.
            throw new AssertionError("linked");
        } catch (ElderAccountNotConfiguredException e) {
            // The wrapper exception must keep the server's error as its cause, with the HTTP
            // status 401.
            assertEquals(401, ((ElderApiException) e.getCause()).getMeta().getStatus());
        }
        assertFalse(accounts.hasAccount());
        assertNull(accounts.getAccountFacade());
    }

    @Test
    public void linkByTokenAndLoginOrRegister() {
        String token = accounts.linkCaregiverAccount("carer@example.org", "carer-pass", url).getAuthToken();
        // Logging out first shows that the token alone is enough to link again.
        accounts.logout();
        assertEquals("carer@example.org", accounts.linkAuthorizedAccount("carer", token, url).getCurrentUser().getEmail());

        ApiAccountFacade registered = accounts.loginOrRegister("new@example.org", "new-pass", url);
        assertEquals("new@example.org", registered.getCurrentUser().getEmail());
        // The second call with the same credentials must log into the account the first call
        // registered, not fail as a duplicate.
        assertEquals("new@example.org", accounts.loginOrRegister("new@example.org", "new-pass", url).getCurrentUser().getEmail());
    }

    @Test
    public void signUpThenLogIn() {
        ApiSignupData data = new ApiSignupData();
        data.setEmail("signed@example.org");
        data.setPassword("signed-pass");
        data.setName("Signed");
        AtomicReference<ApiUser> created = new AtomicReference<>();
        accounts.signUp(data, url, new ResultCallback<ApiUser>() {
            @Override
            public void onSuccess(ApiUser user) {
                created.set(user);
            }
        });
        assertEquals("Signed", await(created).getName());
        assertEquals("signed@example.org", accounts.linkCaregiverAccount("signed@example.org", "signed-pass", url).getCurrentUser().getEmail());
    }

    @Test
    public void removingTheSyncAccountLogsOutAndClearsTheSession() {
        accounts.linkCaregiverAccount("carer@example.org", "carer-pass", url);
        SessionManager.getInstance(context).setPersonId("7");
        // AsyncTasks then run inline, so the account removal's background work finishes before the
        // assertions.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

        SyncAccountManagerImpl.create(context).removeSyncAccount();

        assertFalse(accounts.hasAccount());
        assertEquals(0, AccountManager.get(context).getAccountsByType("com.fennerio.admin.sync").length);
        // Removing the account cleared the session too, so the stored person id is gone.
        assertNull(SessionManager.getInstance(context).getToken());
    }

    @Test
    public void asyncCallsAnswerOnTheMainLooperWithResultOrServerError() {
        ApiAccountFacade facade = accounts.linkCaregiverAccount("carer@example.org", "carer-pass", url);
        AtomicReference<Object> answer = new AtomicReference<>();
        facade.getCurrentUserAsync(new ResultCallback<ApiUser>() {
            @Override
            public void onSuccess2(ApiUser user) {
                // Off the main looper, a string is stored instead of the user, and the cast in the
                // assertion below fails.
                answer.set(Looper.myLooper() == Looper.getMainLooper() ? user : "wrong thread");
            }
        });
        assertEquals("carer@example.org", ((ApiUser) await(answer)).getEmail());

        AtomicReference<Exception> error = new AtomicReference<>();
        // A facade built with a token the server rejects, so the call must reach onError with a
        // 401.
        new ApiAccountFacade(context, "not-a-token", url, "es").getCurrentUserAsync(new ResultCallback<ApiUser>() {
            @Override
            public void onError(Exception e) {
                error.set(e);
            }
        });
        assertEquals(401, ((ElderApiException) await(error)).getMeta().getStatus());
    }

    @Test
    public void sessionValuesWrittenUnderOneNameAreReadUnderTheOthers() {
        SessionManager session = SessionManager.getInstance(context);
        session.setPersonId("42");
        session.setPersonName("Ana");
        assertEquals("42", session.getToken());
        assertEquals("42", session.getUserId());
        assertEquals("42", session.getCurrentUserId());
        // The sync manager's getPersonId reads the same stored value as the session's aliased
        // getters.
        assertEquals("42", SyncAccountManagerImpl.create(context).getPersonId());
        assertEquals("Ana", session.getSecret());
        assertEquals("Ana", session.getUserName());
    }
}

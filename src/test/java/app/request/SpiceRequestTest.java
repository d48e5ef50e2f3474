/*
 * Runs requests through an ElderSpiceManager started on a bare activity and checks both their
 * typed results and how BaseRequestListener reports failures. Each test resets the account and
 * session singletons by reflection, links the carer account on the BackendServer and adds a new
 * person. Contacts and medications therefore start empty even though the account is reused. run
 * wraps a request in a listener that stores its result or the FAILED marker, then polls the main
 * looper until one arrives. Errors are checked through the dialog or toast the listener leaves
 * behind.
 */
package app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.fennerio.admin.ActivityHost;
import com.fennerio.api.entities.ApiContact;
import com.fennerio.api.entities.ApiPerson;
import com.fennerio.api.entities.ApiUser;
import com.fennerio.api.response.ApiResultMeta;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.api.ElderApiException;
import com.fennerio.sdk.android.spice.ElderSpiceManager;
import com.octo.android.robospice.exception.NetworkException;
import com.octo.android.robospice.request.CachedSpiceRequest;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import account.ApiAccountFacade;
import account.ElderAccountManagerSingleton;
import app.listener.BaseRequestListener;
import backend.BackendServer;
import normebex.ContactList;
import session.SessionManager;

/** Requests run through ElderSpiceManager from an activity, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SpiceRequestTest {

    /** The activity side a request listener reports to. */
    public static class HostActivity extends Activity implements ActivityHost {
        public Context getContext() {
            return this;
        }

        public void onRequestSuccess() {
        }

        public void onRequestEnd() {
        }

        public String getEntityId() {
            // No entity id or facade is supplied; the requests in these tests carry the person id
            // themselves.
            return null;
        }

        public ApiAccountFacade getAccountFacade() {
            return null;
        }

        public void showLoading() {
        }

        public void hideLoading() {
        }
    }

    private static BackendServer server;
    private HostActivity activity;
    private ElderSpiceManager spiceManager;
    private ApiAccountFacade facade;
    private String person;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new BackendServer(new File("stubs/backend/settings.json")).start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startSpiceManager() throws Exception {
        // Nulls the private static instance field of both singletons, so getInstance builds fresh
        // ones for this test.
        for (Class<?> singleton : new Class<?>[] {ElderAccountManagerSingleton.class, SessionManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Context app = RuntimeEnvironment.getApplication();
        // The same carer account is linked in every test; isolation comes from the new person
        // added below.
        facade = ElderAccountManagerSingleton.getInstance(app).linkCaregiverAccount("carer@example.org", "carer-pass", server.getUrl() + "/api");
        ApiPerson ana = new ApiPerson();
        ana.setName("Ana");
        AtomicReference<ApiPerson> added = new AtomicReference<>();
        facade.addPersonAsync(ana, new ResultCallbackSetter<>(added));
        // Blocks until the add completes; if it never does, await returns null and getId fails
        // here.
        person = String.valueOf(await(added).getId());
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        spiceManager = new ElderSpiceManager();
        // Requests can only be executed once the manager is started; the tearDown method stops it.
        spiceManager.start(activity);
    }

    @After
    public void stopSpiceManager() {
        spiceManager.shouldStop();
    }

    /**
     * Polls up to 500 times, idling the main looper and sleeping 10 ms on each pass, so it gives
     * up after about five seconds of sleep and returns whatever the box holds, possibly null.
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

    /** Runs the request; answers its result, or the error marker once the listener saw a failure. */
    @SuppressWarnings("unchecked")
    private <T> T run(CachedSpiceRequest<T> request) {
        // Holds Object rather than T, so the FAILED marker fits beside a real result.
        AtomicReference<Object> answer = new AtomicReference<>();
        spiceManager.execute(request, new BaseRequestListener<T>(activity) {
            @Override
            public void onResult(T value) {
                answer.set(value);
            }

            @Override
            protected void onError() {
                answer.set(FAILED);
            }
        });
        Object value = await(answer);
        // Lets main-thread work queued by the listener, such as dialogs and toasts, run before the
        // caller asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
        // Both a reported failure and a timeout come back as null.
        return value == FAILED ? null : (T) value;
    }

    /**
     * A unique instance, so it can never equal a result delivered by a request.
     */
    private static final Object FAILED = new Object();

    /**
     * Stores a successful value where await can see it; failures are not overridden and leave the
     * box empty.
     */
    private static final class ResultCallbackSetter<T> extends account.ResultCallback<T> {
        private final AtomicReference<T> box;

        ResultCallbackSetter(AtomicReference<T> box) {
            this.box = box;
        }

        @Override
        public void onSuccess(T value) {
            box.set(value);
        }
    }

    private ApiContact contact(String name, boolean deleted) {
        ApiContact contact = new ApiContact();
        contact.setName(name);
        contact.setDeleted(deleted);
        // The facade call returns the contact as created on the server.
        return facade.addContact(person, contact);
    }

    private ContactList contacts(long cacheDuration) {
        ContactsRequest request = new ContactsRequest(person);
        // The cache key comes from the request, so every call for the same person shares one cache
        // entry; the duration is in milliseconds.
        return run(new CachedSpiceRequest<>(request, request.getCacheKey(), cacheDuration));
    }

    @Test
    public void requestDeliversItsTypedResult() {
        ApiUser user = run(new CachedSpiceRequest<>(new UserRequest(), "user", -1));
        assertEquals("carer@example.org", user.getEmail());

        contact("Luis", false);
        contact("Old", true);
        ContactList list = contacts(-1);
        // The deleted contact is left out, so only Luis remains.
        assertEquals(1, list.size());
        assertEquals("Luis", list.get(0).getName());
    }

    @Test
    public void cachedRequestAnswersFromTheCacheWithinItsDuration() throws Exception {
        contact("Luis", false);
        // The first call fetches and caches one contact; within 60000 ms the second call answers
        // from that entry, so Eva is not seen yet.
        assertEquals(1, contacts(60000).size());
        contact("Eva", false);
        assertEquals(1, contacts(60000).size());
        Thread.sleep(20);
        // After the 20 ms sleep the entry is older than the 10 ms now allowed, so the request goes
        // back to the server and finds both contacts.
        assertEquals(2, contacts(10).size());
    }

    private String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.dialogTitle)).getText().toString();
    }

    @Test
    public void errorsAreShownAsTheListenerSetsOut() {
        // Without retries, so that each failure reaches the listener at once.
        MedicationCreateRequest create = new MedicationCreateRequest(person, new com.fennerio.api.entities.ApiMedication());
        create.setRetryPolicy(null);
        run(new CachedSpiceRequest<>(create, "m", -1));
        // The server rejects an empty medication, and the listener shows a dialog titled with
        // datos_no_validos.
        assertEquals(activity.getString(R.string.datos_no_validos), dialogTitle());

        ContactsRequest unknownPerson = new ContactsRequest("999999");
        unknownPerson.setRetryPolicy(null);
        run(new CachedSpiceRequest<>(unknownPerson, "c", -1));
        // A person id the server does not know ends in a toast with the generic failure text
        // instead of a dialog.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No ha sido posible completar la operación."));

        // The failures below are passed to the listener directly, with no request involved.
        BaseRequestListener<Object> listener = new BaseRequestListener<Object>(activity) {
            @Override
            public void onResult(Object result) {
            }
        };
        ApiResultMeta warning = new ApiResultMeta();
        warning.setStatus(500);
        warning.setCode(10302);
        warning.setMessage("Busy");
        // The wrapped ElderApiException carries status 500 and code 10302, which must produce the
        // aviso dialog title.
        listener.onRequestFailure(new NetworkException("", new ElderApiException(warning)));
        assertEquals(activity.getString(R.string.titulo_dialogo_aviso), dialogTitle());

        warning.setCode(1);
        // Only the code changes; with code 1 the listener falls back to the generic error title.
        listener.onRequestFailure(new NetworkException("", new ElderApiException(warning)));
        assertEquals("¡Opps! Algo no ha ido bien", dialogTitle());
    }
}

/*
 * Sets up what screen tests share: a running BackendServer, a linked caregiver account with a REST
 * client under its token, a new person made the session's person, and a Host activity to show a
 * fragment in. Tests call start once and login before each test. They then use post or rest to put
 * data on the server, show to open a screen, and await to let its background work finish.
 */
package account;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.fennerio.admin.ElderBaseActivity;
import com.fennerio.api.entities.ApiPerson;
import com.fennerio.api.response.ApiResult;
import com.fennerio.sdk.android.api.ElderRestClient;
import com.fennerio.sdk.android.spice.ElderSpiceService_;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;
import session.SessionManager;

/** Shared test set-up: a linked carer with one person, and a screen activity that hosts a fragment. */
public final class TestSession {

    /** A screen activity of the app, as the main screen hosts fragments in its content frame. */
    public static class Host extends ElderBaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // show replaces this layout's content_frame with the fragment under test.
            setContentView(com.fennerio.manager.R.layout.content_frame);
        }
    }

    public static BackendServer server;
    public static ApiAccountFacade facade;
    /** The carer's REST client, for putting the data that a screen reads onto the stand-in. */
    public static ElderRestClient rest;
    public static String person;

    public static BackendServer start() throws Exception {
        // Stores and returns the started server, whose URL login and post read through getUrl.
        return server = new BackendServer(new File("stubs/backend/settings.json")).start(0);
    }

    /** Links the carer, adds a person and makes it the session's person. */
    public static void login() throws Exception {
        // Clears the static instance fields so getInstance builds new singletons bound to this
        // test's application instead of keeping an earlier test's.
        for (Class<?> singleton : new Class<?>[] {ElderAccountManagerSingleton.class, SessionManager.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Context app = RuntimeEnvironment.getApplication();
        facade = ElderAccountManagerSingleton.getInstance(app).linkCaregiverAccount("carer@example.org", "carer-pass", server.getUrl() + "/api");
        RestAccountFacade client = RestAccountFacade.create(app);
        // The REST client uses the caregiver's auth token as user with an empty password, the same
        // credentials post sends.
        client.configureRestClient(facade.getAuthToken(), "", "es", server.getUrl() + "/api");
        rest = client.restClient;
        ApiPerson ana = new ApiPerson();
        ana.setName("Ana");
        person = String.valueOf(ok(rest.addPerson(ana)).getId());
        SessionManager.getInstance(app).setPersonId(person);
        SessionManager.getInstance(app).setPersonName("Ana");
        // The application bound a spice service to the account manager it found then; bind one of this one.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName(app, ElderSpiceService_.class),
                Robolectric.setupService(ElderSpiceService_.class).onBind(null));
    }

    /** Puts data that the portal or a device sends onto the stand-in: a POST under the person's path. */
    public static void post(String path, String json) throws Exception {
        // path is appended directly after the person id, so it must begin with a slash.
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + "/api/v2/persons/" + person + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        // Basic auth of the token followed by a colon, meaning an empty password, Base64-encoded.
        c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString((facade.getAuthToken() + ":").getBytes(StandardCharsets.UTF_8)));
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // Any status other than 200 fails the calling test with the path and the code.
        if (c.getResponseCode() != 200) {
            throw new AssertionError("POST " + path + ": " + c.getResponseCode());
        }
    }

    /**
     * Unlike ElderRestClientTest.ok this does not call CoreApiUtil.handleResult; it returns
     * getResult as is.
     */
    public static <T> T ok(ApiResult<T> result) {
        return result.getResult();
    }

    public static Host show(Fragment fragment) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // commitNow attaches the fragment before returning, so the caller can look up its views
        // right away.
        host.getSupportFragmentManager().beginTransaction().replace(com.fennerio.manager.R.id.content_frame, fragment).commitNow();
        return host;
    }

    public static void await(BooleanSupplier done) {
        // Up to 1500 rounds of draining the main looper and sleeping 10 ms, about 15 s, stopping
        // as soon as done holds; it never fails on timeout, so callers assert afterwards.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last drain, so work posted in the round that made done true also runs.
        shadowOf(Looper.getMainLooper()).idle();
    }
}

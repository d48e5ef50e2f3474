/*
 * Exercises ElderRestClient end to end against a local BackendServer loaded from
 * stubs/backend/settings.json. One server serves the whole class, while each test logs in again
 * and gets a new person that its calls then target. Most tests create a resource under that
 * person, change it, read it back and delete it, checking each step through the returned result.
 * Results are unwrapped with ok, which runs CoreApiUtil.handleResult first. The last test instead
 * checks that failing calls throw ElderApiException carrying the server's HTTP status.
 */
package account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fennerio.api.entities.ApiAlbum;
import com.fennerio.api.entities.ApiAppConfig;
import com.fennerio.api.entities.ApiApplication;
import com.fennerio.api.entities.ApiCalendarEvent;
import com.fennerio.api.entities.ApiCalendarEventLog;
import com.fennerio.api.entities.ApiContact;
import com.fennerio.api.entities.ApiCustomHealthRecord;
import com.fennerio.api.entities.ApiDevice;
import com.fennerio.api.entities.ApiDeviceCheck;
import com.fennerio.api.entities.ApiGcmInfo;
import com.fennerio.api.entities.ApiHealthRecord;
import com.fennerio.api.entities.ApiLogbook;
import com.fennerio.api.entities.ApiMedicalService;
import com.fennerio.api.entities.ApiMedication;
import com.fennerio.api.entities.ApiNotificacionUser;
import com.fennerio.api.entities.ApiPasswordChange;
import com.fennerio.api.entities.ApiPerson;
import com.fennerio.api.entities.ApiShareHealthDataRequest;
import com.fennerio.api.entities.ApiTakeLog;
import com.fennerio.api.entities.ApiUser;
import com.fennerio.api.entities.ApiVideoCallSession;
import com.fennerio.api.entities.ApiVideocallAppointment;
import com.fennerio.api.entities.tele.ApiTeleConversation;
import com.fennerio.api.entities.tele.ApiTeleMessage;
import com.fennerio.api.response.ApiResult;
import com.fennerio.sdk.android.api.CoreApiUtil;
import com.fennerio.sdk.android.api.ElderApiException;
import com.fennerio.sdk.android.api.ElderRestClient;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.springframework.core.io.FileSystemResource;
import org.springframework.util.LinkedMultiValueMap;

import backend.BackendServer;

/** Each resource family of ElderRestClient_ against the backend stand-in, as AccountFacade sets it up. */
@RunWith(RobolectricTestRunner.class)
public class ElderRestClientTest {

    /**
     * Started once before all tests and stopped once after them, so every test talks to the same
     * running server.
     */
    private static BackendServer server;
    /**
     * Rebuilt in login before each test, with the value from authenticate as its user, so no test
     * reuses another's client.
     */
    private ElderRestClient client;
    /**
     * Id of the person login creates, kept as a string because most client calls take person ids
     * as strings; Long.valueOf turns it back into a map key for the unread counts.
     */
    private String person;

    @BeforeClass
    public static void startServer() throws Exception {
        // start(0) returns the running server, whose base URL the client helper reads through
        // getUrl.
        server = new BackendServer(new File("stubs/backend/settings.json")).start(0);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Builds a client the way the app configures one: a RestAccountFacade over the Robolectric
     * application, given the credentials, the fixed "es" argument and the server URL with "/api"
     * appended; its restClient field is returned.
     */
    private static ElderRestClient client(String user, String password) {
        RestAccountFacade facade = RestAccountFacade.create(RuntimeEnvironment.getApplication());
        facade.configureRestClient(user, password, "es", server.getUrl() + "/api");
        return facade.restClient;
    }

    /**
     * Runs the result through CoreApiUtil.handleResult before unwrapping it, so whatever checks
     * that applies happen on every value a test uses.
     */
    private static <T> T ok(ApiResult<T> result) {
        CoreApiUtil.handleResult(result);
        return result.getResult();
    }

    @Before
    public void login() {
        // Two steps: a client built from the carer's email and password authenticates, and the
        // value it returns becomes the user of the client the test keeps, with an empty password.
        client = client(ok(client("carer@example.org", "carer-pass").authenticate()), "");
        ApiPerson ana = new ApiPerson();
        ana.setName("Ana");
        // Runs before every test, so each test works on a person it created itself.
        person = String.valueOf(ok(client.addPerson(ana)).getId());
    }

    @Test
    public void personsAreCreatedChangedAndDeleted() {
        ApiPerson change = new ApiPerson();
        change.setName("Ana Maria");
        assertEquals("Ana Maria", ok(client.updatePerson(person, change)).getName());
        ApiUser user = ok(client.getUser());
        // Matches on both id and the new name, so the check fails if the update was echoed but not
        // stored.
        assertTrue(user.getPersons().stream().anyMatch(p -> String.valueOf(p.getId()).equals(person) && "Ana Maria".equals(p.getName())));
        // deletePerson's result is not unwrapped; the following getUser shows whether the delete
        // took effect.
        client.deletePerson(person);
        assertFalse(ok(client.getUser()).getPersons().stream().anyMatch(p -> String.valueOf(p.getId()).equals(person)));
    }

    @Test
    public void currentUserAndItsSettings() {
        ApiUser user = ok(client.getUser());
        assertEquals("carer@example.org", user.getEmail());
        assertEquals(Integer.valueOf(3), user.getSuscription().getMaxPersons());
        assertTrue(ok(client.getOrganizaciones()).get(0).isShowContacts());
        // One minute (60000 ms) before now, so the person login just added counts as updated after
        // it.
        long since = System.currentTimeMillis() - 60000;
        assertTrue(ok(client.getUserUpdatedAfter(since)).stream().anyMatch(p -> String.valueOf(p.getId()).equals(person)));

        // Only the first configuration entry is changed; reading it again proves the update was
        // stored, not just echoed.
        ApiNotificacionUser notifs = ok(client.getNotificationsConfig()).get(0);
        notifs.setPushSalud(true);
        client.updateNotificationsConfig(notifs);
        assertTrue(ok(client.getNotificationsConfig()).get(0).getPushSalud());

        // get(1) needs the server to return at least two centers; the second one's id is selected.
        long center = ok(client.getUserCenters()).get(1).getId();
        ok(client.setCenter(center));
        // After setCenter the SIP account is expected to carry the carer's email as its user name.
        assertEquals("carer@example.org", ok(client.getUserSipInfo()).getSipUser().getUsername());
    }

    @Test
    public void contacts() {
        ApiContact contact = new ApiContact();
        contact.setName("Luis");
        // The server's copy supplies the id; the same local object, renamed, is then sent as the
        // update.
        ApiContact added = ok(client.addContact(person, contact));
        contact.setName("Luis G.");
        ok(client.updateContact(person, added.getId(), contact));
        // The renamed contact is first in the person's list, showing the update replaced the entry
        // rather than adding one.
        assertEquals("Luis G.", ok(client.getPersonContacts(person, 0)).get(0).getName());
        // getUserContacts spans the whole user, and this expects exactly the one contact just
        // added.
        assertEquals(1, ok(client.getUserContacts()).size());
        // Unlike updateContact, deleteContact takes the contact id as a string.
        client.deleteContact(person, String.valueOf(added.getId()));
        assertTrue(ok(client.getPersonContacts(person, 0)).isEmpty());
    }

    @Test
    public void albumsAndTheirAssets() throws Exception {
        ApiAlbum album = new ApiAlbum();
        album.setName("Summer");
        album.setType(ApiAlbum.Type.PHOTOS);
        ApiAlbum added = ok(client.addAlbum(person, album));
        // A three-byte temporary file is enough content for the multipart upload.
        File photo = File.createTempFile("photo", ".png");
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        // The multipart body has a "meta" part holding an empty JSON object and a "file" part
        // streamed from the temporary file.
        LinkedMultiValueMap<String, Object> upload = new LinkedMultiValueMap<>();
        upload.add("meta", "{}");
        upload.add("file", new FileSystemResource(photo));
        // The call's result is expected to be the same "77" that was passed in.
        assertEquals("77", ok(client.addAssetContentsToAlbum(person, String.valueOf(added.getId()), "77", upload)));

        // Album lists are filtered by type: the photo album shows up with its one uploaded file
        // under PHOTOS and not under MUSIC.
        List<ApiAlbum> photos = ok(client.getPersonAlbums(person, "PHOTOS", 0));
        assertEquals(1, photos.get(0).getFiles().size());
        assertTrue(ok(client.getPersonAlbums(person, "MUSIC", 0)).isEmpty());
        client.deleteAlbum(person, added.getId());
        assertTrue(ok(client.getPersonAlbums(person, "PHOTOS", 0)).isEmpty());
    }

    @Test
    public void medicationsAndTakeLogs() {
        ApiMedication med = new ApiMedication();
        med.setName("Aspirin");
        // addPersonMedication answers with a list; its first entry carries the id used by every
        // later call.
        String id = String.valueOf(ok(client.addPersonMedication(person, med)).get(0).getId());
        med.setRemarks("after lunch");
        ok(client.updatePersonMedication(person, id, med));
        // Deactivate and activate each return the medication list, whose first entry shows the
        // status switched each way.
        assertEquals(ApiMedication.MedicacionStatusType.DEACTIVATED, ok(client.deactivatePersonMedication(person, id)).get(0).getStatus());
        assertEquals(ApiMedication.MedicacionStatusType.ACTIVE, ok(client.activatePersonMedication(person, id)).get(0).getStatus());
        // The remarks set before the update come back on a later read, confirming the update was
        // stored.
        assertEquals("after lunch", ok(client.getPersonMedication(person, id)).get(0).getRemarks());
        ApiTakeLog log = new ApiTakeLog();
        log.setTakeId("t1");
        // Take logs go as an array; the one sent comes back with its take id.
        assertEquals("t1", ok(client.sendApiTakeLogs(person, new ApiTakeLog[] {log})).get(0).getTakeId());
        client.deletePersonMedication(person, id);
        assertTrue(ok(client.getPersonMedications(person)).isEmpty());
    }

    @Test
    public void calendarEventsAndTheirLogs() {
        ApiCalendarEvent event = new ApiCalendarEvent();
        event.setTitle("Doctor");
        // Same pattern as medications: the id comes from the first entry of the returned list.
        String id = String.valueOf(ok(client.addCalendarEvent(person, event)).get(0).getId());
        event.setTitle("Dentist");
        ok(client.updateCalendarEvent(person, id, event));
        assertEquals("Dentist", ok(client.getPersonCalendarEvent(person, id)).get(0).getTitle());
        ApiCalendarEventLog log = new ApiCalendarEventLog();
        log.setCalendarEventId(id);
        // One log sent, one log back.
        assertEquals(1, ok(client.sendCalendarEventLogs(person, new ApiCalendarEventLog[] {log})).size());
        client.deleteCalendarEvent(person, id);
        assertTrue(ok(client.getPersonCalendarEvents(person)).isEmpty());
    }

    @Test
    public void healthAndCustomHealthRecords() {
        ApiHealthRecord record = new ApiHealthRecord();
        record.setType(ApiHealthRecord.Type.WEIGHT);
        record.setValue("70");
        String id = String.valueOf(ok(client.addHealthRecord(person, record, "app")).getId());
        // Health records come back as a map keyed by record type; the first weight entry is the
        // one just added.
        assertEquals("70", ok(client.getPersonHealthRecords(person)).get(ApiHealthRecord.Type.WEIGHT).get(0).getValue());
        assertEquals("70", ok(client.getHealthRecord(person, id)).getValue());
        client.deleteHealthRecord(person, id);
        // After the only record is deleted the whole map is empty, with no empty list left under
        // WEIGHT.
        assertTrue(ok(client.getPersonHealthRecords(person)).isEmpty());

        ApiCustomHealthRecord custom = new ApiCustomHealthRecord();
        custom.setValue("good");
        // Custom records, unlike plain ones, are returned as lists on both add and read.
        String customId = String.valueOf(ok(client.addCustomHealthRecord(person, custom, "app")).get(0).getId());
        assertEquals("good", ok(client.getCustomHealthRecord(person, customId)).get(0).getValue());
        client.deletePersonCustomHealthRecord(person, customId);
        assertTrue(ok(client.getPersonCustomHealthRecords(person)).isEmpty());
    }

    @Test
    public void logbook() {
        ApiLogbook entry = new ApiLogbook();
        entry.setSubject("Visit");
        String id = String.valueOf(ok(client.addLogbookToPerson(person, entry)).get(0).getId());
        entry.setBody("All well");
        // The update answers with the changed entry, so its body is checked straight from the
        // result.
        assertEquals("All well", ok(client.updatePersonLogbook(person, id, entry)).get(0).getBody());
        ok(client.deletePersonLogbook(person, id));
        assertTrue(ok(client.getPersonLogBooks(person)).isEmpty());
    }

    @Test
    public void teleConversationsAndMessages() {
        ApiTeleMessage first = new ApiTeleMessage();
        first.setText("Hello");
        ApiTeleConversation conversation = new ApiTeleConversation();
        conversation.setSubject("Visit");
        conversation.setMessages(Collections.singletonList(first));
        // The conversation is posted with its first message inside; the reply below needs that
        // message's server id.
        ApiTeleConversation added = ok(client.postTeleConversation(person, conversation, false)).get(0);
        String id = String.valueOf(added.getId());
        ApiTeleMessage reply = new ApiTeleMessage();
        reply.setText("Thanks");
        ok(client.postTeleConversationMessageReply(person, id, String.valueOf(added.getMessages().get(0).getId()), reply, false));
        // Messages are read back in order, the original at index 0 and the reply at index 1.
        assertEquals("Thanks", ok(client.getTeleConversationMessages(person, id, false)).get(1).getText());
        // Unread counts are keyed by numeric person id; both messages, the first and the reply,
        // are expected unread before marking.
        assertEquals(Long.valueOf(2), ok(client.getUnreadConversations()).getCountByPersonId().get(Long.valueOf(person)));
        // Marking as read returns the conversation with its unread count at zero.
        assertEquals(Integer.valueOf(0), ok(client.markConversationAsRead(person, id)).get(0).getUnread());
        assertEquals(id, String.valueOf(ok(client.getConversationWithId(id)).get(0).getId()));
    }

    @Test
    public void devicesChecksAndPushInfo() {
        ApiDevice tablet = new ApiDevice();
        // The device id is chosen by the caller, not assigned by the server, and keys every device
        // call below.
        ok(client.addDeviceToPerson("tab-1", person, tablet));
        assertEquals("tab-1", ok(client.getPersonDeviceInfo(person, "tab-1")).getId());
        ApiDeviceCheck check = new ApiDeviceCheck();
        check.setFreeSpace(42);
        assertNotNull(ok(client.addDeviceCheck("tab-1", person, check)));
        // The check's free space of 42 is read back from the device's check list.
        assertEquals(42, ok(client.getDeviceCheckList("tab-1", person)).get(0).getFreeSpace());
        ApiGcmInfo gcm = new ApiGcmInfo();
        gcm.setGcmRegId("reg-1");
        assertEquals("reg-1", ok(client.postGcmInfo("tab-1", gcm)).getGcmRegId());
        // No watch was added for this person, so the watch lookup is empty.
        assertTrue(ok(client.getPersonWatch(person)).isEmpty());
    }

    @Test
    public void videoCallsAndAppointments() {
        ApiVideoCallSession session = new ApiVideoCallSession();
        session.setSessionId("s-1");
        // The server-assigned session id is the key for reading the session back, passed as a
        // string.
        Long id = ok(client.postVideoCallSession(session)).getId();
        assertEquals("s-1", ok(client.getVideoCallSession(String.valueOf(id))).getSessionId());

        ApiVideocallAppointment appointment = new ApiVideocallAppointment();
        appointment.setDate(new Date());
        // The tst from the response identifies the appointment when cancelling it.
        long tst = ok(client.postVideocallAppointment(person, appointment)).get(0).getTst();
        assertEquals(ApiVideocallAppointment.VideocallAppointmentStatusType.CANCELLED,
                ok(client.cancelVideocallAppointment(person, tst)).get(0).getStatus());
    }

    @Test
    public void servicesShareRequestsAndConfig() {
        ApiMedicalService service = new ApiMedicalService();
        service.setRemarks("weekly");
        ok(client.postMedicalService(person, service));
        // The service and the share request are each read back or echoed with the field that was
        // set.
        assertEquals("weekly", ok(client.getMedicalServices(person)).get(0).getRemarks());
        ApiShareHealthDataRequest share = new ApiShareHealthDataRequest();
        share.setEmail("doctor@example.org");
        assertEquals("doctor@example.org", ok(client.postShareHealthDataRequest(person, share)).get(0).getEmail());

        ApiApplication app = new ApiApplication();
        app.setName("MEDICATION");
        ApiAppConfig config = new ApiAppConfig();
        config.setApplication(app);
        config.setConfigs(Collections.singletonMap("alarm", "on"));
        // Configs are stored per application and read back as a map keyed by application name.
        ok(client.updatePersonApplicationsConfig(person, config));
        assertEquals("on", ok(client.getPersonApplicationsConfig(person)).get("MEDICATION").getConfigs().get("alarm"));
    }

    @Test
    public void errorsReachTheCallerWithTheServersMeta() {
        // A client with a wrong password fails at authenticate with 401; the other calls use the
        // logged-in client.
        assertError(401, () -> client("carer@example.org", "wrong").authenticate());
        // A person with no fields set is rejected with 400.
        assertError(400, () -> client.addPerson(new ApiPerson()));
        ApiPasswordChange change = new ApiPasswordChange();
        change.setCurrentPassword("wrong");
        change.setNewPassword("new");
        assertError(400, () -> client.changePassword(change));
        // An id with no person behind it gives 404.
        assertError(404, () -> client.getPersonMedications("999999"));
    }

    /**
     * Passes only if the call throws ElderApiException whose meta status equals status; if the
     * call returns, fail raises an AssertionError, which the catch does not take, so the test
     * fails.
     */
    private static void assertError(int status, Runnable call) {
        try {
            call.run();
            fail("expected " + status);
        } catch (ElderApiException e) {
            assertEquals(status, e.getMeta().getStatus());
        }
    }
}

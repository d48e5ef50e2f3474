/*
 * Gives app code one object for the account's remote services: alerts, albums and assets,
 * calendar, centers, contacts, health data, devices and watches, logbooks, medication, news,
 * notifications, tele-consultation, user data and video calls. The constructor builds an
 * AccountFacade with RestAccountFacade.create and configures it once with the token, language and
 * base URL, which the getters later hand back unchanged. Most methods that return data call the
 * inner restClient field of that facade, pass the response to CoreApiUtil.handleResult, then
 * return either the getResult() payload or the whole result object. File uploads and every method
 * ending in Async go to AccountFacade's own methods instead, and the async ones deliver their
 * outcome to a ResultCallback rather than returning it.
 */
package account;

import android.content.Context;

import com.fennerio.api.entities.ApiAlbum;
import com.fennerio.api.entities.ApiAlertConfig;
import com.fennerio.api.entities.ApiAppConfig;
import com.fennerio.api.entities.ApiCalendarEvent;
import com.fennerio.api.entities.ApiCenter;
import com.fennerio.api.entities.ApiContact;
import com.fennerio.api.entities.ApiCustomHealth;
import com.fennerio.api.entities.ApiCustomHealthRecord;
import com.fennerio.api.entities.ApiDevice;
import com.fennerio.api.entities.ApiDeviceCheck;
import com.fennerio.api.entities.ApiGcmInfo;
import com.fennerio.api.entities.ApiHealthRecord;
import com.fennerio.api.entities.ApiLogbook;
import com.fennerio.api.entities.ApiMedicalService;
import com.fennerio.api.entities.ApiMedication;
import com.fennerio.api.entities.ApiNotificacionUser;
import com.fennerio.api.entities.ApiOrganization;
import com.fennerio.api.entities.ApiPasswordChange;
import com.fennerio.api.entities.ApiPerson;
import com.fennerio.api.entities.ApiPersonCenter;
import com.fennerio.api.entities.ApiPost;
import com.fennerio.api.entities.ApiProfesional;
import com.fennerio.api.entities.ApiShareHealthDataPdf;
import com.fennerio.api.entities.ApiShareHealthDataRequest;
import com.fennerio.api.entities.ApiSipInfo;
import com.fennerio.api.entities.ApiTakeLog;
import com.fennerio.api.entities.ApiUser;
import com.fennerio.api.entities.ApiVideoCallSession;
import com.fennerio.api.entities.ApiVideocallAppointment;
import com.fennerio.api.entities.devices.ApiDeviceContact;
import com.fennerio.api.entities.devices.ApiDeviceTrack;
import com.fennerio.api.entities.tele.ApiTeleConversation;
import com.fennerio.api.entities.tele.ApiTeleMessage;
import com.fennerio.api.response.ApiCalendarEventListResult;
import com.fennerio.api.response.ApiCenterAndClientListResult;
import com.fennerio.api.response.ApiLogbookListResult;
import com.fennerio.api.response.ApiNotificacionUserListResult;
import com.fennerio.api.response.ApiOrganizationListResult;
import com.fennerio.api.response.ApiPasswordChangeResult;
import com.fennerio.api.response.ApiResult;
import com.fennerio.api.response.ApiShareHealthDataPdfListResult;
import com.fennerio.api.response.ApiShareHealthDataRequestListResult;
import com.fennerio.api.response.tele.ApiTeleConversationListResult;
import com.fennerio.api.response.tele.ApiTeleConversationPendingResult;
import com.fennerio.api.response.tele.ApiTeleParticipantListResult;
import com.fennerio.sdk.android.api.ApiCognitiveStimulation;
import com.fennerio.sdk.android.api.CoreApiUtil;

import java.io.File;
import java.util.List;
import java.util.Map;

public class ApiAccountFacade {

    /**
     * Configured wrapper holding the inner client; synchronous calls reach through its restClient
     * field, while uploads and async calls use its own methods.
     */
    private AccountFacade restClient;
    /**
     * This field and the two below are set only in the constructor and are never reassigned in
     * this class, so the getters always report the values the client was configured with.
     */
    private String authToken;
    private String language;
    private String baseUrl;

    /**
     * Package-private, so only code in package account can build a facade. The arguments are
     * stored as given and passed straight on; nothing here checks them for null or empty values.
     */
    ApiAccountFacade(Context context, String authToken, String urlBase, String language) {
        this.authToken = authToken;
        this.language = language;
        this.baseUrl = urlBase;
        // The client is created from the context and configured on the next line before the
        // constructor returns, so no method of this class can reach it before the token, language
        // and base URL have been handed over.
        restClient = RestAccountFacade.create(context);
        restClient.configureRestClient(authToken, language, urlBase);
    }

    //*********************************************************
    //  ALERTS
    //*********************************************************

    public List<ApiAlertConfig> listAlertsConfig(String personId) {
        // Pattern shared by most lookups here: the raw response goes to CoreApiUtil.handleResult
        // first, and only afterwards is its payload unwrapped with getResult().
        ApiResult<List<ApiAlertConfig>> res = restClient.restClient.getAlertsConfigInfo(personId);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public List<ApiAlertConfig> saveAlertsConfig(String personId, ApiAlertConfig[] configurations) {
        // The whole array is sent in one call; the list returned is the one from the response, not
        // the array passed in.
        ApiResult<List<ApiAlertConfig>> res = restClient.restClient.postAlertsConfigInfo(personId, configurations);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    //*********************************************************
    //  ALBUM
    //*********************************************************

    public ApiAlbum updateAlbum(String personId, int albumId, ApiAlbum updatedAlbum) {
        // Returns the album as the response carries it, so callers should use this value rather
        // than updatedAlbum.
        ApiResult<ApiAlbum> res = restClient.restClient.updateAlbum(personId, albumId, updatedAlbum);
        CoreApiUtil.handleResult(res);
        return res.getResult();
    }

    /**
     * The delete call's response is neither passed to handleResult nor returned; this method gives
     * the caller nothing back.
     */
    public void deleteAlbum(String personId, int albumId) {
        restClient.restClient.deleteAlbum(personId, albumId);
    }

    public List<ApiAlbum> listAllPersonAlbums(String personId, long updatedAfter) {
        // Sends the literal "all" as the type filter; listPersonAlbumsByType sends type.toString()
        // in the same position. updatedAfter is passed through unchanged.
        ApiResult<List<ApiAlbum>> res = restClient.restClient.getPersonAlbums(personId, "all", updatedAfter);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public List<ApiAlbum> listPersonAlbumsByType(String person, ApiAlbum.Type type, long updatedAfter) {
        // A null type throws NullPointerException at type.toString() before any request is made.
        ApiResult<List<ApiAlbum>> res = restClient.restClient.getPersonAlbums(person, type.toString(), updatedAfter);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public ApiAlbum addAlbum(String personId, ApiAlbum album) {
        // The created album comes back from the response, so any fields filled in by the server
        // are only on the returned object.
        ApiResult<ApiAlbum> res = restClient.restClient.addAlbum(personId, album);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    //*********************************************************
    //  ASSETS
    //*********************************************************

    public String addAssetToAlbum2(String personId, String albumId, File file) {

        // Uploads skip the inner client and use AccountFacade's own method, which returns the
        // String given back here; this class does not call handleResult on it.
        return restClient.addAssetToAlbum2(personId, albumId, file);
    }

    public String addContactPhoto(String personId, String contactId, File file) {

        // Same route as addAssetToAlbum2: the AccountFacade method does the upload and its String
        // is returned as is.
        return restClient.addContactPhoto(personId, contactId, file);
    }

    public void fetchAssetAsync(String person, String assetUri, ResultCallback<String> cb) {
        // Nothing is returned here; the String outcome is delivered to cb by AccountFacade.
        restClient.fetchAssetAsync(person, assetUri, cb);
    }

    public List<ApiMedication> uploadMedicationImage(String personId, String medicationId,
                                                     File file) {

        // Unlike the other uploads, this one returns the medication list that AccountFacade's
        // uploadMedicationImage gives back, not a String.
        return restClient.uploadMedicationImage(personId, medicationId, file);
    }

    public String uploadImage(String personId, File file) {

        // Sends the file with AccountFacade's postInformedConsent and returns that call's String
        // result.
        return restClient.postInformedConsent(personId, file);
    }

    public String uploadAsset(String personId, String albumId, String assetName, File assetFile) {
        // albumId and assetName are passed to postMessageFile in that order, ahead of the file
        // itself.
        return restClient.postMessageFile(personId, albumId, assetName, assetFile);
    }

    //*********************************************************
    //  ACTIVITY
    //*********************************************************

    public List<ApiTakeLog> sendTakeLogs(String personId, ApiTakeLog[] takeLogs) {
        // All take logs go in a single request; the returned list comes from the response.
        ApiResult<List<ApiTakeLog>> res = restClient.restClient.sendApiTakeLogs(personId, takeLogs);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    //*********************************************************
    //  APPLICATION
    //*********************************************************

    public Map<String, ApiAppConfig> getPersonAppConfigs(String param) {
        // The payload is a map keyed by String, returned as handleResult leaves the response.
        ApiResult<Map<String, ApiAppConfig>> res = restClient.restClient
                .getPersonApplicationsConfig(param);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public void updateAppConfigsAsync(String person, ApiAppConfig config, ResultCallback<Map<String,ApiAppConfig>> cb) {
        // The updated map of configs reaches cb rather than being returned.
        restClient.updateAppConfigsAsync(person, config, cb);
    }

    //*********************************************************
    //  CALENDAR
    //*********************************************************

    public void deleteCalendarEvent(String personId, String id) {
        // The response of this delete is not checked or returned.
        restClient.restClient.deleteCalendarEvent(personId, id);
    }

    public ApiCalendarEventListResult listCalendarEvents(String person) {
        // The whole ApiCalendarEventListResult is returned rather than unwrapped, so callers read
        // the events from it themselves.
        ApiCalendarEventListResult result = restClient.restClient.getCalendarEvents(person);
        CoreApiUtil.handleResult(result);

        return result;
    }

    public List<ApiCalendarEvent> updateCalendarEvent(String person, String eventId, ApiCalendarEvent event) {
        // eventId selects the event and event carries the new data; the response holds a list of
        // events, which is returned whole.
        ApiResult<List<ApiCalendarEvent>> res = restClient.restClient
                .updateCalendarEvent(person, eventId, event);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public List<ApiCalendarEvent> listPersonCalendarEvents(String person, String fechaInicio) {
        // fechaInicio is passed through as a String; this method does no parsing or formatting of
        // it.
        ApiResult<List<ApiCalendarEvent>> res = restClient.restClient
                .getPersonCalendarEvent(person, fechaInicio);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public List<ApiCalendarEvent> addCalendarEvent(String person, ApiCalendarEvent event) {
        // Adding one event still yields a list, returned as the response gives it.
        ApiResult<List<ApiCalendarEvent>> res = restClient.restClient.addCalendarEvent(person,
                event);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    //*********************************************************
    //  CENTERS
    //*********************************************************

    public List<ApiCenter> listUserCenters() {
        // No person id is sent, unlike listPersonCenters below.
        ApiResult<List<ApiCenter>> res = restClient.restClient.getUserCenters();
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    /**
     *
     * We swith to a diferent center passing the center ID
     */
    public ApiResult selectCenter(long centerId) {
        // The raw ApiResult is returned without calling getResult(), so the caller receives the
        // whole response object.
        ApiResult res = restClient.restClient.setCenter(centerId);
        CoreApiUtil.handleResult(res);

        return res;
    }

    /**
     *
     * Retrieve the central and cliente list that a person depend on
     */
    public ApiCenterAndClientListResult listCentersAndClientsForPerson(String userId) {
        // Returned whole after handleResult, so callers take centers and clients from the result
        // object.
        ApiCenterAndClientListResult res = restClient.restClient.getCenterAndClientForPerson(userId);
        CoreApiUtil.handleResult(res);

        return res;
    }

    public List<ApiPersonCenter> listAllPersonCenters() {
        // Takes no argument and yields ApiPersonCenter entries, while listPersonCenters takes one
        // person and yields ApiCenter entries.
        ApiResult<List<ApiPersonCenter>> res = restClient.restClient.getPersonsCenters();
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public List<ApiCenter> listPersonCenters(String person) {
        // Lists the centers for the single person given, as ApiCenter objects.
        ApiResult<List<ApiCenter>> res = restClient.restClient.getPersonCenters(person);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    //*********************************************************
    //  CONTACTS
    //*********************************************************

    public List<ApiContact> listPersonContacts(String personId, long updatedAfter) {
        // updatedAfter is forwarded unchanged to getPersonContacts.
        ApiResult<List<ApiContact>> res = restClient.restClient.getPersonContacts(personId, updatedAfter);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public ApiContact addContact(String personId, ApiContact contact) {
        // Returns the contact from the response, not the object passed in.
        ApiResult<ApiContact> res = restClient.restClient.addContact(personId, contact);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public ApiContact updateContact(String personId, long contactId, ApiContact contact) {
        // contactId is a long here, while other ids in this class are Strings, so callers must
        // convert before calling.
        ApiResult<ApiContact> res = restClient.restClient.updateContact(personId, contactId, contact);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public List<ApiContact> listUserContacts() {
        // Synchronous counterpart of listUserContactsAsync; both take no person id.
        ApiResult<List<ApiContact>> res = restClient.restClient.getUserContacts();
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public void listUserContactsAsync(ResultCallback<List<ApiContact>> cb) {
        // The contact list reaches cb; nothing is returned.
        restClient.listUserContactsAsync(cb);
    }

    //*********************************************************
    //  CUSTOM HEALTH
    //*********************************************************

    public List<ApiCustomHealth> listCustomVariableInfo(String person, String variableId) {
        // Asks about one variableId but still returns a list.
        ApiResult<List<ApiCustomHealth>> res = restClient.restClient.getCustomVariableInfo(person, variableId);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public List<ApiCustomHealth> listCustomVariables(String person) {
        // Same call shape as listCustomVariableInfo without the variable id.
        ApiResult<List<ApiCustomHealth>> res = restClient.restClient.getCustomVariablesInfo(person);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public void deletePersonCustomHealthRecord(String personId, String id) {
        // The response is ignored; no handleResult call is made.
        restClient.restClient.deletePersonCustomHealthRecord(personId, id);
    }

    public List<ApiCustomHealthRecord> listPersonCustomHealthRecords(String person) {
        // Returns every custom health record of the person in one list.
        ApiResult<List<ApiCustomHealthRecord>> res = restClient.restClient
                .getPersonCustomHealthRecords(person);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public List<ApiCustomHealthRecord> addCustomHealthRecord(String person, ApiCustomHealthRecord record, String param) {
        // param is passed as the third argument, after the record, and the resulting list is
        // returned.
        ApiResult<List<ApiCustomHealthRecord>> res = restClient.restClient
                .addCustomHealthRecord(person, record, param);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public void addCustomHealthRecordAsync(String person, ApiCustomHealthRecord record, String param, ResultCallback<List<ApiCustomHealthRecord>> cb) {
        // Takes the same three values as addCustomHealthRecord in the same order; the list goes to
        // cb.
        restClient.addCustomHealthRecordAsync(person, record, param, cb);
    }

    //*********************************************************
    //  DEVICE
    //*********************************************************

    public ApiDevice addDevice(String personId, ApiDevice jsonContent) {
        // Posts through addDeviceToUser and returns the device the response carries.
        ApiResult<ApiDevice> res = restClient.restClient.addDeviceToUser(personId,
                jsonContent);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public List<ApiDevice> listPersonDevices(String person) {
        // Passes null as the second argument of getPersonDevices; listDevicesAsync goes through
        // AccountFacade instead.
        ApiResult<List<ApiDevice>> res = restClient.restClient.getPersonDevices(person, null);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public void listDevicesAsync(String personId, ResultCallback<List<ApiDevice>> cb) {
        restClient.listDevicesAsync(personId, cb);
    }

    public List<ApiDeviceCheck> listDeviceChecks(String personId, String param) {
        // personId and param are forwarded in that order to getDeviceCheckList.
        ApiResult<List<ApiDeviceCheck>> res = restClient.restClient.getDeviceCheckList(personId, param);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    //*********************************************************
    //  DEVICE WATCH
    //*********************************************************

    public List<com.fennerio.api.entities.devices.ApiDevice> addWatchContact(String personId, ApiDeviceContact contact) {
        // The watch methods spell out com.fennerio.api.entities.devices.ApiDevice in full because
        // the imported ApiDevice is a different class from com.fennerio.api.entities.
        ApiResult<List<com.fennerio.api.entities.devices.ApiDevice>> res = restClient.restClient.addWatchContact(personId, contact);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public void locatePersonWatch(String param) {
        // Fire-and-forget: the response of findPersonWatch is not read.
        restClient.restClient.findPersonWatch(param);
    }

    public List<com.fennerio.api.entities.devices.ApiDevice> listPersonWatches(String param) {
        // Returns the person's watches as device entries from the devices package.
        ApiResult<List<com.fennerio.api.entities.devices.ApiDevice>> res = restClient.restClient.getPersonWatch(param);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public List<com.fennerio.api.entities.devices.ApiDevice> removeWatchContact(String personId, ApiDeviceContact contact) {
        // Mirrors addWatchContact; the returned list is the watch data after the removal, as the
        // response gives it.
        ApiResult<List<com.fennerio.api.entities.devices.ApiDevice>> res = restClient.restClient.removeWatchContact(personId, contact);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public void requestWatchPositionTracking(String param) {
        // As with locatePersonWatch, the tracking request's response is not read.
        restClient.restClient.requestPersonWatchPositionTracking(param);
    }

    public List<ApiDeviceTrack> listWatchLastTracking(String param) {
        // Returns the last tracks recorded for the watch, as ApiDeviceTrack entries.
        ApiResult<List<ApiDeviceTrack>> res = restClient.restClient.getPersonWatchLastTracking(param);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    //*********************************************************
    //  GCM
    //*********************************************************

    public ApiGcmInfo registerGcmInfo(String person, ApiGcmInfo gcm) {
        // Posts the GCM registration for the person and returns the ApiGcmInfo from the response.
        ApiResult<ApiGcmInfo> res = restClient.restClient.postGcmInfo(person, gcm);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public void registerGcmInfoAsync(String person, ApiGcmInfo gcm, ResultCallback<ApiGcmInfo> cb) {
        // Async form of registerGcmInfo; the stored info reaches cb.
        restClient.registerGcmInfoAsync(person, gcm, cb);
    }

    //*********************************************************
    //  HEALTH
    //*********************************************************

    public ApiHealthRecord fetchHealthRecord(String personId, String recordId) {
        // Fetches one record by id, returning a single object rather than a list.
        ApiResult<ApiHealthRecord> res = restClient.restClient.getHealthRecord(personId, recordId);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public void deleteHealthRecord(String param1, String param2) {
        // Both arguments are forwarded in order; the response is not checked.
        restClient.restClient.deleteHealthRecord(param1, param2);
    }

    public Map<ApiHealthRecord.Type, List<ApiHealthRecord>> getHealthRecordsByType(String person) {
        // The payload maps each ApiHealthRecord.Type to that type's records, so callers look up by
        // type rather than filtering a flat list.
        ApiResult<Map<ApiHealthRecord.Type, List<ApiHealthRecord>>> res = restClient.restClient
                .getPersonHealthRecords(person);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public List<ApiHealthRecord.Type> listEnabledHealthTypes(String person) {
        // Returns only the types enabled for the person, with no record values.
        ApiResult<List<ApiHealthRecord.Type>> res = restClient.restClient
                .getPersonEnabledHealthVariables(person);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public ApiHealthRecord addHealthRecord(String person, ApiHealthRecord record, String param) {
        // param goes third, after the record; the single saved record is returned.
        ApiResult<ApiHealthRecord> res = restClient.restClient.addHealthRecord(person, record, param);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public void addHealthRecordAsync(String person, ApiHealthRecord record, String note, ResultCallback<ApiHealthRecord> cb) {
        // Takes the same three values as addHealthRecord, in the same order, but the saved record
        // is delivered to cb.
        restClient.addHealthRecordAsync(person, record, note, cb);
    }

    //*********************************************************
    //  LOGBOOK
    //*********************************************************

    public ApiLogbookListResult listLogbooks(String person) {
        // Returned whole, like the other logbook calls, so callers take the logbooks from the
        // result object.
        ApiLogbookListResult res = restClient.restClient.getPersonLogBooks(person);
        CoreApiUtil.handleResult(res);

        return res;
    }

    public ApiLogbookListResult updateLogbook(String param1, ApiLogbook param2) {
        // The path id comes from the logbook itself via getId().toString(), so param2 must carry
        // an id; a null getId() throws NullPointerException before the request. For example, a
        // logbook whose getId() is 42 is updated under "42".
        ApiLogbookListResult res = restClient.restClient.updatePersonLogbook(param1, param2.getId().toString(), param2);
        CoreApiUtil.handleResult(res);

        return res;
    }

    public ApiLogbookListResult addLogbook(String param1, ApiLogbook param2) {
        // No id is sent; the logbook goes to the person given by param1.
        ApiLogbookListResult res = restClient.restClient.addLogbookToPerson(param1, param2);
        CoreApiUtil.handleResult(res);

        return res;
    }

    public void addLogbookAsync(String person, ApiLogbook logbook, ResultCallback<ApiLogbook> cb) {
        // The async form hands a single ApiLogbook to cb, while addLogbook returns a list result.
        restClient.addLogbookAsync(person, logbook, cb);
    }
    //*********************************************************
    //  MEDICATION
    //*********************************************************

    public void deletePersonMedication(String param1, String param2) {
        // The response of the delete is not read or returned.
        restClient.restClient.deletePersonMedication(param1, param2);
    }

    public List<ApiMedication> addMedication(String param1, ApiMedication param2) {
        // Adding one medication returns the person's medication list as the response carries it.
        ApiResult<List<ApiMedication>> res = restClient.restClient.addPersonMedication(param1, param2);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public List<ApiMedication> updateMedication(String param1, String param2, ApiMedication param3) {
        // param2 is the id in the request and is passed separately from param3; it is not read
        // from the medication object.
        ApiResult<List<ApiMedication>> res = restClient.restClient.updatePersonMedication(param1, param2, param3);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public List<ApiMedication> listPersonMedications(String person) {
        // Returns every medication of the person.
        ApiResult<List<ApiMedication>> res = restClient.restClient.getPersonMedications(person);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public List<ApiMedication> listMedication(String personId, String medicationId) {
        // Asks for one medicationId yet returns a list, as the response is typed.
        ApiResult<List<ApiMedication>> res = restClient.restClient.getPersonMedication(personId, medicationId);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public List<ApiMedication> activateMedication(String personId, String medicationId) {
        // Activation returns a list of medications from the response rather than a status flag.
        ApiResult<List<ApiMedication>> res = restClient.restClient.activatePersonMedication(personId, medicationId);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public List<ApiMedication> deactivateMedication(String personId, String medicationId) {
        // Counterpart of activateMedication with the same arguments and return shape.
        ApiResult<List<ApiMedication>> res = restClient.restClient.deactivatePersonMedication(personId, medicationId);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    //*********************************************************
    //  MEDICAL SERVICES
    //*********************************************************

    public List<ApiMedicalService> listMedicalServices(String person) {
        // Returns every medical service of the person.
        ApiResult<List<ApiMedicalService>> res = restClient.restClient.getMedicalServices(person);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public ApiMedicalService addMedicalService(String person, ApiMedicalService service) {
        // Only the first element of the returned list is given back; an empty list makes get(0)
        // throw IndexOutOfBoundsException, and a null payload a NullPointerException, both after
        // handleResult has run.
        ApiResult<List<ApiMedicalService>> res = restClient.restClient.postMedicalService(person, service);
        CoreApiUtil.handleResult(res);

        return res.getResult().get(0);
    }

    //*********************************************************
    //  NEWS
    //*********************************************************

    public List<ApiPost> listNews(String param) {
        // param goes unchanged to getNoticias.
        ApiResult<List<ApiPost>> res = restClient.restClient.getNoticias(param);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public ApiPost addNews(String param1, ApiPost param2) {
        // Same first-element rule as addMedicalService: the post returned is element 0 of the
        // response list.
        ApiResult<List<ApiPost>> res = restClient.restClient.postNoticias(param1, param2);
        CoreApiUtil.handleResult(res);

        return res.getResult().get(0);
    }

    public ApiPost deleteNews(String param1, long param2) {
        // Returns element 0 of the list in the delete response, with the same empty-list behaviour
        // as addNews.
        ApiResult<List<ApiPost>> res = restClient.restClient.deleteNoticias(param1, param2);
        CoreApiUtil.handleResult(res);

        return res.getResult().get(0);
    }

    //*********************************************************
    //  NOTIFICATION
    //*********************************************************

    public ApiNotificacionUserListResult updateNotificationsConfig(ApiNotificacionUser user) {
        // The whole list result is returned after handleResult.
        ApiNotificacionUserListResult res = restClient.restClient.updateNotificationsConfig(user);
        CoreApiUtil.handleResult(res);

        return res;
    }

    public ApiNotificacionUserListResult fetchNotificationsConfig() {
        // Takes no id and returns the whole notification config result.
        ApiNotificacionUserListResult res = restClient.restClient.getNotificationsConfig();
        CoreApiUtil.handleResult(res);

        return res;
    }

    //*********************************************************
    //  ORGANIZATION
    //*********************************************************

    public List<ApiOrganization> fetchOrganizations() {
        // Same request as fetchOrganizationsList; this method unwraps the payload with
        // getResult().
        ApiResult<List<ApiOrganization>> res = restClient.restClient.getOrganizaciones();
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public ApiOrganizationListResult fetchOrganizationsList() {
        // Same getOrganizaciones call as fetchOrganizations, but the typed result object is
        // returned whole.
        ApiOrganizationListResult res = restClient.restClient.getOrganizaciones();
        CoreApiUtil.handleResult(res);

        return res;
    }

    //*********************************************************
    //  PERSON
    //*********************************************************

    public ApiResult unassignPerson(String personId) {
        // Calls desasignarPersona and returns the raw ApiResult untouched by getResult().
        ApiResult res = restClient.restClient.desasignarPersona(personId);
        CoreApiUtil.handleResult(res);

        return res;
    }

    public ApiPerson updatePerson(String personId, ApiPerson updatedPerson) {
        // Returns the person from the response, which may differ from updatedPerson.
        ApiResult<ApiPerson> res = restClient.restClient.updatePerson(personId, updatedPerson);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public void addPersonAsync(ApiPerson newPerson, ResultCallback<ApiPerson> cb) {
        // The created person is delivered to cb.
        restClient.addPersonAsync(newPerson, cb);
    }

    public void addPersonAutoAsync(ApiPerson newPerson, ResultCallback<ApiPerson> cb) {
        // The person is created as the user's own (self-care) person.
        restClient.addPersonAutoAsync(newPerson, cb);
    }

    public void updatePersonAsync(ApiPerson newPerson, ResultCallback<ApiPerson> cb) {
        // No person id is passed separately, unlike updatePerson; the call gets only newPerson and
        // cb.
        restClient.updatePersonAsync(newPerson, cb);
    }

    //*********************************************************
    //  PROFESSIONAL
    //*********************************************************

    public List<ApiProfesional> listProfessionals(String params) {
        // params is forwarded unchanged to getProfesionals.
        ApiResult<List<ApiProfesional>> res = restClient.restClient.getProfesionals(params);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    //*********************************************************
    // SHARING DATA
    //*********************************************************

    public ApiResult requestHealthDataPdfShare(String person, ApiShareHealthDataPdf request) {
        // The typed PDF share result is returned through the plain ApiResult type, so callers
        // needing its own methods must cast.
        ApiShareHealthDataPdfListResult res = restClient.restClient.postShareHealthDataPdfRequest(person, request);
        CoreApiUtil.handleResult(res);

        return res;
    }

    public ApiResult requestHealthDataShare(String person, ApiShareHealthDataRequest request) {
        // Same pattern as requestHealthDataPdfShare, for the plain data share request.
        ApiShareHealthDataRequestListResult res = restClient.restClient.postShareHealthDataRequest(person, request);
        CoreApiUtil.handleResult(res);

        return res;
    }
    //*********************************************************
    // TELECONSULTING
    //*********************************************************
    public ApiTeleConversationListResult createTeleConversation(String person, ApiTeleConversation newConversation, boolean param3) {
        // The boolean param3 is passed through unchanged; the list result comes back whole.
        ApiTeleConversationListResult res = restClient.restClient.postTeleConversation(person, newConversation, param3);
        CoreApiUtil.handleResult(res);

        return res;
    }

    public ApiTeleConversationListResult replyToTeleConversation(String person, String param2, String param3, ApiTeleMessage newMessage, boolean param5) {
        // All five arguments are forwarded in the order given, with the message fourth and param5
        // last.
        ApiTeleConversationListResult res = restClient.restClient.postTeleConversationMessageReply(person, param2, param3, newMessage, param5);
        CoreApiUtil.handleResult(res);

        return res;
    }

    public ApiTeleConversationListResult markConversationAsRead(String person, String conversationId) {
        // Returns the conversation list result after the conversation is marked.
        ApiTeleConversationListResult res = restClient.restClient.markConversationAsRead(person, conversationId);
        CoreApiUtil.handleResult(res);

        return res;
    }

    public ApiTeleConversationPendingResult listUnreadConversations() {
        // Takes no person id; returns the pending result whole.
        ApiTeleConversationPendingResult res = restClient.restClient.getUnreadConversations();
        CoreApiUtil.handleResult(res);

        return res;
    }


    public ApiTeleConversationListResult getTeleConversation(String conversationId) {
        // Looks up a conversation by id alone, with no person argument.
        ApiTeleConversationListResult res = restClient.restClient.getConversationWithId(conversationId);
        CoreApiUtil.handleResult(res);

        return res;
    }

    public ApiTeleConversationListResult listPersonTeleConversations(String person, boolean param2) {
        // person and the boolean param2 are forwarded unchanged.
        ApiTeleConversationListResult res = restClient.restClient.getTeleConversations(person, param2);
        CoreApiUtil.handleResult(res);

        return res;
    }

    public ApiTeleConversationListResult listTeleConversations() {
        // Takes no person id, unlike listPersonTeleConversations.
        ApiTeleConversationListResult res = restClient.restClient.getConversations();
        CoreApiUtil.handleResult(res);

        return res;
    }

    public ApiTeleParticipantListResult listTeleParticipants(String person, boolean param2) {
        // person and param2 are forwarded in order; the participant list result comes back whole.
        ApiTeleParticipantListResult res = restClient.restClient.getTeleParticipants(person, param2);
        CoreApiUtil.handleResult(res);

        return res;
    }

    //*********************************************************
    // USER
    //*********************************************************

    public ApiUser getCurrentUser() {
        // Fetches the current user and returns it after handleResult.
        ApiResult<ApiUser> res = restClient.restClient.getUser();
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public void getCurrentUserAsync(ResultCallback<ApiUser> cb) {
        // Async form of getCurrentUser; the user reaches cb.
        restClient.getCurrentUserAsync(cb);
    }

    public List<ApiPerson> listUsersUpdatedAfter(long timestamp) {
        // timestamp is forwarded unchanged; the payload is a list of persons.
        ApiResult<List<ApiPerson>> res = restClient.restClient.getUserUpdatedAfter(timestamp);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public ApiSipInfo fetchUserSipInfo() {
        // Takes no person id, while getSipInfoAsync below is given one.
        ApiResult<ApiSipInfo> res = restClient.restClient.getUserSipInfo();
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public void getSipInfoAsync(String personId, ResultCallback<ApiSipInfo> cb) {
        // personId and cb go to AccountFacade; the SIP info reaches cb.
        restClient.getSipInfoAsync(personId, cb);
    }

    public ApiPasswordChangeResult changePassword(ApiPasswordChange passwordChange) {
        // The whole password-change result is returned rather than unwrapped.
        ApiPasswordChangeResult result =
                    restClient.restClient.changePassword(passwordChange);
        CoreApiUtil.handleResult(result);

        return result;
    }

    //*********************************************************
    //  VIDEOCALL
    //*********************************************************

    public ApiVideoCallSession createVideoCallSession(ApiVideoCallSession session) {
        // The session sent and the session returned are different objects; callers should use the
        // returned one.
        ApiResult<ApiVideoCallSession> res = restClient.restClient.postVideoCallSession(session);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public ApiVideoCallSession fetchVideoCallSession(String person) {
        // Fetches the video call session for the person given.
        ApiResult<ApiVideoCallSession> res = restClient.restClient.getVideoCallSession(person);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public List<ApiVideocallAppointment> listVideocallAppointments(String person) {
        // Returns every videocall appointment of the person.
        ApiResult<List<ApiVideocallAppointment>> res = restClient.restClient.getVideocallAppointments(person);
        CoreApiUtil.handleResult(res);

        return res.getResult();
    }

    public ApiVideocallAppointment createVideocallAppointment(String person, ApiVideocallAppointment newAppointment) {
        // Returns element 0 of the response list, so an empty list throws
        // IndexOutOfBoundsException here.
        ApiResult<List<ApiVideocallAppointment>> res = restClient.restClient.postVideocallAppointment(person, newAppointment);
        CoreApiUtil.handleResult(res);

        return res.getResult().get(0);
    }

    public ApiVideocallAppointment cancelVideocallAppointment(String param1, long param2) {
        // param2 is a long id; the cancelled appointment returned is element 0 of the response
        // list, with the same empty-list behaviour.
        ApiResult<List<ApiVideocallAppointment>> res = restClient.restClient.cancelVideocallAppointment(param1, param2);
        CoreApiUtil.handleResult(res);

        return res.getResult().get(0);
    }

    //*********************************************************
    //  GETTERS
    //*********************************************************

    public String getBaseUrl() {
        // Returns the URL given to the constructor as urlBase, the same value the client was
        // configured with.
        return baseUrl;
    }

    public String getAuthToken() {

        // Returns the token the client was configured with at construction.
        return authToken;
    }

    public String getLanguage() {
        // Returns the language passed to the constructor.
        return language;
    }

    //*********************************************************
    //  COGNITIVE STIMULATION DATA
    //*********************************************************

    public ApiCognitiveStimulation fetchCognitiveStimulation(String personId) {
        // Fetches the cognitive stimulation data and unwraps it after handleResult.
        ApiResult<ApiCognitiveStimulation> result = restClient.restClient.getCognitiveStimulationData(personId);
        CoreApiUtil.handleResult(result);

        return result.getResult();
    }

    public ApiLogbookListResult deleteLogbook(String person, String logbookId) {
        // Unlike the other deletes in this class, this one passes the response to handleResult and
        // returns the logbook list result.
        ApiLogbookListResult res = restClient.restClient.deletePersonLogbook(person, logbookId);
        CoreApiUtil.handleResult(res);
        return res;
    }
}

/*
 * Implements ElderRestClient on top of one Spring RestTemplate, turning each request method into a
 * single HTTP exchange against a path under /v2 appended to a configurable root URL. Each request
 * method builds its path from a template, fills placeholders such as {personId} from a map of URI
 * variables, wraps the argument it sends (if any) as the request body, calls exchange, and returns
 * the body read into the given result class. The RestTemplate and its converter list are built
 * once in the constructor and shared by every call. setRootUrl has to run before requests are
 * made, and changes made through getRestTemplate reach all later calls. The void methods pass no
 * response type, so they send the request and ignore any response body.
 */
package com.fennerio.sdk.android.api;

import android.content.Context;

import com.fennerio.api.entities.ApiAlbum;
import com.fennerio.api.entities.ApiAlertConfig;
import com.fennerio.api.entities.ApiAppConfig;
import com.fennerio.api.entities.ApiCalendarEvent;
import com.fennerio.api.entities.ApiCalendarEventLog;
import com.fennerio.api.entities.ApiCallRequest;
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
import com.fennerio.api.entities.ApiPost;
import com.fennerio.api.entities.ApiShareHealthDataPdf;
import com.fennerio.api.entities.ApiShareHealthDataRequest;
import com.fennerio.api.entities.ApiSignupData;
import com.fennerio.api.entities.ApiTakeLog;
import com.fennerio.api.entities.ApiVideoCallSession;
import com.fennerio.api.entities.ApiVideocallAppointment;
import com.fennerio.api.entities.devices.ApiDeviceContact;
import com.fennerio.api.entities.tele.ApiTeleConversation;
import com.fennerio.api.entities.tele.ApiTeleMessage;
import com.fennerio.api.response.ApiAlbumResult;
import com.fennerio.api.response.ApiAlbumsResult;
import com.fennerio.api.response.ApiAlertConfigResult;
import com.fennerio.api.response.ApiAppConfigListResult;
import com.fennerio.api.response.ApiAppListResult;
import com.fennerio.api.response.ApiAssetResult;
import com.fennerio.api.response.ApiAuthenticateResult;
import com.fennerio.api.response.ApiCalendarEventListResult;
import com.fennerio.api.response.ApiCalendarEventLogListResult;
import com.fennerio.api.response.ApiCallRequestListResult;
import com.fennerio.api.response.ApiCenterAndClientListResult;
import com.fennerio.api.response.ApiCenterListResult;
import com.fennerio.api.response.ApiContactListResult;
import com.fennerio.api.response.ApiContactResult;
import com.fennerio.api.response.ApiCustomHealthListResult;
import com.fennerio.api.response.ApiCustomHealthRecordListResult;
import com.fennerio.api.response.ApiDeviceCheckListResult;
import com.fennerio.api.response.ApiDeviceCheckResult;
import com.fennerio.api.response.ApiDeviceResult;
import com.fennerio.api.response.ApiDevicesResult;
import com.fennerio.api.response.ApiGcmInfoResult;
import com.fennerio.api.response.ApiHealthRecordListResult;
import com.fennerio.api.response.ApiHealthRecordResult;
import com.fennerio.api.response.ApiHealthRecordTypeResult;
import com.fennerio.api.response.ApiLogbookListResult;
import com.fennerio.api.response.ApiLoginOrRegisterResult;
import com.fennerio.api.response.ApiMedicalServiceListResult;
import com.fennerio.api.response.ApiMedicationListResult;
import com.fennerio.api.response.ApiNotificacionUserListResult;
import com.fennerio.api.response.ApiOrganizationListResult;
import com.fennerio.api.response.ApiPasswordChangeResult;
import com.fennerio.api.response.ApiPersonCenterListResult;
import com.fennerio.api.response.ApiPersonListResult;
import com.fennerio.api.response.ApiPersonResult;
import com.fennerio.api.response.ApiPostListResult;
import com.fennerio.api.response.ApiPrefResult;
import com.fennerio.api.response.ApiProfesionalListResult;
import com.fennerio.api.response.ApiResult;
import com.fennerio.api.response.ApiScreenListResult;
import com.fennerio.api.response.ApiShareHealthDataPdfListResult;
import com.fennerio.api.response.ApiShareHealthDataRequestListResult;
import com.fennerio.api.response.ApiSignupUserResult;
import com.fennerio.api.response.ApiSipInfoResult;
import com.fennerio.api.response.ApiTakeLogListResult;
import com.fennerio.api.response.ApiUserResult;
import com.fennerio.api.response.ApiVideoCallSessionResult;
import com.fennerio.api.response.ApiVideocallAppointmentListResult;
import com.fennerio.api.response.devices.ApiDeviceListResult;
import com.fennerio.api.response.devices.ApiDeviceTrackListResult;
import com.fennerio.api.response.tele.ApiTeleAppointmentListResult;
import com.fennerio.api.response.tele.ApiTeleConversationListResult;
import com.fennerio.api.response.tele.ApiTeleConversationPendingResult;
import com.fennerio.api.response.tele.ApiTeleMessageListResult;
import com.fennerio.api.response.tele.ApiTeleParticipantListResult;
import com.fennerio.sdk.android.api.com.fennerio.api.response.ApiResult_ApiCognitiveStimulation;

import app.text.StringHelper;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;

import java.util.HashMap;
import java.util.Map;

import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.ResourceHttpMessageConverter;

import util.EmptyBody;

import org.springframework.util.MultiValueMap;

import org.springframework.web.client.RestTemplate;

/**
 * ElderRestClient_ implementation.
 *
 */
public final class ElderRestClient_
    implements ElderRestClient
{
  /** Setup Rest Template. */
  private RestTemplate restTemplate;

  /** Setup Root Url. */
  private String rootUrl;

  /** Constructor. */
  public ElderRestClient_(Context context)
  {
    // One RestTemplate is created here and reused by every request method. It keeps the default
    // error handler of a new RestTemplate, so a 4xx or 5xx status makes exchange throw instead of
    // returning a body, unless the handler is replaced through getRestTemplate.
    restTemplate = new RestTemplate();
    // Each request URL is rootUrl.concat(path), so until setRootUrl is called every request goes
    // to a bare path such as /v2/persons, with no scheme or host in front of it.
    rootUrl = "";

    // The converters that new RestTemplate() registers by default are removed, so only the three
    // added below read and write bodies. RestTemplate tries converters in list order and uses the
    // first one that accepts both the Java type and the media type.
    restTemplate.getMessageConverters().clear();
    // Handles MultiValueMap bodies, which the three upload methods and addAssetContentsToAlbum
    // send. It writes them as multipart form data when any part value is not a String.
    restTemplate.getMessageConverters().add(new FormHttpMessageConverter());
    // Reads and writes Resource bodies; it comes before the custom converter, so Resource types
    // never reach it.
    restTemplate.getMessageConverters().add(new ResourceHttpMessageConverter());
    // Added last, so it only sees types the two converters above decline. That covers every entity
    // and result class used here and the String results of postTeleUploadMessage and
    // uploadInformedConsentWithImage, because no other converter in the rebuilt list reads String.
    restTemplate.getMessageConverters().add(
        new AuditableMappingJackson2MessageConverter());
  }

  /**
   * Set root URL for server accesible through this instance.
   *
   * @param value Root URL
   */
  @Override
  public void setRootUrl(String value)
  {
    // The value is stored as given and prefixed onto each later path by concat. A root ending in a
    // slash yields a doubled slash before v2. A null root makes every later request throw
    // NullPointerException at the concat call.
    rootUrl = value;
  }

  /**
   * Get the underlying RestTemplate used by this instance to access the server.
   *
   * @return RestTemplate instance
   */
  @Override
  public RestTemplate getRestTemplate()
  {
    // Returns the same instance the requests use, not a copy. Converters, interceptors or an error
    // handler changed on it therefore apply to every later call made through this client.
    return restTemplate;
  }

  /**
   * Posts the person to the collection path with no headers (the second HttpEntity argument is
   * null). The deserialized result body is returned.
   */
  @Override
  public ApiPersonResult addPerson(ApiPerson person)
  {
    // Passing null as the headers leaves the entity with empty headers, so the Content-Type comes
    // from whichever converter writes the ApiPerson.
    HttpEntity<ApiPerson> re;
    re = new HttpEntity<ApiPerson>(person, null);
    ResponseEntity<ApiPersonResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons"), HttpMethod.POST, re,
        ApiPersonResult.class);

    // getBody is null when a successful response carries no content, so the returned result can be
    // null even though no exception was thrown.
    return rc.getBody();
  }

  /**
   * Same request as addPerson, except that the literal query auto=true is part of the path. The
   * path has no placeholders, so no variable map is passed.
   */
  @Override
  public ApiPersonResult addPersonAuto(ApiPerson person)
  {
    HttpEntity<ApiPerson> re;
    re = new HttpEntity<ApiPerson>(person, null);
    ResponseEntity<ApiPersonResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons?auto=true"), HttpMethod.POST, re,
        ApiPersonResult.class);

    return rc.getBody();
  }

  /**
   * The {personId} placeholder is filled from the single-entry map. A placeholder with no matching
   * key makes RestTemplate throw IllegalArgumentException before anything is sent. The null
   * response type means no response body is read.
   */
  @Override
  public void deletePerson(String personId)
  {
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    restTemplate.exchange(rootUrl.concat("/v2/persons/{personId}"),
        HttpMethod.DELETE, null, null, params);
  }

  /**
   * Updates go out as POST to the item path, not PUT. For example, personId 42 expands the path to
   * /v2/persons/42 after the root. The response is read back as an ApiPersonResult.
   */
  @Override
  public ApiPersonResult updatePerson(String personId, ApiPerson person)
  {
    HttpEntity<ApiPerson> re;
    re = new HttpEntity<ApiPerson>(person, null);
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiPersonResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}"), HttpMethod.POST, re,
        ApiPersonResult.class, params);

    return rc.getBody();
  }

  /**
   * The null entity means the GET carries no body and no explicit headers. RestTemplate sets the
   * Accept header from the converters able to read ApiAlertConfigResult.
   */
  @Override
  public ApiAlertConfigResult getAlertsConfigInfo(String personId)
  {
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiAlertConfigResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/alertsconfig"), HttpMethod.GET,
        null, ApiAlertConfigResult.class, params);

    return rc.getBody();
  }

  /**
   * The whole array is the single request body, written as one value by the converter. POST goes
   * to the same alertsconfig path that getAlertsConfigInfo reads with GET.
   */
  @Override
  public ApiAlertConfigResult postAlertsConfigInfo(String personId,
      ApiAlertConfig[] configs)
  {
    HttpEntity<ApiAlertConfig[]> re;
    re = new HttpEntity<ApiAlertConfig[]>(configs, null);
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiAlertConfigResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/alertsconfig"), HttpMethod.POST,
        re, ApiAlertConfigResult.class, params);

    return rc.getBody();
  }

  /**
   * callId fills the only placeholder. This path sits directly under /v2, not under a person, so
   * no personId is needed.
   */
  @Override
  public ApiVideoCallSessionResult getVideoCallSession(String callId)
  {
    Map<String, Object> params = StringHelper.singletonMap("callId", callId);
    ResponseEntity<ApiVideoCallSessionResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/getvideocallsession/{callId}"), HttpMethod.GET,
        null, ApiVideoCallSessionResult.class, params);

    return rc.getBody();
  }

  /**
   * The path has no placeholders, so exchange is called without a variable map. The session object
   * is the POST body.
   */
  @Override
  public ApiVideoCallSessionResult postVideoCallSession(
      ApiVideoCallSession videoCallSession)
  {
    HttpEntity<ApiVideoCallSession> re;
    re = new HttpEntity<ApiVideoCallSession>(videoCallSession, null);
    ResponseEntity<ApiVideoCallSessionResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/videocallsession"), HttpMethod.POST, re,
        ApiVideoCallSessionResult.class);

    return rc.getBody();
  }

  /**
   * A GET with no response type, so only the status matters: a success status returns normally and
   * any body is dropped.
   */
  @Override
  public void findPersonWatch(String personId)
  {
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    restTemplate.exchange(rootUrl.concat("/v2/persons/{personId}/devices/watch/find"),
        HttpMethod.GET, null, null, params);
  }

  /**
   * Like findPersonWatch, a GET whose response body is never read, so nothing comes back to the
   * caller apart from an exception on an error status.
   */
  @Override
  public void requestPersonWatchPositionTracking(String personId)
  {
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    restTemplate.exchange(rootUrl.concat("/v2/persons/{personId}/devices/watch/positionrequest"),
        HttpMethod.GET, null, null, params);
  }

  /**
   * Reads the device list for the person's watch. It shares the devices/watch prefix with the
   * find, position request, tracking and contact calls around it.
   */
  @Override
  public ApiDeviceListResult getPersonWatch(String personId)
  {
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiDeviceListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/devices/watch"), HttpMethod.GET,
        null, ApiDeviceListResult.class, params);

    return rc.getBody();
  }

  /**
   * Same prefix as getPersonWatch with a lasttracking suffix; the body is read into
   * ApiDeviceTrackListResult instead of the device list type.
   */
  @Override
  public ApiDeviceTrackListResult getPersonWatchLastTracking(String personId)
  {
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiDeviceTrackListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/devices/watch/lasttracking"),
        HttpMethod.GET, null, ApiDeviceTrackListResult.class, params);

    return rc.getBody();
  }

  /**
   * Contacts are added by POSTing the contact to a contacts/add action path rather than by a verb
   * on a collection. The result is the device list type, not a single contact.
   */
  @Override
  public ApiDeviceListResult addWatchContact(String personId,
      ApiDeviceContact contact)
  {
    HttpEntity<ApiDeviceContact> re;
    re = new HttpEntity<ApiDeviceContact>(contact, null);
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiDeviceListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/devices/watch/contacts/add"),
        HttpMethod.POST, re, ApiDeviceListResult.class, params);

    return rc.getBody();
  }

  /**
   * Mirror of addWatchContact that posts the same kind of body to contacts/remove and also returns
   * the device list result.
   */
  @Override
  public ApiDeviceListResult removeWatchContact(String personId,
      ApiDeviceContact contact)
  {
    HttpEntity<ApiDeviceContact> re;
    re = new HttpEntity<ApiDeviceContact>(contact, null);
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiDeviceListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/devices/watch/contacts/remove"),
        HttpMethod.POST, re, ApiDeviceListResult.class, params);

    return rc.getBody();
  }

  /**
   * A GET on the meds collection. addPersonMedication POSTs to the same path, and both read an
   * ApiMedicationListResult.
   */
  @Override
  public ApiMedicationListResult getPersonMedications(String personId)
  {
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiMedicationListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/meds"), HttpMethod.GET, null,
        ApiMedicationListResult.class, params);

    return rc.getBody();
  }

  /**
   * POST to the same meds path that getPersonMedications reads. The response is the list result
   * type, not a single medication.
   */
  @Override
  public ApiMedicationListResult addPersonMedication(String personId,
      ApiMedication med)
  {
    HttpEntity<ApiMedication> re;
    re = new HttpEntity<ApiMedication>(med, null);
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiMedicationListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/meds"), HttpMethod.POST, re,
        ApiMedicationListResult.class, params);

    return rc.getBody();
  }

  /**
   * Posts the content map to the medication's uploadImageMed action, filling both placeholders,
   * and reads the reply as an ApiAssetResult.
   */
  @Override
  public ApiAssetResult uploadMedicationImage(String personId, String medId,
      MultiValueMap<String, Object> content)
  {
    // The upload content is wrapped as the request body, so it reaches the server through
    // whichever converter in the list accepts MultiValueMap<String, Object>.
    Map<String, Object> params;
    HttpEntity<MultiValueMap<String, Object>> re;
    re = new HttpEntity<MultiValueMap<String, Object>>(content, null);
    // Key order in pairMap does not matter here: each key is matched by name to the placeholder of
    // the same name in the template.
    params = StringHelper.pairMap("medId", medId, "personId", personId);
    ResponseEntity<ApiAssetResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/meds/{medId}/uploadImageMed"),
        HttpMethod.POST, re, ApiAssetResult.class, params);

    return rc.getBody();
  }

  /**
   * Updates one medication by POSTing it to meds/{medId}, the same item path that
   * deletePersonMedication sends DELETE to.
   */
  @Override
  public ApiMedicationListResult updatePersonMedication(String personId,
      String medId, ApiMedication med)
  {
    HttpEntity<ApiMedication> re;
    re = new HttpEntity<ApiMedication>(med, null);
    Map<String, Object> params;
    params = StringHelper.pairMap("medId", medId, "personId", personId);
    ResponseEntity<ApiMedicationListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/meds/{medId}"), HttpMethod.POST,
        re, ApiMedicationListResult.class, params);

    return rc.getBody();
  }

  /**
   * DELETE on the medication item path with a null response type, so the method returns once the
   * status is a success.
   */
  @Override
  public void deletePersonMedication(String personId, String medId)
  {
    Map<String, Object> params;
    params = StringHelper.pairMap("medId", medId, "personId", personId);
    restTemplate.exchange(rootUrl.concat("/v2/persons/{personId}/meds/{medId}"),
        HttpMethod.DELETE, null, null, params);
  }

  /**
   * The array goes out as one body to meds/log. An empty array still produces a request, with an
   * empty array as its body.
   */
  @Override
  public ApiTakeLogListResult sendApiTakeLogs(String personId,
      ApiTakeLog[] apiTakeLogs)
  {
    HttpEntity<ApiTakeLog[]> re;
    re = new HttpEntity<ApiTakeLog[]>(apiTakeLogs, null);
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiTakeLogListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/meds/log"), HttpMethod.POST,
        re, ApiTakeLogListResult.class, params);

    return rc.getBody();
  }

  /**
   * Reads from the medsbyid path, not meds/{medId}, which serves update and delete. The result
   * stays a list type even though one id is asked for.
   */
  @Override
  public ApiMedicationListResult getPersonMedication(String personId,
      String medId)
  {
    Map<String, Object> params;
    params = StringHelper.pairMap("medId", medId, "personId", personId);
    ResponseEntity<ApiMedicationListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/medsbyid/{medId}"), HttpMethod.GET,
        null, ApiMedicationListResult.class, params);

    return rc.getBody();
  }

  /**
   * Activation is an action path under the medication, sent as POST; the medication list result is
   * read back.
   */
  @Override
  public ApiMedicationListResult activatePersonMedication(String personId,
      String medId)
  {
    Map<String, Object> params;
    HttpEntity<EmptyBody<?>> re;
    // A non-null EmptyBody instance is posted instead of a null entity, so the request carries a
    // body that one of the registered converters has to write.
    re = new HttpEntity<EmptyBody<?>>(new EmptyBody<Object>(), null);
    params = StringHelper.pairMap("medId", medId, "personId", personId);
    ResponseEntity<ApiMedicationListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/meds/{medId}/activate"),
        HttpMethod.POST, re, ApiMedicationListResult.class, params);

    return rc.getBody();
  }

  /**
   * Mirror of activatePersonMedication that targets the deactivate action with the same EmptyBody
   * request and list result.
   */
  @Override
  public ApiMedicationListResult deactivatePersonMedication(String personId,
      String medId)
  {
    Map<String, Object> params;
    HttpEntity<EmptyBody<?>> re;
    re = new HttpEntity<EmptyBody<?>>(new EmptyBody<Object>(), null);
    params = StringHelper.pairMap("medId", medId, "personId", personId);
    ResponseEntity<ApiMedicationListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/meds/{medId}/deactivate"),
        HttpMethod.POST, re, ApiMedicationListResult.class, params);

    return rc.getBody();
  }

  /**
   * A GET for the health variables enabled for the person, read into ApiHealthRecordTypeResult.
   */
  @Override
  public ApiHealthRecordTypeResult getPersonEnabledHealthVariables(
      String personId)
  {
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiHealthRecordTypeResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/healthinfo/variables"),
        HttpMethod.GET, null, ApiHealthRecordTypeResult.class, params);

    return rc.getBody();
  }

  /**
   * A GET on the healthrecords collection. addHealthRecord POSTs to the same collection with a
   * trailing slash and a query.
   */
  @Override
  public ApiHealthRecordListResult getPersonHealthRecords(String personId)
  {
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiHealthRecordListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/healthrecords"), HttpMethod.GET,
        null, ApiHealthRecordListResult.class, params);

    return rc.getBody();
  }

  /**
   * from is sent as the query parameter o after a trailing slash on healthrecords. For example,
   * from "app" gives healthrecords/?o=app.
   */
  @Override
  public ApiHealthRecordResult addHealthRecord(String personId,
      ApiHealthRecord healthRecord, String from)
  {
    Map<String, Object> params = StringHelper.pairMap("personId", personId,
        "from", from);
    HttpEntity<ApiHealthRecord> re;
    re = new HttpEntity<ApiHealthRecord>(healthRecord, null);
    ResponseEntity<ApiHealthRecordResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/healthrecords/?o={from}"),
        HttpMethod.POST, re, ApiHealthRecordResult.class, params);

    return rc.getBody();
  }

  /**
   * Reads one record from the healthrecordsbyid path. Deletion goes to
   * healthrecords/{healthRecordId} instead.
   */
  @Override
  public ApiHealthRecordResult getHealthRecord(String personId,
      String healthRecordId)
  {
    Map<String, Object> params = StringHelper.pairMap("healthRecordId",
        healthRecordId, "personId", personId);
    ResponseEntity<ApiHealthRecordResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/healthrecordsbyid/{healthRecordId}"),
        HttpMethod.GET, null, ApiHealthRecordResult.class, params);

    return rc.getBody();
  }

  /**
   * DELETE with a null response type; the two ids fill the two path placeholders by name.
   */
  @Override
  public void deleteHealthRecord(String personId, String healthRecordId)
  {
    Map<String, Object> params = StringHelper.pairMap("healthRecordId",
        healthRecordId, "personId", personId);
    restTemplate.exchange(rootUrl.concat("/v2/persons/{personId}/healthrecords/{healthRecordId}"),
        HttpMethod.DELETE, null, null, params);
  }

  /**
   * A HashMap holds the three variables. The long marker becomes text during expansion, so type
   * photo and marker 0 produce albums?type=photo&updatedAfter=0.
   */
  @Override
  public ApiAlbumsResult getPersonAlbums(String personId, String albumType,
      long lastUpdatedMarker)
  {
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("personId", personId);
    params.put("albumType", albumType);
    params.put("updatedAfter", lastUpdatedMarker);
    ResponseEntity<ApiAlbumsResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/albums?type={albumType}&updatedAfter={updatedAfter}"),
        HttpMethod.GET, null, ApiAlbumsResult.class, params);

    return rc.getBody();
  }

  /**
   * POST to the albums collection of the person; the reply is read as a single ApiAlbumResult.
   */
  @Override
  public ApiAlbumResult addAlbum(String personId, ApiAlbum album)
  {
    HttpEntity<ApiAlbum> re;
    re = new HttpEntity<ApiAlbum>(album, null);
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiAlbumResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/albums"), HttpMethod.POST, re,
        ApiAlbumResult.class, params);

    return rc.getBody();
  }

  /**
   * albumId is an int here but a String in addAssetContentsToAlbum. Either form becomes the path
   * segment's text, so 7 gives albums/7.
   */
  @Override
  public void deleteAlbum(String personId, int albumId)
  {
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("personId", personId);
    params.put("albumId", albumId);
    restTemplate.exchange(rootUrl.concat("/v2/persons/{personId}/albums/{albumId}"),
        HttpMethod.DELETE, null, null, params);
  }

  /**
   * POSTs the album to the same albums/{albumId} item path that deleteAlbum sends DELETE to; the
   * int id is boxed into the map.
   */
  @Override
  public ApiAlbumResult updateAlbum(String personId, int albumId,
      ApiAlbum album)
  {
    HttpEntity<ApiAlbum> re;
    re = new HttpEntity<ApiAlbum>(album, null);
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("personId", personId);
    params.put("albumId", albumId);
    ResponseEntity<ApiAlbumResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/albums/{albumId}"),
        HttpMethod.POST, re, ApiAlbumResult.class, params);

    return rc.getBody();
  }

  /**
   * Three placeholders are filled: pairMap supplies assetId and albumId, and personId is then
   * added to the same map with put.
   */
  @Override
  public ApiAssetResult addAssetContentsToAlbum(String personId,
      String albumId, String assetId, MultiValueMap<String, Object> content)
  {
    Map<String, Object> params;
    HttpEntity<MultiValueMap<String, Object>> re;
    re = new HttpEntity<MultiValueMap<String, Object>>(content, null);
    params = StringHelper.pairMap("assetId", assetId, "albumId", albumId);
    params.put("personId", personId);
    ResponseEntity<ApiAssetResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/albums/{albumId}/assets/{assetId}/contents"),
        HttpMethod.POST, re, ApiAssetResult.class, params);

    return rc.getBody();
  }

  /**
   * The path ends with a slash, logbook/, unlike the logbook path that addLogbookToPerson posts
   * to.
   */
  @Override
  public ApiLogbookListResult getPersonLogBooks(String personId)
  {
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiLogbookListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/logbook/"), HttpMethod.GET,
        null, ApiLogbookListResult.class, params);

    return rc.getBody();
  }

  /**
   * POST to the logbook collection; the response is the full list type rather than the single
   * logbook sent.
   */
  @Override
  public ApiLogbookListResult addLogbookToPerson(String personId,
      ApiLogbook logbook)
  {
    HttpEntity<ApiLogbook> re;
    re = new HttpEntity<ApiLogbook>(logbook, null);
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiLogbookListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/logbook"), HttpMethod.POST,
        re, ApiLogbookListResult.class, params);

    return rc.getBody();
  }

  /**
   * Updates by POSTing to logbook/{logbookId}, the item path that deletePersonLogbook sends DELETE
   * to.
   */
  @Override
  public ApiLogbookListResult updatePersonLogbook(String personId,
      String logbookId, ApiLogbook logbook)
  {
    HttpEntity<ApiLogbook> re;
    re = new HttpEntity<ApiLogbook>(logbook, null);
    Map<String, Object> params;
    params = StringHelper.pairMap("logbookId", logbookId, "personId", personId);
    ResponseEntity<ApiLogbookListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/logbook/{logbookId}"),
        HttpMethod.POST, re, ApiLogbookListResult.class, params);

    return rc.getBody();
  }

  /**
   * Unlike most of the deletes here, this DELETE names a response type, so the list result from
   * the server is read and returned.
   */
  @Override
  public ApiLogbookListResult deletePersonLogbook(String personId,
      String logbookId)
  {
    Map<String, Object> params;
    params = StringHelper.pairMap("logbookId", logbookId, "personId", personId);
    ResponseEntity<ApiLogbookListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/logbook/{logbookId}"),
        HttpMethod.DELETE, null, ApiLogbookListResult.class, params);

    return rc.getBody();
  }

  /**
   * updatedAfter is a sync marker sent as a query parameter. With marker 1500 the path ends in
   * apps?updatedAfter=1500.
   */
  @Override
  public ApiAppListResult getApps(String personId, long lastUpdatedMarker)
  {
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("personId", personId);
    params.put("updatedAfter", lastUpdatedMarker);
    ResponseEntity<ApiAppListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/apps?updatedAfter={updatedAfter}"),
        HttpMethod.GET, null, ApiAppListResult.class, params);

    return rc.getBody();
  }

  /**
   * Same pattern as getApps, targeting screens; the long marker is expanded into the query as its
   * decimal text.
   */
  @Override
  public ApiScreenListResult getScreens(String personId,
      long lastUpdatedMarker)
  {
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("personId", personId);
    params.put("updatedAfter", lastUpdatedMarker);
    ResponseEntity<ApiScreenListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/screens?updatedAfter={updatedAfter}"),
        HttpMethod.GET, null, ApiScreenListResult.class, params);

    return rc.getBody();
  }

  /**
   * A GET on the config path for the person, read into ApiAppConfigListResult.
   */
  @Override
  public ApiAppConfigListResult getPersonApplicationsConfig(String personId)
  {
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiAppConfigListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/config"), HttpMethod.GET,
        null, ApiAppConfigListResult.class, params);

    return rc.getBody();
  }

  /**
   * Posts a single ApiAppConfig to the same config path that getPersonApplicationsConfig reads,
   * and returns the list result.
   */
  @Override
  public ApiAppConfigListResult updatePersonApplicationsConfig(
      String personId, ApiAppConfig alert)
  {
    HttpEntity<ApiAppConfig> re;
    re = new HttpEntity<ApiAppConfig>(alert, null);
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiAppConfigListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/config"), HttpMethod.POST, re,
        ApiAppConfigListResult.class, params);

    return rc.getBody();
  }

  /**
   * A GET on customhealthinfo/variables, parallel to the healthinfo/variables path used by
   * getPersonEnabledHealthVariables.
   */
  @Override
  public ApiCustomHealthListResult getCustomVariablesInfo(String personId)
  {
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiCustomHealthListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/customhealthinfo/variables"),
        HttpMethod.GET, null, ApiCustomHealthListResult.class, params);

    return rc.getBody();
  }

  /**
   * Reads one custom variable from variablesbyid/{variableId}. The result is the same list type as
   * getCustomVariablesInfo.
   */
  @Override
  public ApiCustomHealthListResult getCustomVariableInfo(String personId,
      String variableId)
  {
    Map<String, Object> params = StringHelper.pairMap("personId", personId,
        "variableId", variableId);
    ResponseEntity<ApiCustomHealthListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/customhealthinfo/variablesbyid/{variableId}"),
        HttpMethod.GET, null, ApiCustomHealthListResult.class, params);

    return rc.getBody();
  }

  /**
   * The collection path ends with a slash; addCustomHealthRecord posts to that same slashed path
   * with an o query.
   */
  @Override
  public ApiCustomHealthRecordListResult getPersonCustomHealthRecords(
      String personId)
  {
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiCustomHealthRecordListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/customhealthrecords/"),
        HttpMethod.GET, null, ApiCustomHealthRecordListResult.class, params);

    return rc.getBody();
  }

  /**
   * Same shape as addHealthRecord: from becomes the o query parameter, and the reply is a list
   * result rather than a single record.
   */
  @Override
  public ApiCustomHealthRecordListResult addCustomHealthRecord(
      String personId, ApiCustomHealthRecord customHealthRecord, String from)
  {
    Map<String, Object> params = StringHelper.pairMap("personId", personId,
        "from", from);
    HttpEntity<ApiCustomHealthRecord> re;
    re = new HttpEntity<ApiCustomHealthRecord>(customHealthRecord, null);
    ResponseEntity<ApiCustomHealthRecordListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/customhealthrecords/?o={from}"),
        HttpMethod.POST, re, ApiCustomHealthRecordListResult.class, params);

    return rc.getBody();
  }

  /**
   * A GET on customhealthrecords/{customHealthId}, which is the same item path
   * deletePersonCustomHealthRecord sends DELETE to.
   */
  @Override
  public ApiCustomHealthRecordListResult getCustomHealthRecord(
      String personId, String customHealthId)
  {
    Map<String, Object> params;
    params = StringHelper.pairMap("customHealthId", customHealthId,
        "personId", personId);
    ResponseEntity<ApiCustomHealthRecordListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/customhealthrecords/{customHealthId}"),
        HttpMethod.GET, null, ApiCustomHealthRecordListResult.class, params);

    return rc.getBody();
  }

  /**
   * DELETE with a null response type; both ids are matched to the placeholders by name.
   */
  @Override
  public void deletePersonCustomHealthRecord(String personId,
      String customHealthId)
  {
    Map<String, Object> params;
    params = StringHelper.pairMap("customHealthId", customHealthId,
        "personId", personId);
    restTemplate.exchange(rootUrl.concat("/v2/persons/{personId}/customhealthrecords/{customHealthId}"),
        HttpMethod.DELETE, null, null, params);
  }

  /**
   * Incremental fetch: the marker goes into updatedAfter, so marker 0 requests
   * contacts?updatedAfter=0.
   */
  @Override
  public ApiContactListResult getPersonContacts(String personId,
      long lastUpdatedMarker)
  {
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("personId", personId);
    params.put("updatedAfter", lastUpdatedMarker);
    ResponseEntity<ApiContactListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/contacts?updatedAfter={updatedAfter}"),
        HttpMethod.GET, null, ApiContactListResult.class, params);

    return rc.getBody();
  }

  /**
   * POST to the contacts collection; the reply is a single ApiContactResult.
   */
  @Override
  public ApiContactResult addContact(String personId, ApiContact contact)
  {
    HttpEntity<ApiContact> re;
    re = new HttpEntity<ApiContact>(contact, null);
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiContactResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/contacts"), HttpMethod.POST,
        re, ApiContactResult.class, params);

    return rc.getBody();
  }

  /**
   * contactId is a String here but a long in updateContact; both end up as the text of the same
   * path segment.
   */
  @Override
  public void deleteContact(String personId, String contactId)
  {
    Map<String, Object> params;
    params = StringHelper.pairMap("contactId", contactId, "personId", personId);
    restTemplate.exchange(rootUrl.concat("/v2/persons/{personId}/contacts/{contactId}"),
        HttpMethod.DELETE, null, null, params);
  }

  /**
   * The long contactId is boxed into the HashMap and expanded as digits, so 15 gives contacts/15.
   */
  @Override
  public ApiContactResult updateContact(String personId, long contactId,
      ApiContact contact)
  {
    HttpEntity<ApiContact> re;
    re = new HttpEntity<ApiContact>(contact, null);
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("personId", personId);
    params.put("contactId", contactId);
    ResponseEntity<ApiContactResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/contacts/{contactId}"),
        HttpMethod.POST, re, ApiContactResult.class, params);

    return rc.getBody();
  }

  /**
   * A GET on devices/{deviceId} under the person, read into a single ApiDeviceResult.
   */
  @Override
  public ApiDeviceResult getPersonDeviceInfo(String personId, String deviceId)
  {
    Map<String, Object> params;
    params = StringHelper.pairMap("personId", personId, "deviceId", deviceId);
    ResponseEntity<ApiDeviceResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/devices/{deviceId}"),
        HttpMethod.GET, null, ApiDeviceResult.class, params);

    return rc.getBody();
  }

  /**
   * The osType argument is stored under the deviceId key, so it fills the {deviceId} segment. The
   * path therefore has the same shape as getPersonDeviceInfo's; only the result class differs.
   */
  @Override
  public ApiDevicesResult getPersonDevices(String personId, String osType)
  {
    Map<String, Object> params;
    params = StringHelper.pairMap("personId", personId, "deviceId", osType);
    ResponseEntity<ApiDevicesResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/devices/{deviceId}"),
        HttpMethod.GET, null, ApiDevicesResult.class, params);

    return rc.getBody();
  }

  /**
   * DELETE on the calendar event item path with a null response type. The calendar reads and
   * writes are further below.
   */
  @Override
  public void deleteCalendarEvent(String personId, String calendarEventId)
  {
    Map<String, Object> params;
    params = StringHelper.pairMap("calendarEventId", calendarEventId,
        "personId", personId);
    restTemplate.exchange(rootUrl.concat("/v2/persons/{personId}/calendarevents/{calendarEventId}"),
        HttpMethod.DELETE, null, null, params);
  }

  /**
   * Paths under users/self carry no identifier, so exchange is called without a variable map.
   */
  @Override
  public ApiUserResult getUser()
  {
    ResponseEntity<ApiUserResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/users/self"), HttpMethod.GET, null,
        ApiUserResult.class);

    return rc.getBody();
  }

  /**
   * A GET with no body; this method adds no headers of its own, so any request decoration comes
   * from how the shared RestTemplate is set up.
   */
  @Override
  public ApiAuthenticateResult authenticate()
  {
    ResponseEntity<ApiAuthenticateResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/users/authenticate"), HttpMethod.GET, null,
        ApiAuthenticateResult.class);

    return rc.getBody();
  }

  /**
   * Same as authenticate but with the literal query caregivers=true in the path.
   */
  @Override
  public ApiAuthenticateResult authenticateFromCaregivers()
  {
    ResponseEntity<ApiAuthenticateResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/users/authenticate?caregivers=true"),
        HttpMethod.GET, null, ApiAuthenticateResult.class);

    return rc.getBody();
  }

  /**
   * POSTs the password change object and reads an ApiPasswordChangeResult.
   */
  @Override
  public ApiPasswordChangeResult changePassword(ApiPasswordChange pwd)
  {
    HttpEntity<ApiPasswordChange> re;
    re = new HttpEntity<ApiPasswordChange>(pwd, null);
    ResponseEntity<ApiPasswordChangeResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/users/self/pwchg"), HttpMethod.POST, re,
        ApiPasswordChangeResult.class);

    return rc.getBody();
  }

  /**
   * Sent as a GET to the logout path with deviceId as a query parameter, so deviceId d1 gives
   * self/logout?deviceId=d1. The reply is read as ApiDevicesResult.
   */
  @Override
  public ApiDevicesResult removeUserDevice(String deviceId)
  {
    Map<String, Object> params = StringHelper.singletonMap("deviceId", deviceId);
    ResponseEntity<ApiDevicesResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/users/self/logout?deviceId={deviceId}"),
        HttpMethod.GET, null, ApiDevicesResult.class, params);

    return rc.getBody();
  }

  /**
   * Registers a device for the current user by POST to users/self/devices, with no URI variables.
   */
  @Override
  public ApiDeviceResult addUserDevice(ApiDevice device)
  {
    HttpEntity<ApiDevice> re;
    re = new HttpEntity<ApiDevice>(device, null);
    ResponseEntity<ApiDeviceResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/users/self/devices"), HttpMethod.POST, re,
        ApiDeviceResult.class);

    return rc.getBody();
  }

  /**
   * POSTs the device to devices/{deviceId}/users/link; the id in the path and the device in the
   * body are separate arguments.
   */
  @Override
  public ApiDeviceResult addDeviceToUser(String deviceId, ApiDevice device)
  {
    HttpEntity<ApiDevice> re;
    re = new HttpEntity<ApiDevice>(device, null);
    Map<String, Object> params = StringHelper.singletonMap("deviceId", deviceId);
    ResponseEntity<ApiDeviceResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/devices/{deviceId}/users/link"), HttpMethod.POST,
        re, ApiDeviceResult.class, params);

    return rc.getBody();
  }

  /**
   * Same link pattern as addDeviceToUser, but with both deviceId and personId in the path.
   */
  @Override
  public ApiDeviceResult addDeviceToPerson(String deviceId, String personId,
      ApiDevice device)
  {
    HttpEntity<ApiDevice> re;
    re = new HttpEntity<ApiDevice>(device, null);
    Map<String, Object> params = StringHelper.pairMap("personId", personId,
        "deviceId", deviceId);
    ResponseEntity<ApiDeviceResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/devices/{deviceId}/persons/{personId}/link"),
        HttpMethod.POST, re, ApiDeviceResult.class, params);

    return rc.getBody();
  }

  /**
   * The map key is updatedAfter, but the query parameter sent is lastSyncMarker. Only the
   * placeholder name has to match the key; the parameter name does not.
   */
  @Override
  public ApiPersonListResult getUserUpdatedAfter(long lastUpdatedMarker)
  {
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("updatedAfter", lastUpdatedMarker);
    ResponseEntity<ApiPersonListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/users/self/syncstatus?lastSyncMarker={updatedAfter}"),
        HttpMethod.GET, null, ApiPersonListResult.class, params);

    return rc.getBody();
  }

  /**
   * POST with the signup data to users/signup, read into ApiSignupUserResult.
   */
  @Override
  public ApiSignupUserResult signupUser(ApiSignupData signupData)
  {
    HttpEntity<ApiSignupData> re;
    re = new HttpEntity<ApiSignupData>(signupData, null);
    ResponseEntity<ApiSignupUserResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/users/signup"), HttpMethod.POST, re,
        ApiSignupUserResult.class);

    return rc.getBody();
  }

  /**
   * Same body type as signupUser, sent to loginorregister and read into ApiLoginOrRegisterResult.
   */
  @Override
  public ApiLoginOrRegisterResult loginOrRegister(ApiSignupData signupData)
  {
    HttpEntity<ApiSignupData> re;
    re = new HttpEntity<ApiSignupData>(signupData, null);
    ResponseEntity<ApiLoginOrRegisterResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/users/loginorregister"), HttpMethod.POST, re,
        ApiLoginOrRegisterResult.class);

    return rc.getBody();
  }

  /**
   * A GET on the checks path of a device and person pair; addDeviceCheck POSTs to this same path.
   */
  @Override
  public ApiDeviceCheckListResult getDeviceCheckList(String deviceId,
      String personId)
  {
    Map<String, Object> params = StringHelper.pairMap("personId", personId,
        "deviceId", deviceId);
    ResponseEntity<ApiDeviceCheckListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/devices/{deviceId}/persons/{personId}/checks"),
        HttpMethod.GET, null, ApiDeviceCheckListResult.class, params);

    return rc.getBody();
  }

  /**
   * Posts one check to the path getDeviceCheckList reads and returns a single
   * ApiDeviceCheckResult.
   */
  @Override
  public ApiDeviceCheckResult addDeviceCheck(String deviceId,
      String personId, ApiDeviceCheck check)
  {
    HttpEntity<ApiDeviceCheck> re;
    re = new HttpEntity<ApiDeviceCheck>(check, null);
    Map<String, Object> params = StringHelper.pairMap("personId", personId,
        "deviceId", deviceId);
    ResponseEntity<ApiDeviceCheckResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/devices/{deviceId}/persons/{personId}/checks"),
        HttpMethod.POST, re, ApiDeviceCheckResult.class, params);

    return rc.getBody();
  }

  /**
   * A class literal can't carry a type argument, so the body is read into
   * ApiResult_ApiCognitiveStimulation and returned as the declared
   * ApiResult<ApiCognitiveStimulation>.
   */
  @Override
  public ApiResult<ApiCognitiveStimulation> getCognitiveStimulationData(
      String personId)
  {
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiResult_ApiCognitiveStimulation> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/cognitivestimulation/data"),
        HttpMethod.GET, null, ApiResult_ApiCognitiveStimulation.class,
        params);

    return rc.getBody();
  }

  /**
   * POSTs the call request to callrequest under the person; the reply is the list result type.
   */
  @Override
  public ApiCallRequestListResult postCallRequest(String personId,
      ApiCallRequest callRequest)
  {
    HttpEntity<ApiCallRequest> re;
    re = new HttpEntity<ApiCallRequest>(callRequest, null);
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiCallRequestListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/callrequest"), HttpMethod.POST,
        re, ApiCallRequestListResult.class, params);

    return rc.getBody();
  }

  /**
   * A GET on users/self/personscenters with no variables.
   */
  @Override
  public ApiPersonCenterListResult getPersonsCenters()
  {
    ResponseEntity<ApiPersonCenterListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/users/self/personscenters"), HttpMethod.GET, null,
        ApiPersonCenterListResult.class);

    return rc.getBody();
  }

  /**
   * POST keyed by deviceId alone, with the GCM info object as the body.
   */
  @Override
  public ApiGcmInfoResult postGcmInfo(String deviceId, ApiGcmInfo gcmInfo)
  {
    HttpEntity<ApiGcmInfo> re;
    re = new HttpEntity<ApiGcmInfo>(gcmInfo, null);
    Map<String, Object> params = StringHelper.singletonMap("deviceId", deviceId);
    ResponseEntity<ApiGcmInfoResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/devices/{deviceId}/gcminfo"), HttpMethod.POST,
        re, ApiGcmInfoResult.class, params);

    return rc.getBody();
  }

  /**
   * A GET on users/self/organization with no variables, read into ApiOrganizationListResult.
   */
  @Override
  public ApiOrganizationListResult getOrganizaciones()
  {
    ResponseEntity<ApiOrganizationListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/users/self/organization"), HttpMethod.GET, null,
        ApiOrganizationListResult.class);

    return rc.getBody();
  }

  /**
   * persons/tele/conversations carries no personId placeholder, so no variable map is passed.
   */
  @Override
  public ApiTeleConversationListResult getConversations()
  {
    ResponseEntity<ApiTeleConversationListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/tele/conversations"), HttpMethod.GET,
        null, ApiTeleConversationListResult.class);

    return rc.getBody();
  }

  /**
   * The boolean is expanded as its text, so esPersona true gives participants?persona=true.
   */
  @Override
  public ApiTeleParticipantListResult getTeleParticipants(String personId, boolean esPersona)
  {
    Map<String, Object> params;
    params = new HashMap<String, Object>();
    params.put("personId", personId);
    params.put("esPersona", esPersona);
    ResponseEntity<ApiTeleParticipantListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/tele/participants?persona={esPersona}"),
        HttpMethod.GET, null, ApiTeleParticipantListResult.class, params);

    return rc.getBody();
  }

  /**
   * Same path and query as postTeleConversation, but read with GET.
   */
  @Override
  public ApiTeleConversationListResult getTeleConversations(String personId, boolean esPersona)
  {
    Map<String, Object> params;
    params = new HashMap<String, Object>();
    params.put("personId", personId);
    params.put("esPersona", esPersona);
    ResponseEntity<ApiTeleConversationListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/tele/conversations?persona={esPersona}"),
        HttpMethod.GET, null, ApiTeleConversationListResult.class, params);

    return rc.getBody();
  }

  /**
   * A GET on conversationsbyid/{conversationId}; no person is in the path.
   */
  @Override
  public ApiTeleConversationListResult getConversationWithId(
      String conversationId)
  {
    Map<String, Object> params;
    params = StringHelper.singletonMap("conversationId", conversationId);
    ResponseEntity<ApiTeleConversationListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/tele/conversationsbyid/{conversationId}"),
        HttpMethod.GET, null, ApiTeleConversationListResult.class, params);

    return rc.getBody();
  }

  /**
   * Three variables: personId and conversationId in the path and persona in the query. The boxed
   * Boolean is expanded as its text.
   */
  @Override
  public ApiTeleMessageListResult getTeleConversationMessages(String personId,
        String conversationId, Boolean esPersona)
  {
    Map<String, Object> params;
    params = new HashMap<String, Object>();
    params.put("conversationId", conversationId);
    params.put("esPersona", esPersona);
    params.put("personId", personId);
    ResponseEntity<ApiTeleMessageListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/tele/conversations/{conversationId}/messages?persona={esPersona}"),
        HttpMethod.GET, null, ApiTeleMessageListResult.class, params);

    return rc.getBody();
  }

  /**
   * Marking as read is done with a GET to a markasread action, and the updated conversation list
   * is read back.
   */
  @Override
  public ApiTeleConversationListResult markConversationAsRead(String personId,
      String conversationId)
  {
    Map<String, Object> params;
    params = StringHelper.pairMap("conversationId", conversationId,
        "personId", personId);
    ResponseEntity<ApiTeleConversationListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/tele/conversations/{conversationId}/markasread"),
        HttpMethod.GET, null, ApiTeleConversationListResult.class, params);

    return rc.getBody();
  }

  /**
   * Creates a conversation by POST to the same path getTeleConversations reads, with the persona
   * flag in the query.
   */
  @Override
  public ApiTeleConversationListResult postTeleConversation(String personId,
      ApiTeleConversation conversation, boolean esPersona)
  {
    HttpEntity<ApiTeleConversation> re;
    re = new HttpEntity<ApiTeleConversation>(conversation, null);
    Map<String, Object> params;
    params = new HashMap<String, Object>();
    params.put("personId", personId);
    params.put("esPersona", esPersona);
    ResponseEntity<ApiTeleConversationListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/tele/conversations?persona={esPersona}"),
        HttpMethod.POST, re, ApiTeleConversationListResult.class, params);

    return rc.getBody();
  }

  /**
   * Four variables are placed in the map; the reply is posted to the specific message, and the
   * list of conversations is returned.
   */
  @Override
  public ApiTeleConversationListResult postTeleConversationMessageReply(
      String personId, String conversationId, String messageId,
      ApiTeleMessage message, boolean esPersona)
  {
    HttpEntity<ApiTeleMessage> re;
    re = new HttpEntity<ApiTeleMessage>(message, null);
    Map<String, Object> params;
    params = new HashMap<String, Object>();
    params.put("conversationId", conversationId);
    params.put("messageId", messageId);
    params.put("personId", personId);
    params.put("esPersona", esPersona);
    ResponseEntity<ApiTeleConversationListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/tele/conversations/{conversationId}/messages/{messageId}?persona={esPersona}"),
        HttpMethod.POST, re, ApiTeleConversationListResult.class, params);

    return rc.getBody();
  }

  /**
   * Sends the upload map as the body and returns the raw response text, read with String.class
   * instead of a result entity.
   */
  @Override
  public String postTeleUploadMessage(String personId, String conversationId, String messageId, MultiValueMap<String, Object> content, boolean esPersona)
  {
    Map<String, Object> params;
    HttpEntity<MultiValueMap<String, Object>> re;
    re = new HttpEntity<MultiValueMap<String, Object>>(content, null);
    params = new HashMap<String, Object>();
    params.put("conversationId", conversationId);
    params.put("messageId", messageId);
    params.put("personId", personId);
    params.put("esPersona", esPersona);
    ResponseEntity<String> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/tele/conversations/{conversationId}/messages/{messageId}/postuploadmessage?persona={esPersona}"),
        HttpMethod.POST, re, String.class, params);
    return rc.getBody();
  }

  /**
   * A GET on conversationsunread with no variables, read into ApiTeleConversationPendingResult.
   */
  @Override
  public ApiTeleConversationPendingResult getUnreadConversations()
  {
    ResponseEntity<ApiTeleConversationPendingResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/tele/conversationsunread"), HttpMethod.GET,
        null, ApiTeleConversationPendingResult.class);

    return rc.getBody();
  }

  /**
   * A GET on news under the person; postNoticias POSTs to the same path.
   */
  @Override
  public ApiPostListResult getNoticias(String personId)
  {
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiPostListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/news"), HttpMethod.GET, null,
        ApiPostListResult.class, params);

    return rc.getBody();
  }

  /**
   * POSTs one ApiPost to news and reads back the whole list result.
   */
  @Override
  public ApiPostListResult postNoticias(String personId, ApiPost noticia)
  {
    HttpEntity<ApiPost> re;
    re = new HttpEntity<ApiPost>(noticia, null);
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiPostListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/news"), HttpMethod.POST, re,
        ApiPostListResult.class, params);

    return rc.getBody();
  }

  /**
   * This DELETE reads a body, so the updated news list is returned. newsId is a long, expanded as
   * digits.
   */
  @Override
  public ApiPostListResult deleteNoticias(String personId, long newsId)
  {
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("personId", personId);
    params.put("newsId", newsId);
    ResponseEntity<ApiPostListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/news/{newsId}"),
        HttpMethod.DELETE, null, ApiPostListResult.class, params);

    return rc.getBody();
  }

  /**
   * screen is sent as a query on users/self/calendarevents, so screen home gives
   * calendarevents?screen=home.
   */
  @Override
  public ApiCalendarEventListResult getCalendarEvents(String screen)
  {
    Map<String, Object> params = StringHelper.singletonMap("screen", screen);
    ResponseEntity<ApiCalendarEventListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/users/self/calendarevents?screen={screen}"),
        HttpMethod.GET, null, ApiCalendarEventListResult.class, params);

    return rc.getBody();
  }

  /**
   * A GET on the calendar events of one person; addCalendarEvent posts to the same collection with
   * a trailing slash.
   */
  @Override
  public ApiCalendarEventListResult getPersonCalendarEvents(String personId)
  {
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiCalendarEventListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/calendarevents"),
        HttpMethod.GET, null, ApiCalendarEventListResult.class, params);

    return rc.getBody();
  }

  /**
   * Reads one event from calendareventsbyid/{calendarEventId}, separate from the
   * calendarevents/{calendarEventId} path used by update and delete.
   */
  @Override
  public ApiCalendarEventListResult getPersonCalendarEvent(String personId,
      String calendarEventId)
  {
    Map<String, Object> params;
    params = StringHelper.pairMap("calendarEventId", calendarEventId,
        "personId", personId);
    ResponseEntity<ApiCalendarEventListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/calendareventsbyid/{calendarEventId}"),
        HttpMethod.GET, null, ApiCalendarEventListResult.class, params);

    return rc.getBody();
  }

  /**
   * POST to calendarevents/ with a trailing slash; the list result is returned.
   */
  @Override
  public ApiCalendarEventListResult addCalendarEvent(String personId,
      ApiCalendarEvent calendarEvent)
  {
    HttpEntity<ApiCalendarEvent> re;
    re = new HttpEntity<ApiCalendarEvent>(calendarEvent, null);
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiCalendarEventListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/calendarevents/"),
        HttpMethod.POST, re, ApiCalendarEventListResult.class, params);

    return rc.getBody();
  }

  /**
   * Updates by POST to the item path that deleteCalendarEvent sends DELETE to.
   */
  @Override
  public ApiCalendarEventListResult updateCalendarEvent(String personId,
      String calendarEventId, ApiCalendarEvent calendarEvent)
  {
    HttpEntity<ApiCalendarEvent> re;
    re = new HttpEntity<ApiCalendarEvent>(calendarEvent, null);
    Map<String, Object> params;
    params = StringHelper.pairMap("calendarEventId", calendarEventId,
        "personId", personId);
    ResponseEntity<ApiCalendarEventListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/calendarevents/{calendarEventId}"),
        HttpMethod.POST, re, ApiCalendarEventListResult.class, params);

    return rc.getBody();
  }

  /**
   * The array of logs is one body sent to calendarevents/log, in the same way sendApiTakeLogs
   * handles meds/log.
   */
  @Override
  public ApiCalendarEventLogListResult sendCalendarEventLogs(String personId,
      ApiCalendarEventLog[] calendarEventLogs)
  {
    HttpEntity<ApiCalendarEventLog[]> re;
    re = new HttpEntity<ApiCalendarEventLog[]>(calendarEventLogs, null);
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiCalendarEventLogListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/calendarevents/log"),
        HttpMethod.POST, re, ApiCalendarEventLogListResult.class, params);

    return rc.getBody();
  }

  /**
   * A GET on getcenterandclient under the person, read into ApiCenterAndClientListResult.
   */
  @Override
  public ApiCenterAndClientListResult getCenterAndClientForPerson(String personId)
  {
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiCenterAndClientListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/getcenterandclient"),
        HttpMethod.GET, null, ApiCenterAndClientListResult.class, params);

    return rc.getBody();
  }

  /**
   * A GET on tele/appointments under the person.
   */
  @Override
  public ApiTeleAppointmentListResult getTeleAppointments(String personId)
  {
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiTeleAppointmentListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/tele/appointments"),
        HttpMethod.GET, null, ApiTeleAppointmentListResult.class, params);

    return rc.getBody();
  }

  /**
   * A GET on the videocallappointment collection; postVideocallAppointment writes to the same
   * path.
   */
  @Override
  public ApiVideocallAppointmentListResult getVideocallAppointments(
      String personId)
  {
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiVideocallAppointmentListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/videocallappointment"),
        HttpMethod.GET, null, ApiVideocallAppointmentListResult.class, params);

    return rc.getBody();
  }

  /**
   * POSTs one appointment to the collection and returns the list result.
   */
  @Override
  public ApiVideocallAppointmentListResult postVideocallAppointment(
      String personId, ApiVideocallAppointment appointment)
  {
    HttpEntity<ApiVideocallAppointment> re;
    re = new HttpEntity<ApiVideocallAppointment>(appointment, null);
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiVideocallAppointmentListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/videocallappointment"),
        HttpMethod.POST, re, ApiVideocallAppointmentListResult.class, params);

    return rc.getBody();
  }

  /**
   * Cancels by POSTing an EmptyBody to the appointment keyed by tst. The long is written as digits
   * in the last segment, so 12345 gives videocallappointment/12345.
   */
  @Override
  public ApiVideocallAppointmentListResult cancelVideocallAppointment(
      String personId, long tst)
  {
    Map<String, Object> params;
    HttpEntity<EmptyBody<?>> re;
    re = new HttpEntity<EmptyBody<?>>(new EmptyBody<Object>(), null);
    params = new HashMap<String, Object>();
    params.put("tst", tst);
    params.put("personId", personId);
    ResponseEntity<ApiVideocallAppointmentListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/videocallappointment/{tst}"),
        HttpMethod.POST, re, ApiVideocallAppointmentListResult.class, params);

    return rc.getBody();
  }

  /**
   * A GET on users/self/notifs; updateNotificationsConfig POSTs to the same path.
   */
  @Override
  public ApiNotificacionUserListResult getNotificationsConfig()
  {
    ResponseEntity<ApiNotificacionUserListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/users/self/notifs"), HttpMethod.GET, null,
        ApiNotificacionUserListResult.class);

    return rc.getBody();
  }

  /**
   * POSTs the user's notification settings to notifs and reads the list result back.
   */
  @Override
  public ApiNotificacionUserListResult updateNotificationsConfig(
      ApiNotificacionUser user)
  {
    HttpEntity<ApiNotificacionUser> re;
    re = new HttpEntity<ApiNotificacionUser>(user, null);
    ResponseEntity<ApiNotificacionUserListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/users/self/notifs"), HttpMethod.POST, re,
        ApiNotificacionUserListResult.class);

    return rc.getBody();
  }

  /**
   * A GET on users/self/centers with no variables.
   */
  @Override
  public ApiCenterListResult getUserCenters()
  {
    ResponseEntity<ApiCenterListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/users/self/centers"), HttpMethod.GET, null,
        ApiCenterListResult.class);

    return rc.getBody();
  }

  /**
   * A GET on medicalservice under the person; postMedicalService posts to this same path.
   */
  @Override
  public ApiMedicalServiceListResult getMedicalServices(String personId)
  {
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiMedicalServiceListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/medicalservice"),
        HttpMethod.GET, null, ApiMedicalServiceListResult.class, params);

    return rc.getBody();
  }

  /**
   * POSTs one service and returns the list result.
   */
  @Override
  public ApiMedicalServiceListResult postMedicalService(String personId,
      ApiMedicalService medicalService)
  {
    HttpEntity<ApiMedicalService> re;
    re = new HttpEntity<ApiMedicalService>(medicalService, null);
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiMedicalServiceListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/medicalservice"),
        HttpMethod.POST, re, ApiMedicalServiceListResult.class, params);

    return rc.getBody();
  }

  /**
   * Reads the person's centers from the centro path into the same result type that getUserCenters
   * uses.
   */
  @Override
  public ApiCenterListResult getPersonCenters(String personId)
  {
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiCenterListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/centro"), HttpMethod.GET,
        null, ApiCenterListResult.class, params);

    return rc.getBody();
  }

  /**
   * Unassignment is a GET to unassigncaregiver and reads only the plain ApiResult.
   */
  @Override
  public ApiResult desasignarPersona(String personId)
  {
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/unassigncaregiver"),
        HttpMethod.GET, null, ApiResult.class, params);

    return rc.getBody();
  }

  /**
   * A GET with no variables, reading a plain ApiResult.
   */
  @Override
  public ApiResult explicitConsent()
  {
    ResponseEntity<ApiResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/users/explicitconsent"), HttpMethod.GET, null,
        ApiResult.class);

    return rc.getBody();
  }

  /**
   * SIP info for the current user; getPersonSipInfo reads the same result type for a person.
   */
  @Override
  public ApiSipInfoResult getUserSipInfo()
  {
    ResponseEntity<ApiSipInfoResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/users/self/sipinfo"), HttpMethod.GET, null,
        ApiSipInfoResult.class);

    return rc.getBody();
  }

  /**
   * A GET on sipinfo under the person.
   */
  @Override
  public ApiSipInfoResult getPersonSipInfo(String personId)
  {
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiSipInfoResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/sipinfo"), HttpMethod.GET,
        null, ApiSipInfoResult.class, params);

    return rc.getBody();
  }

  /**
   * A GET on the prefs of one device under a person; both ids fill the path.
   */
  @Override
  public ApiPrefResult getDevicePrefs(String personId, String deviceId)
  {
    Map<String, Object> params;
    params = StringHelper.pairMap("personId", personId, "deviceId", deviceId);
    ResponseEntity<ApiPrefResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/devices/{deviceId}/prefs"),
        HttpMethod.GET, null, ApiPrefResult.class, params);

    return rc.getBody();
  }

  /**
   * The current user's contacts, read into the same ApiContactListResult that getPersonContacts
   * uses.
   */
  @Override
  public ApiContactListResult getUserContacts()
  {
    ResponseEntity<ApiContactListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/users/self/contacts"), HttpMethod.GET, null,
        ApiContactListResult.class);

    return rc.getBody();
  }

  /**
   * A GET on profesionals under the person.
   */
  @Override
  public ApiProfesionalListResult getProfesionals(String personId)
  {
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiProfesionalListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/profesionals"), HttpMethod.GET,
        null, ApiProfesionalListResult.class, params);

    return rc.getBody();
  }

  /**
   * Selecting a center is a GET with centerId in the query; the long is expanded as digits, so 3
   * gives setcenter?centerId=3.
   */
  @Override
  public ApiResult setCenter(long centerId)
  {
    Map<String, Object> params;
    params = new HashMap<String, Object>();
    params.put("centerId", centerId);
    ResponseEntity<ApiResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/users/self/setcenter?centerId={centerId}"),
        HttpMethod.GET, null, ApiResult.class, params);

    return rc.getBody();
  }

  /**
   * POSTs the PDF share request to sharehealthdatapdf and reads the list result.
   */
  @Override
  public ApiShareHealthDataPdfListResult postShareHealthDataPdfRequest(
      String personId, ApiShareHealthDataPdf request)
  {
    HttpEntity<ApiShareHealthDataPdf> re;
    re = new HttpEntity<ApiShareHealthDataPdf>(request, null);
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiShareHealthDataPdfListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/sharehealthdatapdf"),
        HttpMethod.POST, re, ApiShareHealthDataPdfListResult.class, params);

    return rc.getBody();
  }

  /**
   * Same pattern as postShareHealthDataPdfRequest but sent to sharehealthdatarequest with its own
   * body and result types.
   */
  @Override
  public ApiShareHealthDataRequestListResult postShareHealthDataRequest(
      String personId, ApiShareHealthDataRequest request)
  {
    HttpEntity<ApiShareHealthDataRequest> re;
    re = new HttpEntity<ApiShareHealthDataRequest>(request, null);
    Map<String, Object> params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<ApiShareHealthDataRequestListResult> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/sharehealthdatarequest"),
        HttpMethod.POST, re, ApiShareHealthDataRequestListResult.class,
        params);

    return rc.getBody();
  }

  /**
   * Posts the upload map to postuploadinformedconsent and returns the raw response text read as a
   * String.
   */
  @Override
  public String uploadInformedConsentWithImage(String personId, MultiValueMap<String, Object> content)
  {
    Map<String, Object> params;
    HttpEntity<MultiValueMap<String, Object>> re;
    re = new HttpEntity<MultiValueMap<String, Object>>(content, null);
    params = StringHelper.singletonMap("personId", personId);
    ResponseEntity<String> rc = restTemplate.exchange(
        rootUrl.concat("/v2/persons/{personId}/postuploadinformedconsent"),
        HttpMethod.POST, re, String.class, params);
    return rc.getBody();
  }
}

/*
 * Declares the client side of a remote REST API built around a signed-in user and the persons
 * linked to them. It covers authentication, user and center data, devices, contacts, health
 * records, medications, logbooks, calendar events, albums, tele conversations, calls, watches and
 * signup. Most operations take plain ids and request entities and return a typed result wrapper
 * from the response package; a few return void or a raw String. The base address is passed in
 * through setRootUrl, and the underlying Spring RestTemplate is exposed by getRestTemplate. The
 * interface fixes no call order and declares no checked exceptions, so any failure can only reach
 * callers as an unchecked exception.
 */
package com.fennerio.sdk.android.api;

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

import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public interface ElderRestClient {


	/**
	 * Takes the base address as a plain String and has no matching getter, so callers that need
	 * the current root must keep track of it themselves.
	 */
	void setRootUrl(String url);
	/**
	 * Returns a Spring RestTemplate, whose interceptor list is where a
	 * ClientHttpRequestInterceptor such as HttpAuthBasicInterceptor can be registered to act on
	 * each request it sends.
	 */
	RestTemplate getRestTemplate();

	/**
	 * Authentication Methods
	 */
	ApiAuthenticateResult authenticate();
	/**
	 * Both authentication variants take no arguments, so any credentials or identity they use must
	 * come from the implementation's own state rather than from the caller.
	 */
	ApiAuthenticateResult authenticateFromCaregivers();

	/**
	 * User Info
	 */
	ApiUserResult getUser();
	ApiContactListResult getUserContacts();
	/**
	 * The cutoff is a bare long, so caller and implementation must agree on its unit; the result
	 * is a person list rather than the single user returned by getUser.
	 */
	ApiPersonListResult getUserUpdatedAfter(long timeSinceEpoch);


	/**
	 * Users Centers
	 */
	ApiCenterListResult getUserCenters();
	/**
	 * Centers are selected by a numeric long id, whereas persons, devices and most other records
	 * here are addressed by String ids.
	 */
	ApiResult setCenter(long centerId);

	/**
	 * Device methods
	 */
	ApiDeviceResult addUserDevice(ApiDevice device);
	/**
	 * The device type filter is a free-form String, so an unexpected value is not caught at
	 * compile time.
	 */
	ApiDevicesResult getPersonDevices(String personId, String type);
	ApiDeviceResult getPersonDeviceInfo(String personId, String deviceId);
	/**
	 * Removal answers with the plural device result type, while addUserDevice answers with a
	 * single-device result.
	 */
	ApiDevicesResult removeUserDevice(String deviceId);
	/**
	 * Takes the same cloneId-plus-device parameters as addDeviceToPerson but no personId.
	 */
	ApiDeviceResult addDeviceToUser(String cloneId, ApiDevice device);

	/**
	 * Person Methods
	 */
	ApiPersonResult updatePerson(String personId, ApiPerson person);
	ApiPersonResult addPerson(ApiPerson person);
	/**
	 * Takes and returns exactly the same types as addPerson, so the two can be told apart only by
	 * the implementation's behaviour, not by their signatures.
	 */
	ApiPersonResult addPersonAuto(ApiPerson person);
	/**
	 * Returns nothing, so a failed delete can only reach the caller as an unchecked exception; the
	 * same holds for every other void method here.
	 */
	void deletePerson(String personId);
	ApiPersonCenterListResult getPersonsCenters();
	/**
	 * Returns the raw ApiResult with no typed payload.
	 */
	ApiResult desasignarPersona(String personId);


	/**
	 * Device Related Methods
	 */
	ApiDeviceCheckResult addDeviceCheck(String personId, String cloneId, ApiDeviceCheck checkInfo);
	/**
	 * Keyed by the same personId and cloneId pair as addDeviceCheck, so writes and reads of checks
	 * share one key pair.
	 */
	ApiDeviceCheckListResult getDeviceCheckList(String personId, String cloneId);
	ApiDeviceResult addDeviceToPerson(String personId, String cloneId, ApiDevice device);
	ApiPrefResult getDevicePrefs(String personId, String cloneId);

	/**
	 * Person -> Contacts Methods
	 */
	ApiContactResult addContact(String personId, ApiContact contact);
	/**
	 * Update addresses the contact by a long id, while deleteContact takes a String contactId, so
	 * callers must convert consistently between the two forms.
	 */
	ApiContactResult updateContact(String personId, long id, ApiContact contact);
	void deleteContact(String personId, String contactId);

	/**
	 * Person -> HealthRecord Methods
	 */
	ApiHealthRecordResult getHealthRecord(String personId, String recordClassId);
	ApiHealthRecordListResult getPersonHealthRecords(String personId);

	/**
	 * Besides the record, a separate target String is sent; the same extra target appears on
	 * getCustomVariableInfo and addCustomHealthRecord.
	 */
	ApiHealthRecordResult addHealthRecord(String personId, ApiHealthRecord record, String target);
	void deleteHealthRecord(String personId, String recordClassId);


	ApiHealthRecordTypeResult getPersonEnabledHealthVariables(String personId);


	ApiCustomHealthListResult getCustomVariableInfo(String personId, String target);
	ApiCustomHealthListResult getCustomVariablesInfo(String personId);
	ApiCustomHealthRecordListResult getPersonCustomHealthRecords(String personId);
	/**
	 * Even this single-id lookup returns the list result type, as getPersonMedication and
	 * getPersonCalendarEvent also do, so callers take the record out of a list wrapper.
	 */
	ApiCustomHealthRecordListResult getCustomHealthRecord(String personId, String id);
	ApiCustomHealthRecordListResult addCustomHealthRecord(String personId, ApiCustomHealthRecord record, String target);
	void deletePersonCustomHealthRecord(String personId, String customHealthRecordId);


	/**
	 * Center & AssignPerson to Center
	 */
	ApiOrganizationListResult getOrganizaciones();
	ApiCenterAndClientListResult getCenterAndClientForPerson(String personId);

	ApiProfesionalListResult getProfesionals(String personId);
	ApiMedicalServiceListResult getMedicalServices(String personId);
	ApiMedicalServiceListResult postMedicalService(String personId, ApiMedicalService medicalService);

	/**
	 * Takes a long timestamp alongside the personId, as getPersonAlbums, getScreens and getApps
	 * also do.
	 */
	ApiContactListResult getPersonContacts(String personId, long timestamp);

	ApiPostListResult getNoticias(String personId);
	ApiPostListResult postNoticias(String personId, ApiPost newPost);
	/**
	 * Delete takes the post id as a long and answers with the post list result instead of
	 * returning void like deleteContact.
	 */
	ApiPostListResult deleteNoticias(String personId, long noticiaId);

	/**
	 * Consent
	 */
	ApiResult explicitConsent();
	/**
	 * The image travels as a Spring MultiValueMap of parts, the form a RestTemplate uses for
	 * multipart bodies.
	 */
	ApiAssetResult uploadMedicationImage(String personId, String medicationId, MultiValueMap<String, Object> image);
	/**
	 * Returns a raw String rather than a typed result, so any parsing of the reply is left to the
	 * caller.
	 */
	String uploadInformedConsentWithImage(final String asuntoId, MultiValueMap<String, Object> image);


	/**
	 * SIP
	 */
	ApiSipInfoResult getPersonSipInfo(String personId);
	ApiSipInfoResult getUserSipInfo();

	ApiGcmInfoResult postGcmInfo(String personId, ApiGcmInfo apiGcmInfo);

	ApiPasswordChangeResult changePassword(ApiPasswordChange info);
	/**
	 * Only this method parameterises ApiResult with a type argument; setCenter, desasignarPersona
	 * and explicitConsent use it raw.
	 */
	ApiResult<ApiCognitiveStimulation> getCognitiveStimulationData(String user);

	/**
	 *  Medications
	 */
	ApiMedicationListResult getPersonMedications(String personId);
	ApiMedicationListResult getPersonMedication(String personId, String medicationId);
	ApiMedicationListResult addPersonMedication(String personId, ApiMedication medication);
	ApiMedicationListResult updatePersonMedication(String personId, String medicationId, ApiMedication medication);
	/**
	 * Deletion returns void, while deactivation and activation below return the medication list
	 * result, so only those two hand data back.
	 */
	void deletePersonMedication(String personId, String medicationId);
	ApiMedicationListResult deactivatePersonMedication(String personId, String medicationId);
	ApiMedicationListResult activatePersonMedication(String personId, String medicationId);

	/**
	 *  LogBook
	 */
	ApiLogbookListResult getPersonLogBooks(String personId);
	ApiLogbookListResult addLogbookToPerson(String personId, ApiLogbook logbook);
	ApiLogbookListResult updatePersonLogbook(String personId, String logbookId, ApiLogbook logbook);
	/**
	 * Unlike deletePersonMedication, logbook deletion answers with the logbook list result.
	 */
	ApiLogbookListResult deletePersonLogbook(String personId, String logbookId);
	/**
	 * Take logs are sent as a whole array in one call; sendCalendarEventLogs follows the same
	 * batch shape.
	 */
	ApiTakeLogListResult sendApiTakeLogs(String personId, ApiTakeLog[] logs);

	/**
	 * Calendar Entities
	 */
	ApiCalendarEventListResult getCalendarEvents(String personId);
	ApiCalendarEventListResult getPersonCalendarEvents(String personId);
	ApiCalendarEventListResult getPersonCalendarEvent(String personId, String eventId);
	ApiCalendarEventListResult addCalendarEvent(String personId, ApiCalendarEvent calendarEvent);
	ApiCalendarEventListResult updateCalendarEvent(String personId, String eventId, ApiCalendarEvent calendarEvent);
	void deleteCalendarEvent(String personId, String eventId);
	ApiCalendarEventLogListResult sendCalendarEventLogs(String personId, ApiCalendarEventLog[] logs);

	ApiShareHealthDataRequestListResult postShareHealthDataRequest(String personId, ApiShareHealthDataRequest request);
	ApiShareHealthDataPdfListResult postShareHealthDataPdfRequest(String personId, ApiShareHealthDataPdf request);

	/**
	 * Miscelane Assets
	 */
	ApiAssetResult addAssetContentsToAlbum(String personId, String albumId, String assetId, MultiValueMap<String, Object> photo);

	/**
	 * Albums
	 */
	ApiAlbumsResult getPersonAlbums(final String personId, String type, long timestamp);
	ApiAlbumResult addAlbum(final String personId, ApiAlbum album);
	/**
	 * The album id is an int here and in deleteAlbum, but a String in addAssetContentsToAlbum, so
	 * the same album is referred to in two forms.
	 */
	ApiAlbumResult updateAlbum(final String personId, int albumId ,ApiAlbum album);
	void deleteAlbum(final String personId, int albumId);


	/**
	 * Contact Centers
	 */
	ApiCenterListResult getPersonCenters(String personId);
	ApiNotificacionUserListResult getNotificationsConfig();
	ApiNotificacionUserListResult updateNotificationsConfig(ApiNotificacionUser config);

	/**
	 * Screens and apps are fetched per organization String rather than per person, each with a
	 * long timestamp.
	 */
	ApiScreenListResult getScreens(String org, long timestamp);
	ApiAppListResult getApps(String org, long timestamp);

	/**
	 * Device settings
	 */
	ApiAppConfigListResult getPersonApplicationsConfig(String personId);
	ApiAppConfigListResult updatePersonApplicationsConfig(String personId, ApiAppConfig config);

	/**
	 * Alert
	 */
	ApiAlertConfigResult postAlertsConfigInfo(String personId, ApiAlertConfig[] configs);
	/**
	 * Reads alert configuration back as one result, while postAlertsConfigInfo sends an array of
	 * configs.
	 */
	ApiAlertConfigResult getAlertsConfigInfo(String personId);

	/**
	 * Tele methods
	 */
	ApiTeleConversationListResult getConversations();
	ApiTeleConversationListResult getConversationWithId(String conversationId);
	/**
	 * The unread flag is a primitive boolean here, whereas getTeleConversationMessages takes a
	 * boxed Boolean.
	 */
	ApiTeleConversationListResult getTeleConversations(String personId, boolean unread);
	ApiTeleParticipantListResult getTeleParticipants(String personId, boolean unread);
	ApiTeleConversationPendingResult getUnreadConversations();
	/**
	 * The sender is identified by a person URL String rather than a plain id, and a vibrate flag
	 * travels with the conversation.
	 */
	ApiTeleConversationListResult postTeleConversation(String senderPersonUrl, ApiTeleConversation conversation, boolean vibrate);
	ApiTeleConversationListResult postTeleConversationMessageReply(String personId, String conversationId, String messageSent, ApiTeleMessage messageToSend, boolean vibrate);
	/**
	 * excludeRead is a boxed Boolean, so callers can pass null as well as true or false.
	 */
	ApiTeleMessageListResult getTeleConversationMessages(String conversationId, String receiverPersonUrl, Boolean excludeRead);
	ApiTeleConversationListResult markConversationAsRead(String personId, String conversationId);

	ApiTeleAppointmentListResult getTeleAppointments(String personId);
	/**
	 * Returns a raw String like uploadInformedConsentWithImage.
	 */
	String postTeleUploadMessage(String personId, String conversationId, String messageId, final MultiValueMap<String, Object> message, boolean esPersona);


	/**
	 * Calls
	 */
	ApiCallRequestListResult postCallRequest(String personId, ApiCallRequest aThis);
	ApiVideoCallSessionResult postVideoCallSession(final ApiVideoCallSession intent);
	/**
	 * Sessions are created from a session object but read back by a caseNumber String.
	 */
	ApiVideoCallSessionResult getVideoCallSession(String caseNumber);
	ApiVideocallAppointmentListResult getVideocallAppointments(String id);
	ApiVideocallAppointmentListResult postVideocallAppointment(String id, ApiVideocallAppointment appointmentToCreate);
	/**
	 * Cancellation names the appointment by a long pk together with the String id used by the
	 * other videocall appointment calls.
	 */
	ApiVideocallAppointmentListResult cancelVideocallAppointment(String id, long pk);


	/**
	 * Watch
	 */
	ApiDeviceListResult getPersonWatch(String personId);
	ApiDeviceTrackListResult getPersonWatchLastTracking(String personId);
	/**
	 * Both watch commands return void and give the caller no position; the last known track is
	 * read through getPersonWatchLastTracking.
	 */
	void findPersonWatch(String personId);
	void requestPersonWatchPositionTracking(String personId);

	/**
	 * Adding and removing a watch contact both take a whole ApiDeviceContact and both return the
	 * device list result.
	 */
	ApiDeviceListResult addWatchContact(String id, ApiDeviceContact newContact);
	ApiDeviceListResult removeWatchContact(String id, ApiDeviceContact addContact);

	ApiLoginOrRegisterResult loginOrRegister(ApiSignupData signupData);
	/**
	 * Both signup entry points take the same ApiSignupData but return different result types.
	 */
	ApiSignupUserResult signupUser(ApiSignupData signupData);

}

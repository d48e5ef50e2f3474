/*
 * Runs as an Android sync adapter that first uploads locally stored pending health measurements
 * and custom health answers, then fills a local request cache with each person's health data. The
 * "healthSyncMarker" preference picks the download path: with no marker every person of the
 * current user is fetched, otherwise only persons the API reports as updated after the marker. The
 * counters processedUsers, failedUsers and totalUsers are shared between the two loop methods and
 * syncPersonData, which uses them to detect the last person and to build its notifications.
 * Download progress reuses one fixed notification id, so each update replaces the one before it.
 */
package com.fennerio.admin.apps.health.sync;

import android.accounts.Account;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SyncResult;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.fennerio.admin.AppSingleton;
import com.fennerio.admin.ElderAdminActivity_;
import com.fennerio.admin.RepositoryProvider;
import com.fennerio.api.entities.ApiAlertConfig;
import com.fennerio.api.entities.ApiCustomHealth;
import com.fennerio.api.entities.ApiCustomHealthRecord;
import com.fennerio.api.entities.ApiHealthRecord;
import com.fennerio.api.entities.ApiPerson;
import com.fennerio.api.entities.ApiUser;
import com.fennerio.api.response.ApiCustomHealthRecordListResult;
import com.fennerio.api.response.ApiHealthRecordListResult;
import com.fennerio.api.response.ApiResult;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManager;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;
import com.fennerio.sdk.android.ui.ElderContextManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.sync.SyncAccountManager;
import app.sync.SyncAccountManagerImpl;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;
import java.util.Map;

import account.ApiAccountFacade;
import account.ElderAccountManager;
import account.ElderAccountManagerSingleton;

import normebex.AlertConfigList;
import normebex.CustomHealthList;
import normebex.HealthRecordTypeList;

import broadcast.LocalBroadcast;

import com.octo.android.robospice.request.CachedSpiceRequest;

import app.request.AlertConfigsRequest;
import app.request.CustomHealthRequest;
import app.request.HealthRecordTypesRequest;

import requests.CalendarEventsRequest;
import requests.CustomHealthRecordsRequest;
import requests.HealthRecordsRequest;

import logging.AppLogger;

import pendingrecords.PendingCustomHealthRecord;
import pendingrecords.PendingHealthRecord;

import app.text.StringHelper;

public class HealthSyncAdapter extends AbstractThreadedSyncAdapter {
	
	private Context context;
    /**
     * Used for the pending-record uploads and for listing persons updated after the marker.
     */
    private ElderAccountManager sessionManager;
    /**
     * Source of the session object that the full download and the per-person fetches use.
     */
    private SyncAccountManager apiManager;
    /**
     * Cache that syncPersonData writes into; it is started on demand in onPerformSync before any
     * request runs.
     */
    private ElderSpiceManager spiceManager;
    private SharedPreferences prefs;
    
    /**
     * Reset at the start of each person loop and compared by syncPersonData after every person to
     * find the end of the run.
     */
    private int processedUsers = 0;
    private int failedUsers = 0;
    private int totalUsers = 0;
    /**
     * Set only by syncUserPersons; used for the elapsed-time log after the last person.
     */
    private long syncStartTime;
	
	private static final String TAG = HealthSyncAdapter.class.getSimpleName();
	
	/**
	 * Only decides whether a "sync in progress" broadcast is sent; a sync that finds it set still
	 * runs to the end.
	 */
	private boolean syncRunning = false;

	/**
	 * Builds all collaborators once; HealthSyncService keeps a single adapter, so these fields
	 * live as long as the process.
	 */
	public HealthSyncAdapter(Context context, boolean autoInitialize) {
		super(context, autoInitialize);
		Log.d(TAG, "HealthSyncAdapter - init");
		
        this.context = context;
        
        this.sessionManager = ElderAccountManagerSingleton.getInstance(context);
        this.apiManager = SyncAccountManagerImpl.create(this.context);
        this.spiceManager = ElderSpiceManagerProvider.create(this.context);
        this.prefs = context.getSharedPreferences("HealthSyncPrefs", Context.MODE_PRIVATE);
	}
	
	/**
	 * Runs the calendar request through the cache under the key "calendarEventsList" with a
	 * duration of 1000 ms and dirty cache accepted; with a null listener the result only lands in
	 * the cache.
	 */
	private void requestCalendarEvents() {
		Log.d(TAG, "getCalendarEvents");
		String cacheKey = "calendarEventsList";
		long duration = (long) 1000;
		boolean forceReload = true;
		CalendarEventsRequest request = new CalendarEventsRequest("");
		CachedSpiceRequest<?> cached = new CachedSpiceRequest<>(request, cacheKey, duration);
		cached.setAcceptingDirtyCache(forceReload);
		spiceManager.execute(cached, null);
	}
	
	/**
	 * Five independent fetches, each stored in the cache under the key of the request object built
	 * for the same person id; a failure in one is logged and marks the person failed but does not
	 * stop the remaining fetches.
	 */
	private void syncPersonData(Long personId) {
		Log.d(TAG, "getHealthDataForPerson - " + personId);
		boolean success = true;
		ApiAccountFacade session = apiManager.getSession();
		String idParam = String.valueOf(personId);
		try {
			HealthRecordTypesRequest request = new HealthRecordTypesRequest(idParam);
			List<ApiHealthRecord.Type> result = session.listEnabledHealthTypes(idParam);
			spiceManager.putInCache(request.getCacheKey(), new HealthRecordTypeList(result));
		} catch (Exception e) {
			Log.e(TAG, "getPersonEnabledHealthVariables - ERROR", e);
			success = false;
		}
		
		try {
			CustomHealthRequest request = new CustomHealthRequest(idParam);
			List<ApiCustomHealth> result = session.listCustomVariables(idParam);
			spiceManager.putInCache(request.getCacheKey(), new CustomHealthList(result));
		} catch (Exception e) {
			Log.e(TAG, "getCustomVariablesInfo - ERROR", e);
			success = false;
		}
		
		try {
			AlertConfigsRequest request = new AlertConfigsRequest(idParam);
			List<ApiAlertConfig> result = session.listAlertsConfig(idParam);
			spiceManager.putInCache(request.getCacheKey(), new AlertConfigList(result));
		} catch (Exception e) {
			Log.e(TAG, "getAlertsConfigInfo - ERROR", e);
			success = false;
		}
		
		try {
			HealthRecordsRequest request = new HealthRecordsRequest(idParam);
			Map<ApiHealthRecord.Type, List<ApiHealthRecord>> list = session.getHealthRecordsByType(idParam);
			ApiResult<Map<ApiHealthRecord.Type, List<ApiHealthRecord>>> r;
			r = new ApiHealthRecordListResult();
			r.setResult(list);
			spiceManager.putInCache(request.cacheKey(), r);
		} catch (Exception e) {
			Log.e(TAG, "getPersonHealthRecords - ERROR", e);
			success = false;
		}
		
		try {
			CustomHealthRecordsRequest request = new CustomHealthRecordsRequest(idParam);
			List<ApiCustomHealthRecord> list = session.listPersonCustomHealthRecords(idParam);
			ApiResult<List<ApiCustomHealthRecord>> r = new ApiCustomHealthRecordListResult();
			r.setResult(list);
			spiceManager.putInCache(request.cacheKey(), r);
		} catch (Exception e) {
			Log.e(TAG, "getPersonCustomHealthRecords - ERROR", e);
			success = false;
		}
		
		// Counted once per call whatever the fetches did, so on the i-th person of a loop this
		// equals i+1 and matches totalUsers only on the last call.
		processedUsers++;
		
		if (!success) {
			failedUsers++;
		}
		
		// Only the last person in a run gets here, and only then, if no person failed, is the marker
		// written. Otherwise the next sync starts again from the old marker.
		if (processedUsers == totalUsers) {
			long syncStopTime = System.currentTimeMillis();
			// The difference is divided by 1000 with integer division, so 2500 ms is logged as 2
			// seconds.
			Log.d(TAG, StringHelper.newBuilder("[CACHE] - SYNC ELAPSED TIME - ").append((syncStopTime - syncStartTime) / 1000).append("seconds").toString() );
			// Example with totalUsers 3 and failedUsers 1: title "Sincronización finalizada con
			// errores", text "Usuarios sincronizados 2/3. Fallidos: 1".
			showNotification(1000000000, StringHelper.newBuilder("Sincronización finalizada").append( (failedUsers > 0 ? " con errores" : "")).toString(),
					StringHelper.newBuilder("Usuarios sincronizados ").append((processedUsers - failedUsers)).append("/").append(totalUsers).append(
							(failedUsers > 0 ? StringHelper.newBuilder(". Fallidos: ").append(failedUsers).toString() : "")
							).toString()
					);
			ElderContextManager.getInstance(context).refresh();
			if (failedUsers == 0) {
				// The marker is the time the run ended, and listUsersUpdatedAfter receives it on
				// the next sync.
				long marker = System.currentTimeMillis();
				SharedPreferences.Editor e = prefs.edit();
				e.putLong("healthSyncMarker", marker );
				// commit writes synchronously, so the marker is stored before onPerformSync
				// returns.
				e.commit();
			}
		} else {
			showNotification(1000000000, "Descargando datos...",
					StringHelper.newBuilder("Usuarios sincronizados ").append((processedUsers - failedUsers)).append("/").append(totalUsers).append(
							(failedUsers > 0 ? StringHelper.newBuilder(". Fallidos: ").append(failedUsers).toString() : "")
							).toString()
					);
		}
	}

	/**
	 * Used for the marker path; totalUsers is only changed for a non-empty list, and onPerformSync
	 * calls this only when the list has entries.
	 */
	private void syncDirtyPersons(List<ApiPerson> persons) {
		Log.d(TAG, "getHealthDataForPersons");
		processedUsers = 0;
		failedUsers = 0;
		if (persons.size() > 0) {
			totalUsers = persons.size();
			showNotification(1000000000, "Descargando datos usuarios",
					StringHelper.newBuilder("Usuarios disponibles ").append(persons.size()).toString());
			for (int i = 0; i < persons.size(); i++) {
				syncPersonData(persons.get(i).getId());
			}
		}
	}
	
	/**
	 * Used for the full download; if the user has no persons or a null list, nothing is fetched
	 * and the marker stays unset, so the next sync again downloads everything.
	 */
	private void syncUserPersons(ApiUser user) {
		Log.d(TAG, "getHealthDataForUser");
		processedUsers = 0;
		failedUsers = 0;
		if (user.getPersons() != null && user.getPersons().size() > 0) {
			totalUsers = user.getPersons().size();
			syncStartTime = System.currentTimeMillis();
			showNotification(1000000000, "Descargando datos usuarios",
					StringHelper.newBuilder("Usuarios disponibles ").append(user.getPersons().size()).toString());
			for (int i = 0; i < user.getPersons().size(); i++) {
				syncPersonData(user.getPersons().get(i).getId());
			}
		}
	}
	

	/**
	 * Opens its own Realm and closes it in the finally block even when the API call throws.
	 */
	private void sendPendingCustomRecords() {
		AppLogger.log("sendPendingCustomHealthRecords");
		Realm realm = AppSingleton.getInstance().createRealm();
		try {
		RepositoryProvider rm = new RepositoryProvider(realm);
		RealmResults<PendingCustomHealthRecord> customHealthRecords = rm
				.getPersonRepository().getPendingCustomHealthRecords();
		if (customHealthRecords != null && customHealthRecords.size() > 0) {
			Log.i(TAG, StringHelper.newBuilder("customHealthRecords - count - ")
					.append(customHealthRecords.size()).toString());
			// The current time truncated to int gives each upload run its own notification,
			// separate from the fixed download id.
			int notificationId = Long.valueOf(System.currentTimeMillis())
					.intValue();
			int total = customHealthRecords.size();
			int sent = 0;
			for (PendingCustomHealthRecord cr : customHealthRecords) {
				// Exceptions from this call are not caught here; they leave the loop and reach the
				// try block in onPerformSync.
				List<ApiCustomHealthRecord> records = sessionManager.getApi()
						.addCustomHealthRecord(cr.getPersonId(), cr.toApi(), "c");
				if (records != null && records.size() > 0) {
					// Only a first returned record carrying an id counts as sent; anything else
					// keeps the local row for the next sync.
					if (records.get(0).getId() != null) {
						sent++;
						showProgressNotification(notificationId,
								"Sincronizando preguntas de salud",
								StringHelper.newBuilder("Preguntas sincronizadas (")
										.append(sent).append("/").append(total)
										.append(")").toString());
						// Deleted only after a confirmed send; with 3 pending and 2 accepted the
						// last progress reads "(2/3)" and one row remains.
						rm.getPersonRepository().delete(cr);
					}
				}
			}
		}
		} finally {
			realm.close();
		}
	}
	
	/**
	 * Same pattern as sendPendingCustomRecords, but the API returns a single record, which must be
	 * non-null with an id before the local row is deleted.
	 */
	private void sendPendingHealthRecords() {
		AppLogger.log("sendPendingHealthRecords");
		Realm realm = AppSingleton.getInstance().createRealm();
		try {
		RepositoryProvider rm = new RepositoryProvider(realm);
		RealmResults<PendingHealthRecord> healthRecords = rm
				.getPersonRepository().getPendingHealthRecords();
		if (healthRecords != null && healthRecords.size() > 0) {
			Log.i(TAG, StringHelper.newBuilder("healthRecords - count - ")
					.append(healthRecords.size()).toString());
			int notificationId = Long.valueOf(System.currentTimeMillis())
					.intValue();
			int total = healthRecords.size();
			int sent = 0;
			for (PendingHealthRecord hr : healthRecords) {
				ApiHealthRecord record = sessionManager.getApi().addHealthRecord(
						hr.getPersonId(), hr.toApi(), "");
				if (record != null) {
					if (record.getId() != null) {
						sent++;
						showProgressNotification(notificationId,
								"Sincronizando datos de salud",
								StringHelper.newBuilder("Mediciones sincronizadas (")
										.append(sent).append("/").append(total)
										.append(")").toString());
						rm.getPersonRepository().delete(hr);
					}
				}
			}
		}
		} finally {
			realm.close();
		}
	}
	
	/**
	 * Posts or replaces notification id on the "health_sync" channel; tapping it opens
	 * ElderAdminActivity_.
	 */
	private void showProgressNotification(int id, String message1, String message2) {
		//show progress in menu bar
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "health_sync");
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setContentTitle(message1);
	    mBuilder.setContentText(message2);
		Intent notificationIntent = new Intent(context, ElderAdminActivity_.class);
		// Request code 0 with FLAG_UPDATE_CURRENT means every notification from both builders
		// shares one PendingIntent.
		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		mBuilder.setContentIntent(intent);
		final Notification notification = mBuilder.build();
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Notification channels exist from Android 8.0 on; the channel is created on each call
		// before notify.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel("health_sync", "Sincronización", NotificationManager.IMPORTANCE_LOW));
		}
		manager.notify(id, notification);
	}
	
	/**
	 * Same notification as showProgressNotification, but the title and text are also logged.
	 */
	private void showNotification(int id, String message1, String message2) {
		Log.i(TAG, StringHelper.newBuilder(message1).append(" - ").append( message2).toString());
		//show progress in menu bar
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "health_sync");
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setContentTitle(message1);
		mBuilder.setContentText(message2);
		Intent notificationIntent = new Intent(context, ElderAdminActivity_.class);
		PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		mBuilder.setContentIntent(intent);
		final Notification notification = mBuilder.build();
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel("health_sync", "Sincronización", NotificationManager.IMPORTANCE_LOW));
		}
		manager.notify(id, notification);
	}

	@Override
	public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {

		Log.i(TAG, "[HEALTH] onPerformSync ----------------------------------- START");
		//check if session exist
		try {
			// Uploads run only with both a stored session and a logged-in API manager; the cache
			// download below does not check either.
			if (sessionManager.hasSession() && apiManager.isLoggedIn()) {
				// Both uploads share one try block, so an exception while sending measurements
				// skips the custom answers for this run.
				sendPendingHealthRecords();
				sendPendingCustomRecords();
			}
		} catch (Exception e) {
			Log.e(TAG, "onPerformSync - ERROR", e);
			FirebaseCrashlytics.getInstance().log("onPerformSync - ERROR");
			FirebaseCrashlytics.getInstance().recordException(e);
		}
		Log.i(TAG, "[HEALTH] onPerformSync ----------------------------------- END");
		
		Log.d(TAG, "[CACHE] - SYNC ---------------------- START");
		// An earlier run still marked as running only produces this local broadcast; this run does
		// not stop.
		if (syncRunning) {
			Intent broadcastIntent = new Intent("ACTION_HEALTH_SERVICE_MESSAGE");
			broadcastIntent.putExtra("message", "Hay una sincronización en curso, espere unos instantes.");
			LocalBroadcast.getInstance(this.context).sendBroadcast(broadcastIntent);
		}
		syncRunning = true;

		long syncMarker = prefs.getLong("healthSyncMarker", 0);
		// A marker of 0 is the default when none was saved, meaning no run has yet finished
		// without a failed person.
		if (syncMarker == 0) {
			Log.d(TAG, "[CACHE] - Sync all data");
			try {
				// The cache manager must be started before the calendar request and the per-person
				// cache writes.
				if (!spiceManager.isStarted()) {
					spiceManager.start(context);
				}
				//get calendar events
				requestCalendarEvents();
				//sync person data
				ApiUser user = apiManager.getSession().getCurrentUser();
				if (user != null) {
					Log.d(TAG, "[CACHE]- user available");
					syncUserPersons(user);
				} else {
					Log.d(TAG, "[CACHE] - user NOT available");
				}
			} catch (Exception e) {
				Log.e(TAG, "[CACHE] - Sync all data - ERROR", e);
			}
		} else {
			try {
				// An empty list means no calendar request and no downloads, and the marker stays
				// as it is.
				List<ApiPerson> persons = sessionManager.getApi().listUsersUpdatedAfter(syncMarker);
				Log.d(TAG, "[CACHE] - sync dirty persons - " + persons.size());
				if (persons.size() != 0) {
					if (!spiceManager.isStarted()) {
						spiceManager.start(context);
					}
					//get calendar events
					requestCalendarEvents();
					syncDirtyPersons(persons);
				}
				
			} catch (Exception e) {
				Log.e(TAG, "[CACHE] - Sync pending data - ERROR", e);
			}
		}
		
		// Both branches catch their own exceptions, so the flag is cleared after either path.
		syncRunning = false;
	}

}

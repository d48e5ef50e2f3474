/*
 * Preference screen for account settings: email, app version, legal and help links, password
 * change, and email and push toggles for medication, health and calendar alerts. onCreate loads
 * the preference XML into the shared preferences file "AppStatePrefs", removes categories and
 * toggles by the session's role and enabled features, requests the current user, shows the version
 * and loads the notification settings from the server; onDestroy sends the toggles' values back.
 * The session and apiClient fields are never assigned in this class, so they must be set before
 * onCreate runs. Password changes go through a dialog whose buttons get their own listeners after
 * it is shown.
 */
package com.fennerio.admin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.fennerio.api.entities.ApiNotificacionUser;
import com.fennerio.api.entities.ApiPasswordChange;
import com.fennerio.api.entities.ApiUser;
import com.fennerio.manager.R;

import account.ApiAccountFacade;
import logging.AppLogger;
import session.SessionManager;
import app.sync.SyncAccountManager;
import app.text.StringHelper;
import app.util3.AndroidUtils;

import java.util.List;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
	public static final int DEFAULT_FLAGS = 0;
	Preference userEmailPreference;
	private Preference appVersionPreference;
	private PreferenceScreen preferenceScreen;
	private Context context;
	/**
	 * Kept as a field so showPasswordChangeResult can dismiss it on success; it refers to the most
	 * recently built password dialog.
	 */
	AlertDialog passwordDialog;
	private CheckBoxPreference mailMedicationAlerts;
	private CheckBoxPreference mailHealthAlerts;
	private CheckBoxPreference mailCalendarAlerts;
	private CheckBoxPreference pushMedicationAlerts;
	private CheckBoxPreference pushHealthAlerts;
	private CheckBoxPreference pushCalendarAlerts;
	/**
	 * Not assigned here; onCreate, onResume, the click handlers and the notification methods all
	 * dereference them.
	 */
	SessionManager session;
	SyncAccountManager apiClient;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = this;
		
		setTitle(getString(R.string.configuracion_kwido));

		// Must run before addPreferencesFromResource so the loaded preferences read and write
		// "AppStatePrefs" rather than the default file.
		getPreferenceManager().setSharedPreferencesName("AppStatePrefs");
		
		addPreferencesFromResource(R.xml.preferences_screen);
		preferenceScreen = getPreferenceScreen();
		userEmailPreference = preferenceScreen.findPreference("user_email");
		appVersionPreference = preferenceScreen.findPreference("app_version");

		mailMedicationAlerts = (CheckBoxPreference) preferenceScreen.findPreference("mail_medication_alerts_key");
		mailHealthAlerts = (CheckBoxPreference) preferenceScreen.findPreference("mail_health_alerts_key");
		mailCalendarAlerts = (CheckBoxPreference) preferenceScreen.findPreference("mail_calendar_alerts_key");
		
		pushMedicationAlerts = (CheckBoxPreference) preferenceScreen.findPreference("push_medication_alerts_key");
		pushHealthAlerts = (CheckBoxPreference) preferenceScreen.findPreference("push_health_alerts_key");
		pushCalendarAlerts = (CheckBoxPreference) preferenceScreen.findPreference("push_calendar_alerts_key");
		
		PreferenceCategory mailNotificationsCategory = (PreferenceCategory) preferenceScreen.findPreference("mail_notifications_category_key");
		
		PreferenceCategory pushNotificationsCategory = (PreferenceCategory) preferenceScreen.findPreference("push_notifications_category_key");	
		
		// For the contact role the whole email category is taken off the screen and its three
		// email toggles are also removed from the category.
		if (ApiUser.RoleType.ROLE_CONTACTO.toString().equalsIgnoreCase(session.getRole())) {
			preferenceScreen.removePreference(mailNotificationsCategory);
			mailNotificationsCategory.removePreference(mailMedicationAlerts);
			mailNotificationsCategory.removePreference(mailHealthAlerts);
			mailNotificationsCategory.removePreference(mailCalendarAlerts);
		}
		
		// Each disabled feature removes its matching email and push toggle; the three checks are
		// independent, so any mix of features can remain.
		if (!session.isHealthEnabled()) {
			mailNotificationsCategory.removePreference(mailHealthAlerts);
			pushNotificationsCategory.removePreference(pushHealthAlerts);
		}
		if (!session.isMedicationEnabled()) {
			mailNotificationsCategory.removePreference(mailMedicationAlerts);
			pushNotificationsCategory.removePreference(pushMedicationAlerts);
		}
		if (!session.isCalendarEnabled()) {
			mailNotificationsCategory.removePreference(mailCalendarAlerts);
			pushNotificationsCategory.removePreference(pushCalendarAlerts);
		}
		
		// With all three features off, both notification categories are dropped from the screen.
		if (!session.isHealthEnabled() && !session.isMedicationEnabled() && !session.isCalendarEnabled()) {
			preferenceScreen.removePreference(mailNotificationsCategory);
			preferenceScreen.removePreference(pushNotificationsCategory);
		}
		
		// The user request is only sent when a session exists; the reply is handled by
		// SettingsUserRequestCallback.
		if (apiClient.getSession() != null) {
			apiClient.getSession().getCurrentUserAsync(new SettingsUserRequestCallback(this));
		}
		
		// The summary is the version name, then the code is appended: name "1.2" with versionCode
		// 15 gives "1.2 (15)"; if the package lookup fails, only the name remains.
		appVersionPreference.setSummary(AndroidUtils.getAppVersion(context));
		try {
			int versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			appVersionPreference.setSummary(appVersionPreference.getSummary()+" ("+versionCode+")");
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("SettingsActivity", "Error al obtener la versión de la aplicación", e);
		}
		// Runs last, after all toggles are found, because showing the loaded settings writes into
		// them.
		loadNotificationsConfig();		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Without a session the welcome activity is started with CLEAR_TOP; this activity is not
		// finished here.
		if (apiClient.getSession() == null) {
			startActivity(new Intent().setClassName(context, "com.fennerio.admin.welcome.WelcomeActivity_").setFlags(
		            Intent.FLAG_ACTIVITY_CLEAR_TOP));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The toggles' current values are sent on every destroy, whether or not the user changed
		// them.
		saveNotificationsConfig();		
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Up finishes the activity, but the event still goes to super and its return value is
		// passed back.
		if (id == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		Log.d("SettingsActivity", StringHelper.newBuilder("onPreferenceTreeClick() ").append(preference.getKey()).toString());

		if (preference.getKey() != null) {
			if (TextUtils.equals(preference.getKey(), "aspectos_legales")) {
				// The session's legal URL wins; when it is empty, the base URL is used with "api"
				// removed and the legal path appended, and String.replace removes every occurrence
				// of "api", not only a path segment.
				String path = session.getLegalUrl();
				
				if (TextUtils.isEmpty(path)) {
					path = apiClient.getSession().getBaseUrl().replace("api", "") + getString(R.string.path_aspectos_legales);
				}

				WebViewActivity_.IntentBuilder intentBuilder = new WebViewActivity_.IntentBuilder(context);
		        Intent intent = intentBuilder.get();	       
		        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		        intent.putExtra("webViewTitle", getString(R.string.aspectos_legales));
		        intent.putExtra("webViewURL", path);
		        startActivity(intent);    
			} else if (TextUtils.equals(preference.getKey(), "centro_ayuda")) {
				// The session's help-center URL wins, falling back to a string resource, and it
				// opens outside the app through ACTION_VIEW.
				String path = session.getHelpCenterUrl();
				
				if (TextUtils.isEmpty(path)) {
					path = getString(R.string.url_centro_ayuda);
				}
				
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
				startActivity(browserIntent);
			} else if (TextUtils.equals(preference.getKey(), "cambiar_password")) { 
				AlertDialog.Builder builder = new AlertDialog.Builder(this);		
				// Not cancelable, so only the dialog's buttons can close it.
				builder.setCancelable(false);
				builder.setTitle(getResources().getString(R.string.cambiar_contrasenia));
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		        params.setMargins(getResources().getDimensionPixelSize(R.dimen.fab_margin), getResources().getDimensionPixelSize(R.dimen.fab_margin), 
		        		getResources().getDimensionPixelSize(R.dimen.fab_margin), getResources().getDimensionPixelSize(R.dimen.fab_margin));
				LinearLayout linearLayout = new LinearLayout(this);
				linearLayout.setOrientation(LinearLayout.VERTICAL);		
				final EditText oldPassEditText = new EditText(this);	
				oldPassEditText.setHint(getResources().getString(R.string.contrasenia_actual));
				oldPassEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				// All three fields share one params object, so they get the same full-width layout
				// and margins.
				oldPassEditText.setLayoutParams(params);
				linearLayout.addView(oldPassEditText);
				
				final EditText newPassEditText = new EditText(this);
				newPassEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				newPassEditText.setHint(getResources().getString(R.string.nueva_contrasenia));
				newPassEditText.setLayoutParams(params);
				linearLayout.addView(newPassEditText);
				
				final EditText confirmNewPassEditText = new EditText(this);
				confirmNewPassEditText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				confirmNewPassEditText.setHint(getResources().getString(R.string.confirme_nueva_contrasenia));
				confirmNewPassEditText.setLayoutParams(params);
				linearLayout.addView(confirmNewPassEditText);
				
				builder.setView(linearLayout);
				// The real button handlers are set on the shown dialog below
				builder.setPositiveButton(R.string.aceptar, (dialog, which) -> { });
				builder.setNegativeButton(R.string.cancel, (dialog, which) -> { });
				
				passwordDialog = builder.create();
				passwordDialog.show();
				// getButton only returns the buttons after show(), and a listener set directly on
				// a button replaces the default that dismisses the dialog, so it stays open until
				// a handler closes it.
				passwordDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(
					new SettingsDismissClickListener(this)
				);
				passwordDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
					new PasswordChangeClickListener(this, oldPassEditText, newPassEditText, confirmNewPassEditText)
				);
			}
		}
		
		// Returns false for every key so default preference handling still runs.
		return false;
	}

	protected void saveNotificationsConfig() {
		try {
			// Any failure, including a null session, is caught and logged, and the toggle values
			// are not sent.
			ApiAccountFacade apiSession = apiClient.getSession();

			ApiNotificacionUser notificacionUser = new ApiNotificacionUser();
			notificacionUser.setEmailMedicacion(mailMedicationAlerts.isChecked());
			notificacionUser.setEmailSalud(mailHealthAlerts.isChecked());
			notificacionUser.setEmailAgenda(mailCalendarAlerts.isChecked());
			
			notificacionUser.setPushMedicacion(pushMedicationAlerts.isChecked());
			notificacionUser.setPushSalud(pushHealthAlerts.isChecked());
			notificacionUser.setPushAgenda(pushCalendarAlerts.isChecked());
			
			apiSession.updateNotificationsConfig(notificacionUser);
			
		} catch (Exception e) {
			AppLogger.error(e, "sendNotificationsConfig");				
		}
	}

	protected void loadNotificationsConfig() {
		try {
			ApiAccountFacade apiSession = apiClient.getSession();
			
			// Unchecked cast of the fetched result; a null result leaves the toggles at their
			// stored values.
			List<ApiNotificacionUser> result = (List<ApiNotificacionUser>) apiSession.fetchNotificationsConfig().getResult();
			if (result != null) {
				showNotificationsConfig(result);
			}
		
		} catch (Exception e) {
			AppLogger.error(e, "getNotificationsConfig");
		}
	}
	
	protected void showNotificationsConfig(List<ApiNotificacionUser> result) {
		try {
			// Only the first entry is used; an empty list throws inside the try, is logged, and
			// the toggles stay unchanged.
			ApiNotificacionUser notificacionUser = result.get(0);
			
			mailMedicationAlerts.setChecked(notificacionUser.getEmailMedicacion());
			mailHealthAlerts.setChecked(notificacionUser.getEmailSalud());
			mailCalendarAlerts.setChecked(notificacionUser.getEmailAgenda());
			
			pushMedicationAlerts.setChecked(notificacionUser.getPushMedicacion());
			pushHealthAlerts.setChecked(notificacionUser.getPushSalud());
			pushCalendarAlerts.setChecked(notificacionUser.getPushAgenda());
			
		} catch (Exception e) {
			AppLogger.error(e, "showNotificationsConfig");		
		}
	}

	protected void changePassword(ApiPasswordChange passwordChange) {
		try {
			ApiAccountFacade apiSession = apiClient.getSession();
			// Success is reported only if the call returns without throwing; any exception is
			// shown to the user as a failed change.
			apiSession.changePassword(passwordChange);
			showPasswordChangeResult(true);
			AppLogger.debug("changePassword - OK");					
		} catch (Exception e) {
			showPasswordChangeResult(false);
			AppLogger.error(e, "changePassword");		
		}
	}
	
	protected void showPasswordChangeResult(boolean success) {
		if (success) {
			// The dialog closes only on success; on failure it stays open so the user can try
			// again.
			passwordDialog.dismiss();
			Toast.makeText(this, getResources().getString(R.string.contrasenia_actualizada), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, getResources().getString(R.string.error_cambio_contrasenia), Toast.LENGTH_SHORT).show();
		}
	}
	

}

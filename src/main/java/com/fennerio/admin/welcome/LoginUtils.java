/*
 * Drives the welcome screen's login, account-link and sign-up flows. The public entry points check
 * the form and turn the typed server into a full API URL with buildUrl. They then start an
 * AsyncTask: its doInBackground authenticates off the main thread, and its onPostExecute runs on
 * the main thread. On failure, onPostExecute passes the error to handleError, which shows a
 * dialog. On success, it resets settings, stores role and person in the session, opens either the
 * admin screen or the person wizard, and finishes the welcome activity. All flows share the
 * context, activity and manager fields, which must be set before any entry point is used. A
 * successful LoginTask also stores the username and short domain as JSON lists in the default
 * shared preferences, to offer as suggestions later.
 */
package com.fennerio.admin.welcome;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;

import com.fennerio.admin.AppConfig;
import com.fennerio.admin.ElderAdminActivity_;
import com.fennerio.admin.PersonWizardActivity_;
import com.fennerio.admin.apps.dapas.EmmaApiClientHelper;
import com.fennerio.admin.apps.dapas.EmmaAuthInterceptor;
import com.fennerio.admin.utils.DialogHelper;
import com.fennerio.api.entities.ApiPerson;
import com.fennerio.api.entities.ApiSignupData;
import com.fennerio.api.entities.ApiUser;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.api.ElderApiException;
import com.fennerio.sdk.android.api.ElderRestClient;
import com.fennerio.sdk.android.api.ElderRestClient_;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

import account.ApiAccountFacade;
import account.ElderAccountManager;
import account.ResultCallback;
import org.springframework.http.HttpStatus;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import app.util3.AndroidUtils;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;
import session.SessionManager;
import app.settings.SettingsManager;

public class LoginUtils {
    private static final String TAG = "LoginUtils";

    /**
     * Application context, used for strings, preferences, network checks and for starting the next
     * screen. LoginUtilsSingleton fills it.
     */
    Context context;

    /**
     * Owner window for every dialog. After navigation, both tasks cast it to WelcomeActivity_ and
     * finish it, so setActivity must supply that type before any flow runs.
     */
    private Activity activity;

    /**
     * Makes the remote calls for password linking, login-or-register, sign-up and token linking.
     */
    ElderAccountManager accountManager;

    SessionManager sessionManager;

    SettingsManager settingsManager;

    AppConfig appConfig;

    /**
     * Logs in an existing account. Its parameters are, in order: username, password and the full
     * API URL. doInBackground returns only the facade, so the user and person list reach
     * onPostExecute through the fields below.
     */
    private final class LoginTask extends AsyncTask<String, Integer, ApiAccountFacade> {
        private List<ApiPerson> persons;
        private ApiUser currentUser;
        ProgressDialog progressDialog;
        /**
         * Non-null when doInBackground failed; onPostExecute then skips the success branch, whose
         * fields were never filled.
         */
        Exception exception;

        @Override
        protected ApiAccountFacade doInBackground(String... params) {
            ApiAccountFacade accountFacade = null;
            String username = params[0];
            String password = params[1];
            String url = params[2];
            try {
                // A URL containing "dapas" first gets an access token from EmmaApiClientHelper,
                // then exchanges it through authenticateCaregiver. Any other URL links the account
                // directly with the password.
                if (url.contains("dapas")) {
                    String emmaAccessToken =
                            EmmaApiClientHelper.getInstance().getAccessToken(username, password);

                    accountFacade = authenticateCaregiver(username, emmaAccessToken, url);
                } else {
                    // try and authenticate
                    accountFacade = accountManager.linkCaregiverAccount(username, password, url);
                }
                // A failure anywhere above jumps straight to the catch, so suggestions are saved
                // only after the account has been linked and its user loaded.
                currentUser = accountFacade.getCurrentUser();
                persons = currentUser.getPersons();
                saveSuggestions(username, url);
            } catch (Exception ex) {
                Log.e(TAG, "No ha sido posible vincular la cuenta: " + ex.getMessage(), ex);
                // The error is kept, not thrown, because dialogs may only be shown later, from
                // onPostExecute on the main thread.
                exception = ex;
            }
            return accountFacade;
        }

        @Override
        protected void onPostExecute(ApiAccountFacade accountFacade) {
            // A failed dismiss, for example when the window is already gone, is logged and
            // reported to Crashlytics. The result is still handled below.
            if (progressDialog != null) {
                try {
                    progressDialog.dismiss();
                } catch (Exception ex) {
                    Log.e(TAG, "progressDialog dismiss error", ex);
                    // log error
                    FirebaseCrashlytics.getInstance().log("login onPostExecute progressDialog dismiss - ERROR");
                    FirebaseCrashlytics.getInstance().recordException(ex);
                }
            }

            if (exception != null) {
                // The account layer wraps the server error as the cause; other errors are passed
                // as they are.
                handleError(exception.getCause() != null ? exception.getCause() : exception);
            } else {
                settingsManager.reset(); //reiniciamos
                // The pharmacy flag is true only when the user's rol is exactly CLIENT_FARMACIA.
                settingsManager.setPharmacyClient(currentUser.getRol() == ApiUser.RolType.CLIENT_FARMACIA);

                // Order of checks: a caregiver record wins over a professional record, which wins
                // over ROLE_USER. Only the professional case also stores an id. If none matches,
                // no role is written.
                if (currentUser.getCaregiver() != null) {
                    sessionManager.setRole(ApiUser.RoleType.ROLE_CUIDADOR.toString());
                } else if (currentUser.getProfesional() != null) {
                    sessionManager.setRole(ApiUser.RoleType.ROLE_PROFESIONAL.toString());
                    sessionManager.setProfessionalId(String.valueOf(currentUser.getProfesional().getId()));
                } else if (currentUser.getRoleTypes() != null && currentUser.getRoleTypes().contains(ApiUser.RoleType.ROLE_USER)) {
                    sessionManager.setRole(ApiUser.RoleType.ROLE_USER.toString());
                }

                // A null or empty person list always leads to the person wizard.
                if (persons != null && persons.size() > 0) {
                    // have persons
                    ApiPerson currentPerson = null;
                    boolean selfcare = false;
                    // A CAREGIVER rol takes the first person. Otherwise the loop selects the
                    // person whose id equals the user's self-care id, and only such a match turns
                    // self-care on. Example: with self-care id 7 and persons 3 and 7, person 7 is
                    // selected. If several persons match, the last one wins.
                    if (currentUser.getRol() != null && currentUser.getRol().equals(ApiUser.RolType.CAREGIVER)) {
                        //USUARIO CUIDADOR
                        Log.i(TAG, "Estableciendo rol de CUIDADOR...");
                        settingsManager.setCaregiver(true);
                        currentPerson = persons.get(0);
                    } else {
                        //USUARIO AUTOCUIDADO
                        settingsManager.setCaregiver(false);
                        for (ApiPerson p : persons) {
                            // determinar si es autocuidado
                            if (currentUser.getSelfcarePersonId() != null) {
                                if (currentUser.getSelfcarePersonId().longValue() == p.getId().intValue()) {
                                    currentPerson = p;
                                    selfcare = true;
                                }
                            }
                        }
                    }


                    //Se setea el modo autocuidado para el cliente
                    settingsManager.setSelfCareMode(selfcare);
                    Log.i(TAG, "Modo autocuidado: " + selfcare);
                    Log.i(TAG, "Rol cuidador : " + settingsManager.isCaregiver());

                    // Only when a current person was chosen do its id and name go into the session
                    // and the admin screen open. A user who is not a caregiver and has no
                    // self-care match goes to the wizard instead.
                    if (selfcare || settingsManager.isCaregiver()) {
                        sessionManager.setPersonId(String.valueOf(currentPerson.getId()));
                        sessionManager.setPersonName(currentPerson.getName());

                        // go to main
                        new ElderAdminActivity_.IntentBuilder(context)
                                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                                .start();

                        ((WelcomeActivity_) activity).finish();
                    } else {
                        // go to person wizard
                        new PersonWizardActivity_.PersonWizardIntentBuilder(context)
                                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                                .start();

                        ((WelcomeActivity_) activity).finish();
                    }
                } else {
                    // go to person wizard
                    new PersonWizardActivity_.PersonWizardIntentBuilder(context)
                            .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                            .start();

                    ((WelcomeActivity_) activity).finish();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground starts. The dialog cannot be
            // cancelled, so it stays up for the whole request.
            progressDialog = createProgressDialog();
            progressDialog.show();
        }
    }

    /**
     * Same flow as LoginTask, but it calls loginOrRegister. It never takes the token path, saves
     * no suggestions and writes no session role.
     */
    private final class AccountLinkTask extends AsyncTask<String, Integer, ApiAccountFacade> {
        private List<ApiPerson> persons;
        private ApiUser currentUser;
        Exception exception;
        ProgressDialog progressDialog;

        @Override
        protected ApiAccountFacade doInBackground(String... params) {
            ApiAccountFacade accountFacade = null;
            String username = params[0];
            String password = params[1];
            String url = params[2];
            try {
                // try and authenticate
                accountFacade = accountManager.loginOrRegister(username, password, url);
                currentUser = accountFacade.getCurrentUser();
                persons = currentUser.getPersons();

            } catch (Exception ex) {
                Log.e(TAG, "No ha sido posible vincular la cuenta: " + ex.getMessage(), ex);
                exception = ex;
            }
            return accountFacade;
        }

        @Override
        protected void onPostExecute(ApiAccountFacade accountFacade) {
            // As in LoginTask, a dismiss failure is logged and never stops the handling below.
            try {
                progressDialog.dismiss();
            } catch (Exception ex) {
                Log.e(TAG, "progressDialog dismiss error", ex);
            }
            if (exception != null) {
                handleError(exception.getCause() != null ? exception.getCause() : exception);
            } else {
                settingsManager.reset(); //reiniciamos
                settingsManager.setPharmacyClient(currentUser.getRol() == ApiUser.RolType.CLIENT_FARMACIA);
                // Person selection and the choice of next screen follow the same rules as in
                // LoginTask.
                if (persons != null && persons.size() > 0) {
                    // have persons
                    ApiPerson currentPerson = null;
                    boolean selfcare = false;
                    if (currentUser.getRol() != null && currentUser.getRol().equals(ApiUser.RolType.CAREGIVER)) {
                        //USUARIO CUIDADOR
                        Log.i(TAG, "Estableciendo rol de CUIDADOR...");
                        settingsManager.setCaregiver(true);
                        currentPerson = persons.get(0);
                    } else {
                        //USUARIO AUTOCUIDADO
                        settingsManager.setCaregiver(false);
                        for (ApiPerson p : persons) {
                            // determinar si es autocuidado
                            if (currentUser.getSelfcarePersonId() != null) {
                                if (currentUser.getSelfcarePersonId().longValue() == p.getId().intValue()) {
                                    currentPerson = p;
                                    selfcare = true;
                                }
                            }
                        }
                    }


                    //Se setea el modo autocuidado para el cliente
                    settingsManager.setSelfCareMode(selfcare);
                    Log.i(TAG, "Modo autocuidado: " + selfcare);
                    Log.i(TAG, "Rol cuidador : " + settingsManager.isCaregiver());
                    if (selfcare || settingsManager.isCaregiver()) {
                        sessionManager.setPersonId(String.valueOf(currentPerson.getId()));
                        sessionManager.setPersonName(currentPerson.getName());
                        // go to main
                        new ElderAdminActivity_.IntentBuilder(context)
                                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                                .start();

                        ((WelcomeActivity_) activity).finish();
                    } else {
                        // go to person wizard
                        new PersonWizardActivity_.PersonWizardIntentBuilder(context)
                                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                                .start();

                        ((WelcomeActivity_) activity).finish();
                    }


                } else {
                    // go to person wizard
                    new PersonWizardActivity_.PersonWizardIntentBuilder(context)
                            .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                            .start();

                    ((WelcomeActivity_) activity).finish();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            progressDialog = createProgressDialog();
            progressDialog.show();
        }
    }


    /**
     * Turns a failure into at most one dialog. API exceptions provide a status and a message; HTTP
     * client errors provide only a status. Connection failures and any other type show the generic
     * server dialog at once, and only those other types are also reported to Crashlytics.
     */
    private void handleError(Throwable ex) {
        int httpStatus = 0;
        String message = "";

        if (ex instanceof ElderApiException) {
            ElderApiException apiException = (ElderApiException) ex;
            httpStatus = apiException.getMeta().getStatus();
            message = apiException.getMeta().getMessage();
        } else if (ex instanceof HttpStatusCodeException) {
            HttpStatusCodeException rex = (HttpStatusCodeException) ex;
            httpStatus = rex.getStatusCode().value();
        } else if (ex instanceof ResourceAccessException) {
            DialogHelper.showSingleButtonDialog(activity,
                    context.getString(R.string.titulo_dialogo_aviso),
                    context.getString(R.string.error_server_com));
            return;
        }
        else {
            DialogHelper.showSingleButtonDialog(activity,
                    context.getString(R.string.titulo_dialogo_aviso),
                    context.getString(R.string.error_server_com));

            try {
                FirebaseCrashlytics.getInstance()
                        .log("Unexpected API exception: " + ex.getMessage());
                FirebaseCrashlytics.getInstance()
                        .recordException(ex);
            } catch (Exception ey) {
                // log error
                Log.e("LoginUtils", "Error al reportar la excepción.", ey);
            }

            return;
        }

        // When the status is 0 or negative, which can only come from an API exception's meta, no
        // dialog is shown.
        if (httpStatus > 0) {
            // cases are positions of the status constants
            int statusOrdinal = -1;
            try {
                // valueOf throws for codes HttpStatus does not define. The ordinal then stays -1
                // and the default branch handles it.
                statusOrdinal = HttpStatus.valueOf(httpStatus).ordinal();
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "Unknown http status: " + httpStatus, e);
            }
            switch (statusOrdinal) {
                case 24:
                case 26:
                    DialogHelper.showSingleButtonDialog(activity, context.getResources().getString(R.string.error_login_incorrecto_title), context.getString(R.string.error_login_incorrecto));
                    break;
                case 52:
                    DialogHelper.showSingleButtonDialog(activity, context.getResources().getString(R.string.titulo_dialogo_aviso), context.getString(R.string.error_server_com));
                    break;
                // The default branch shows the server's own message when one was supplied. HTTP
                // client errors never carry one, so they always get the generic text.
                default:
                    if (TextUtils.isEmpty(message)) {
                        DialogHelper.showSingleButtonDialog(activity,
                                context.getString(R.string.titulo_dialogo_aviso),
                                context.getString(R.string.error_server_com));
                    } else {
                        DialogHelper.showSingleButtonDialog(activity,
                                context.getString(R.string.titulo_dialogo_aviso),
                                message);
                    }
                    break;
            }
        }
    }

    private ProgressDialog createProgressDialog() {
        // Built on the activity rather than the application context, because a dialog needs an
        // activity window.
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(context.getString(R.string.wait));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        return progressDialog;
    }

    private String buildUrl(String url) {
        String defaultDomain = context.getString(R.string.kwido_domain);
        String name = url;
        if (TextUtils.isEmpty(url)) {
            name = appConfig.getDomain();
        } else {
            if (!url.contains("http://") && !url.contains("https://")) {
                name = "https://" + url + "" + defaultDomain;
            }
        }
        name = name.concat(appConfig.getEndpoint());

        int secureFlag = 0;
        if (name.contains("https://")) {
            secureFlag = 1;
        }
        sessionManager.setSecureFlag(secureFlag);
        return name;
    }

    /**
     * Reads a JSON array of strings stored under listName. A missing key gives an empty list.
     * Malformed JSON makes the JSONArray constructor throw before anything is added, so it also
     * gives an empty list.
     */
    private ArrayList<String> getSuggestedList(String listName) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String savedValues = preferences.getString(listName, null);

        ArrayList<String> suggested = new ArrayList<String>();

        if (savedValues != null) {
            try {
                JSONArray array = new JSONArray(savedValues);
                for (int i = 0; i < array.length(); i++) {
                    suggested.add(array.optString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return suggested;
    }

    private void saveSuggestedList(String listName, ArrayList<String> suggested) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        JSONArray array = new JSONArray();

        for (int i = 0; i < suggested.size(); i++) {
            array.put(suggested.get(i));
        }

        // Se valida que la lista tenga dominios a almacenar
        if (!suggested.isEmpty()) {
            // An empty list stores null, which SharedPreferences treats as removing the key, so a
            // later read returns an empty list.
            editor.putString(listName, array.toString());
        } else {
            editor.putString(listName, null);
        }
        // commit writes synchronously; when called from saveSuggestions this happens on
        // LoginTask's background thread.
        editor.commit();
    }

    private void saveSuggestions(String username, String url) {
        String shortDomain = url.replace("http://", "")
                .replace("https://", "")
                .replace(".service.example/api", "");

        ArrayList<String> suggestedUsersEmail = getSuggestedList("SUGGESTED_USERS_EMAIL_PREF");
        if (!suggestedUsersEmail.contains(username)) {
            // Se agrega el username en la lista de correos que se
            // almacenaran en las preferencias del usuario
            suggestedUsersEmail.add(username);
        }
        saveSuggestedList("SUGGESTED_USERS_EMAIL_PREF", suggestedUsersEmail);

        ArrayList<String> suggestedDomains = getSuggestedList("SUGGESTED_DOMAINS_PREF");
        if (!suggestedDomains.contains(shortDomain)) {
            // Se agrega el dominio en la lista de dominios que se
            // almacenaran en las preferencias del usuario
            suggestedDomains.add(shortDomain);
        }
        saveSuggestedList("SUGGESTED_DOMAINS_PREF", suggestedDomains);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Checks both fields, so both error marks can show at once. Returns false if either username
     * or password is null or empty.
     */
    private boolean validateFields(String username, String password,
                                   String serverEndpoint, EditText usernameField, EditText passwordField) {
        boolean valid = true;

        // If empty fields
        if (username == null || "".equals(username)) {
            usernameField.setError(context.getResources().getString(R.string.error_field_must_not_be_empty));
            valid = false;
        }
        if (password == null || "".equals(password)) {
            passwordField.setError(context.getResources().getString(R.string.error_field_must_not_be_empty));
            valid = false;
        }

        if ("".equals(password)) {
            valid = false;
        }
        return valid;
    }

    /**
     * Validates the form, then starts a LoginTask when the network is available. buildUrl runs
     * once for validation and once for the task, and each run updates the secure flag.
     */
    public void login(String username,
                      String password,
                      String serverUrl,
                      EditText usernameField,
                      EditText passwordField) {
        if (validateFields(username, password, buildUrl(serverUrl), usernameField, passwordField)) {
            if (AndroidUtils.isNetworkAvailable(context)) {
                new LoginTask().execute(username, password, buildUrl(serverUrl));
            } else {
                DialogHelper.showSingleButtonDialog(activity, context.getResources().getString(R.string.error_login_incorrecto_title), context.getString(R.string.error_login_incorrecto));
            }
        }
    }

    /**
     * Se crea cuenta de usuario
     */
    public void register(String name,
                         String email,
                         String password,
                         String serverUrl) {

        // Empty fields are reported first, so the email pattern only ever sees a non-empty
        // address.
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password) || TextUtils.isEmpty(name)) {
            DialogHelper.showSingleButtonDialog(activity,
                    context.getResources().getString(R.string.error_crear_cuenta_campos_vacios_title),
                    context.getString(R.string.error_crear_cuenta_campos_vacios_msg));
        } else if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            DialogHelper.showSingleButtonDialog(activity,
                    context.getResources().getString(R.string.error_registro_incorrecto_title),
                    context.getString(R.string.error_correo_incorrecto));
        } else {

            final ApiSignupData signupData = new ApiSignupData();
            signupData.setEmail(email);
            signupData.setPassword(password);
            signupData.setName(name);
            // This dialog covers only the sign-up call; LoginTask shows its own dialog afterwards.
            final ProgressDialog dialog = createProgressDialog();
            dialog.show();
            final String url = buildUrl(serverUrl);
            // Sign-up reports back through the callback. On success, the same email, password and
            // URL go through LoginTask, so a new account follows the normal login path, including
            // suggestions and navigation.
            accountManager.signUp(signupData, url, new ResultCallback<ApiUser>() {
                @Override
                public void onSuccess(ApiUser result) {
                    dialog.dismiss();

                    new LoginTask().execute(email, password, url);
                }

                @Override
                public void onError(Exception ex) {
                    Log.i(TAG, "No ha sido posible registrar el usuario:" + signupData.getEmail(), ex);
                    dialog.dismiss();
                    // The error is passed as is.
                    handleError(ex);
                }
            });
        }
    }

    /**
     * Same checks and network test as login, but it starts AccountLinkTask.
     */
    public void loginOrRegister(String username,
                                String password,
                                String serverUrl,
                                EditText usernameField,
                                EditText passwordField) {

        if (validateFields(username, password, buildUrl(serverUrl), usernameField, passwordField)) {
            if (AndroidUtils.isNetworkAvailable(context)) {
                new AccountLinkTask().execute(username, password, buildUrl(serverUrl));
            } else {
                DialogHelper.showSingleButtonDialog(activity, context.getResources().getString(R.string.error_login_incorrecto_title), context.getString(R.string.error_login_incorrecto));
            }
        }
    }


    /**
     * Returns the stored short domains for suggestions, in the order they were first saved; the
     * list may be empty.
     */
    public ArrayList<String> getSuggestedDomains() {
        return getSuggestedList("SUGGESTED_DOMAINS_PREF");
    }

    public ArrayList<String> getSuggestedUsers() {
        return getSuggestedList("SUGGESTED_USERS_EMAIL_PREF");
    }

    /**
     * Exchanges an identity token for this server's token. A new REST client rooted at serverUrl
     * sends the token through EmmaAuthInterceptor, then the returned token is linked as an
     * authorized account. The network calls are synchronous, so this must run off the main thread,
     * as it does in LoginTask.
     */
    public ApiAccountFacade authenticateCaregiver(String accountName,
                                                  String identityToken,
                                                  String serverUrl) {
        ElderRestClient client = new ElderRestClient_(context);
        client.setRootUrl(serverUrl);
        RestTemplate template = client.getRestTemplate();
        template.setInterceptors(Arrays.asList(new ClientHttpRequestInterceptor[]{new EmmaAuthInterceptor(identityToken)}));
        com.fennerio.sdk.android.api.CoreApiUtil.configureJackson2MessageConverter(template);
        com.fennerio.sdk.android.api.CoreApiUtil.configureRequestFactory(template);
        // The interceptor, message converter and request factory are all set on the template
        // before this call, so the request carries the token.
        String eldersareToken = client.authenticateFromCaregivers().getResult();
        return accountManager.linkAuthorizedAccount(accountName, eldersareToken, serverUrl);
    }

}

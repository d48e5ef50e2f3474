/*
 * Hosts the app's screens. onCreate sends users without an account to the welcome screen;
 * otherwise it sets up the two frames, fetches the user and centres, and loads the organization's
 * menu flags in the background. Menu ids go through showOperation, which asks createScreen for the
 * fragment and remembers the id in currentOperation, which is saved across recreation. A local
 * ACTION_MENU_RELOAD broadcast makes the side menu reload. selectTab and selectCenter switch the
 * person or centre and show the current screen again for the new choice.
 */
package com.fennerio.admin;

import com.fennerio.api.entities.ApiAlbum;
import app.health.HealthMonitoringFragment;
import com.fennerio.admin.apps.health.PersonHealthMenuFragment;
import com.fennerio.admin.apps.devices.DevicesFragment;
import com.fennerio.admin.apps.actuaciones.LogbookListScreenFragment;
import com.fennerio.admin.apps.media.AlbumListFragment;
import com.fennerio.admin.apps.mementia.MementiaFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.fennerio.admin.activities.SlidingActionBarActivity;
import com.fennerio.admin.welcome.WelcomeActivity_;
import com.fennerio.admin.adaptaciones.llarisalut.activities.EditarUsuarioActivity_;
import com.fennerio.admin.apps.watch.WatchFragment_;
import com.fennerio.admin.apps.contacts.ContactsLayoutFragment;
import com.fennerio.admin.apps.elderly.medication.DayMedicationSelectorFragment;
import com.fennerio.admin.apps.medication.MedicationFragmentView;
import com.fennerio.admin.apps.reminders.RemindersFragmentImpl;
import com.fennerio.api.entities.ApiCenter;
import com.fennerio.api.entities.ApiPerson;
import com.fennerio.api.entities.ApiUser;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManager;

import account.ElderAccountManagerSingleton;
import org.androidannotations.api.BackgroundExecutor;

import java.util.ArrayList;
import java.util.List;

import account.ApiAccountFacade;
import agenda.AgendaScreenFragment;
import app.health.HelpRequestScreen;
import app.health.MonitoringServiceScreen;
import app.health.PharmacyServiceViewFragment;
import app.health.ShareHealthDataPdfFragment;
import app.health.ShareHealthDataPharmacyFragment;
import app.health.CallRequestScreen;
import app.health.MedicalCallFragment;
import appointments.MedicalAppointmentFragment;
import app.albums.DeviceStatusFragment_;
import app.albums.MenuFragment;
import app.conversations.ConversationsFragment;
import app.albums.PersonalDataFragmentView;
import patients.PatientsListFragment;
import app.health.PersonDataFragment;
import app.albums.SlidingMenuFragment;
import app.menu.AppStateStore;
import app.request.CenterListRequest;
import app.request.UserRequest;
import app.sync.SyncAccountManager;
import app.sync.SyncAccountManagerImpl;
import app.timeline.HomeFragment;
import session.SessionManager;
import timber.log.Timber;

/**
 * Main screen: the content frame shows the screen of the chosen menu id, starting with the home
 * screen, and the side menu lies behind it. The action bar lists the user's centres (or, without
 * centres, the persons in their care) to switch between them.
 */
public class ElderAdminActivity extends SlidingActionBarActivity implements ActivityHost, MenuFragment.MenuListener {

    /** Menu id of the home screen (the timeline), which has no entry of its own in the side menu. */
    public static final int HOME = 0;
    /** Sent (local broadcast) by the screens whose changes alter the side menu. */
    public static final String ACTION_MENU_RELOAD = "ACTION_MENU_RELOAD";

    /**
     * Set in onCreate only after the account check, so it stays null in an instance that went to
     * the welcome screen.
     */
    SessionManager session;
    SyncAccountManager syncAccountManager;
    /**
     * Started in onStart and told to stop in onStop.
     */
    ElderSpiceManager spiceManager = new ElderSpiceManager();
    /** The centres of the user, shown in the action bar when there are any. */
    ApiCenter[] centers;
    /**
     * Null until the user request answers, and set by applyUser.
     */
    ApiUser user;
    /**
     * A new fragment on a first start, or the one found in menu_frame after recreation. It may be
     * null, so every use checks it first.
     */
    MenuFragment menuFragment;
    /** The menu id of the screen in the content frame. */
    int currentOperation = HOME;

    /**
     * Reloads the side menu whenever any screen sends ACTION_MENU_RELOAD. It is registered in
     * onCreate and removed in onDestroy.
     */
    private final BroadcastReceiver menuReloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (menuFragment != null) {
                menuFragment.reloadMenuOperations();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an account the rest of setup is skipped and session stays unset. finish plus
        // return keeps this activity from showing.
        if (!ElderAccountManagerSingleton.getInstance(this).hasAccount()) {
            new WelcomeActivity_.WelcomeIntentBuilder(this).start();
            finish();
            return;
        }
        session = SessionManager.getInstance(this);
        syncAccountManager = SyncAccountManagerImpl.create(this);
        setContentView(R.layout.content_frame);
        setBehindContentView(R.layout.menu_frame);
        // On a first start both frames get fresh fragments. After recreation the fragment manager
        // restores them, so only the menu reference and the saved menu id are read back.
        if (savedInstanceState == null) {
            menuFragment = new SlidingMenuFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.menu_frame, menuFragment)
                    .replace(R.id.content_frame, new HomeFragment())
                    .commit();
        } else {
            menuFragment = (MenuFragment) getSupportFragmentManager().findFragmentById(R.id.menu_frame);
            // The key must match the one written in onSaveInstanceState, and HOME is used if it is
            // absent.
            currentOperation = savedInstanceState.getInt("operation", HOME);
        }
        // Registered before loadMenuConfiguration, so the reload broadcast it sends once the flags
        // are in cannot be missed.
        LocalBroadcastManager.getInstance(this).registerReceiver(menuReloadReceiver, new IntentFilter(ACTION_MENU_RELOAD));
        loadMenuConfiguration();
        // The user and centre requests run side by side, and each listener gets this activity as
        // both context and host.
        spiceManager.execute(new UserRequest(), new PersonInfoRequestListener(this, this));
        spiceManager.execute(new CenterListRequest(), new UserCentersRequestListener(this, this));
        requestOverlayPermission();
        com.fennerio.admin.pushnotifications.FcmTokenUploader.uploadFcmToken(this);
    }

    @Override
    protected void onStart() {
        // Started before super.onStart so the manager is ready when fragments start and issue
        // requests.
        spiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(menuReloadReceiver);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a recreated activity read back the id of the screen that was shown.
        outState.putInt("operation", currentOperation);
    }

    /**
     * Reads the organization's menu flags (GET /users/self/organization) into the session, then
     * reloads the side menu.
     */
    void loadMenuConfiguration() {
        // The application context is captured because the background task may outlive this
        // activity.
        final Context appContext = getApplicationContext();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread, and the broadcast follows only once the flags are
                // stored, so the menu reloads with them.
                AppStateStore.getInstance(appContext).loadScreensConfigForOrganization(null);
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent(ACTION_MENU_RELOAD));
            }
        });
    }

    /** Asks once per start for the permission to show over other apps (incoming calls). */
    void requestOverlayPermission() {
        // The dialog appears only while the permission is missing. The negative button has no
        // listener and just closes the dialog.
        if (!Settings.canDrawOverlays(this)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.titulo_dialogo_aviso)
                    .setMessage(R.string.permiso_superposicion)
                    .setPositiveButton(R.string.ajustes_settings_wizard_btn, new ManageOverlayPermissionListener(this))
                    .setNegativeButton(R.string.en_otro_momento, null)
                    .show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.elder_admin, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {
        if (item.getItemId() == R.id.action_settings) {
            new SettingsActivity_.SettingsIntentBuilder(this).start();
            return true;
        }
        if (item.getItemId() == R.id.action_edit_user) {
            new EditarUsuarioActivity_.IntentBuilder(this).start();
            return true;
        }
        if (item.getItemId() == R.id.action_unlink) {
            startActivity(new android.content.Intent(this, UnlinkDialogActivity_.class));
            return true;
        }
        // Any other item is left to the parent activity.
        return super.onOptionsItemSelected(item);
    }

    // ------------------------------------------------------
    // Menu id → screen
    // ------------------------------------------------------

    /**
     * The fragment that a menu id (side menu entry or quick action) shows in the content frame, or
     * null when its screen is not in the build. Each screen adds its case here.
     */
    Fragment createScreen(int operation) {
        // Ids 109 and 115 share the conversations screen, and ids 11 and 18 share the medical call
        // screen. Any unknown id gives null.
        switch (operation) {
            case HOME:
                return new HomeFragment();
            case 100:
                return new ContactsLayoutFragment();
            case 101:
                return AlbumListFragment.newInstance(ApiAlbum.Type.PHOTO);
            case 102:
                return AlbumListFragment.newInstance(ApiAlbum.Type.MUSIC);
            case 103:
                return AlbumListFragment.newInstance(ApiAlbum.Type.VIDEO);
            case 105:
                return new DeviceStatusFragment_();
            case 106:
                return new PersonalDataFragmentView();
            case 107:
                return new RemindersFragmentImpl();
            case 108:
                // The elderly user (USER role) gets the day/week selector; carers the medication list.
                return session.isUserRole() ? new DayMedicationSelectorFragment() : new MedicationFragmentView();
            case 109:
            case 115:
                return new ConversationsFragment();
            case 111:
                return new LogbookListScreenFragment();
            case 112:
                return new AgendaScreenFragment();
            case 113:
                return new PatientsListFragment();
            case 114:
                return new DevicesFragment();
            case 104:
                return new PersonHealthMenuFragment.FragmentBuilder_().build();
            case 10:
                return new HealthMonitoringFragment.HealthMonitoringFragmentFactory().build();
            case 117:
                return MementiaFragment.newInstance();
            case 11:
                return new MedicalCallFragment();
            case 19:
                return new CallRequestScreen();
            case 118:
                return WatchFragment_.builder().build();
            case 12:
                return new PharmacyServiceViewFragment();
            case 15:
                return new MonitoringServiceScreen();
            case 17:
                return new HelpRequestScreen();
            case 18:
                return new MedicalCallFragment();
            case 20:
                return new ShareHealthDataPharmacyFragment();
            case 21:
                return new ShareHealthDataPdfFragment();
            case 110:
                return new MedicalAppointmentFragment();
            case 9:
                return new PersonDataFragment();
            default:
                return null;
        }
    }

    /** Shows the screen of a menu id in the content frame and closes the side menu. */
    void showOperation(int operation) {
        Fragment screen = createScreen(operation);
        // An unknown id leaves both the current screen and currentOperation as they were.
        if (screen == null) {
            Timber.d("No screen for menu id %d", operation);
            return;
        }
        // Set only for ids that have a screen, so the saved id is always one that createScreen can
        // build again.
        currentOperation = operation;
        // commit is asynchronous. The runnable posted next runs on a later turn of the main
        // thread, after this call returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, screen).commit();
        new Handler(Looper.getMainLooper()).post(new ShowContentRunnable(this));
    }

    @Override
    public void onActionSelected(int operation) {
        showOperation(operation);
    }

    /** Opens the dialler with the telephone of the person in care. */
    @Override
    public void onCallAction() {
        ApiPerson person = getCurrentPerson();
        // A missing user, no matching person, or an empty telephone all end in the toast.
        String phone = person == null ? null : person.getTelephone();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.sin_telefono, Toast.LENGTH_LONG).show();
            return;
        }
        // ACTION_DIAL only fills in the dialler, so no call permission is needed. For example,
        // phone "123" becomes "tel:123".
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    // ------------------------------------------------------
    // User, persons and centres
    // ------------------------------------------------------

    /** The logged-in user with the persons in their care; null until GET /users/self answers. */
    public ApiUser getApiUser() {
        return user;
    }

    ApiPerson getCurrentPerson() {
        // Returns null while the user is not loaded or has no persons.
        if (user == null || user.getPersons() == null) {
            return null;
        }
        for (ApiPerson person : user.getPersons()) {
            // A person matches when its id, as text, equals session.getToken(); null is returned
            // when none does.
            if (String.valueOf(person.getId()).equals(session.getToken())) {
                return person;
            }
        }
        return null;
    }

    /** Makes a person the one the app works for and shows home for them. */
    public void showPatient(ApiPerson person) {
        // The session is updated first because refreshNavigation reads it to mark the selection.
        session.setPersonId(String.valueOf(person.getId()));
        session.setPersonName(person.getName());
        refreshNavigation(this);
        showOperation(HOME);
    }

    /** The action-bar list of persons: switches to the person at this position. */
    void selectTab(int position) {
        // position indexes user.getPersons() in the order that refreshNavigation listed them, so
        // the user must already be loaded.
        ApiPerson person = user.getPersons().get(position);
        // Re-selecting the current person does nothing, while a different person reloads the
        // current screen for them.
        if (!String.valueOf(person.getId()).equals(session.getToken())) {
            session.setPersonId(String.valueOf(person.getId()));
            session.setPersonName(person.getName());
            showOperation(currentOperation);
        }
    }

    /** Switches the user to a centre (GET /users/self/setcenter), then loads the screen again. */
    void selectCenter(final ApiCenter center) {
        // The indicator stays on until one of the two UI-thread branches below hides it.
        showLoading();
        // The facade is taken on the UI thread before the background task starts.
        final ApiAccountFacade facade = getApiClient();
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A blocking server call, hence the background executor. Any exception skips
                    // the session update, so the stored centre stays as it was.
                    facade.selectCenter(center.getId());
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                            // The centre id is stored only after the server call returned without
                            // error.
                            session.setCenterId(center.getId());
                            spiceManager.execute(new UserRequest(), new PersonInfoRequestListener(ElderAdminActivity.this, ElderAdminActivity.this));
                            showOperation(currentOperation);
                        }
                    });
                } catch (Exception e) {
                    Timber.e(e, "selectCenter");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                }
            }
        });
    }

    /** Keeps the user that GET /users/self answered and updates the side menu for it. */
    static void applyUser(ElderAdminActivity activity, ApiUser user) {
        // The user is kept even when it has no persons. runOnUiThread runs the toast at once on
        // the UI thread or posts it otherwise, so this works from either thread.
        activity.user = user;
        if (user.getPersons() == null || user.getPersons().isEmpty()) {
            activity.runOnUiThread(new ShowNoPersonsToastRunnable(activity));
        }
        if (activity.menuFragment != null) {
            activity.menuFragment.reloadMenuOperations();
        }
    }

    /**
     * Lists the centres in the action bar, or the persons when the user has no centres, with the
     * current one selected.
     */
    static void refreshNavigation(ElderAdminActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        List<String> names = new ArrayList<>();
        int selected = 0;
        ActionBar.OnNavigationListener listener;
        // Centres take priority: with any centre, the list shows only centres and never persons.
        if (activity.centers != null && activity.centers.length > 0) {
            for (ApiCenter center : activity.centers) {
                // selected is the index the name is about to take. For example, centres with ids 3
                // and 7 and session centre 7 give both names and selected 1; no match leaves it at
                // 0.
                if (center.getId() == activity.session.getCenterId()) {
                    selected = names.size();
                }
                names.add(center.getName());
            }
            listener = new CenterNavigationListener(activity);
        } else if (activity.user != null && activity.user.getPersons() != null && !activity.user.getPersons().isEmpty()) {
            for (ApiPerson person : activity.user.getPersons()) {
                if (String.valueOf(person.getId()).equals(activity.session.getToken())) {
                    selected = names.size();
                }
                names.add(person.getName());
            }
            listener = new TabNavigationListener(activity);
        } else {
            // With no centres and no persons, the action bar is left untouched.
            return;
        }
        // The list is built before this check, so a missing action bar simply drops it.
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
        // The adapter's rows follow names, so each position matches the centres or
        // user.getPersons() by index.
        actionBar.setListNavigationCallbacks(new ArrayAdapter<>(actionBar.getThemedContext(),
                android.R.layout.simple_spinner_dropdown_item, names), listener);
        // Marks the current centre or person, or position 0 when none matched.
        actionBar.setSelectedNavigationItem(selected);
    }

    // ------------------------------------------------------
    // ActivityHost
    // ------------------------------------------------------

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onRequestSuccess() {
        // Both success and end hide the indicator, so it goes off whatever the outcome.
        hideLoading();
    }

    @Override
    public void onRequestEnd() {
        hideLoading();
    }

    @Override
    public String getEntityId() {
        // The session token serves as the id of the entity the screens work on.
        return session.getToken();
    }

    @Override
    public ApiAccountFacade getAccountFacade() {
        // Goes through the sync account manager set in onCreate.
        return syncAccountManager.getApiClient();
    }

    @Override
    public void showLoading() {
        // The window's indeterminate progress indicator stands for loading, and hideLoading turns
        // it off.
        setProgressBarIndeterminateVisibility(true);
    }

    @Override
    public void hideLoading() {
        setProgressBarIndeterminateVisibility(false);
    }
}

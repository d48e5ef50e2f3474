/*
 * Guides a user who has no person yet. initViews shows a progress dialog, and loadData reads the
 * user, its persons and the first organization; refreshViews then fills the list and enables the
 * buttons. Every path ends in saveOrganization: after NewPersonActivity answers RESULT_OK, after a
 * person is tapped, or after the self-care person is made. saveOrganization applies the
 * organization's menu and timeout and opens the main screen, finishing the wizard.
 */
package com.fennerio.admin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fennerio.api.entities.ApiOrganization;
import com.fennerio.api.entities.ApiPerson;
import com.fennerio.api.entities.ApiUser;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManagerProvider;

import java.util.ArrayList;
import java.util.List;

import account.ApiAccountFacade;
import account.ElderAccountManager;
import app.menu.AppStateStore;
import app.settings.SettingsManager;
import app.sync.SyncAccountManagerImpl;
import session.SessionManager;

/**
 * Wizard for a user with no current person: create one (NewPersonActivity), select one of the
 * user's persons, or create the user's own self-care person. The organization's menu settings are
 * then saved and the main screen opens. PersonWizardActivity_ binds the views and runs the
 * background and UI-thread steps.
 */
public class PersonWizardActivity extends AppCompatActivity {
    private static final String TAG = "PersonWizardActivity";

    /** What the wizard has done so far. */
    static final class Wizard {
        /**
         * Set only when NewPersonActivity returns RESULT_OK; it then hides the option buttons in
         * updateLayout.
         */
        boolean personCreated;

        void setPersonCreated(boolean personCreated) {
            this.personCreated = personCreated;
        }
    }

    TextView crearCuentaText;
    Button createPersonButton;
    Button selectPersonButton;
    Button autocuidadoButton;
    LinearLayout personsLayout;
    LinearLayout personOptionsLayout;
    ListView caredContactsList;

    SyncAccountManagerImpl syncAccountManager;
    ElderSpiceManagerProvider spiceManager;
    SessionManager sessionManager;
    SettingsManager settingsManager;
    ElderAccountManager accountManager;
    AppStateStore appStateStore;

    final Wizard wizard = new Wizard();
    /** Where the chosen or created person is kept: the session. */
    SessionManager personData;

    private ProgressDialog progressDialog;
    private ApiUser currentUser;
    private ApiOrganization organization;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Copies the reference sessionManager holds now, so sessionManager must already be set. A
        // later assignment to sessionManager is not seen here.
        personData = sessionManager;
    }

    void initViews() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.wait));
        progressDialog.setCancelable(false);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
        caredContactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter is built from currentUser.getPersons() in the same order, so a row
                // position is also the index into that list. For example, the third row (position
                // 2) picks the third person.
                onPersonSelected(currentUser.getPersons().get(position));
            }
        });
        loadData();
    }

    /** Background: reads the user with its persons and the user's organization. */
    protected void loadData() {
        try {
            ApiAccountFacade facade = accountManager.getAccountFacade();
            ApiUser user = facade.getCurrentUser();
            List<ApiOrganization> organizations = facade.fetchOrganizations();
            // Only the first organization is used. An empty or null list leaves organization null,
            // and saveOrganization later passes that null on.
            organization = organizations == null || organizations.isEmpty() ? null : organizations.get(0);
            onAdminCreated(user);
        } catch (Exception e) {
            // On failure currentUser stays null, so refreshViews leaves the list empty and
            // disables select and self-care; only creating a new person is still possible.
            Log.e(TAG, "loadData - no se ha podido leer el usuario", e);
            refreshViews();
        }
    }

    /** UI thread: the user who administers the persons is known. */
    protected void onAdminCreated(ApiUser newAdmin) {
        currentUser = newAdmin;
        refreshViews();
    }

    protected void refreshViews() {
        hideProgress();
        updateViews();
        updateLayout();
    }

    protected void updateViews() {
        List<String> names = new ArrayList<>();
        if (currentUser != null && currentUser.getPersons() != null) {
            for (ApiPerson person : currentUser.getPersons()) {
                names.add(person.getName());
            }
        }
        caredContactsList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // Select needs at least one person. Self-care needs only a known user, because the user's
        // name becomes the new person's name.
        selectPersonButton.setEnabled(!names.isEmpty());
        autocuidadoButton.setEnabled(currentUser != null);
    }

    protected void updateLayout() {
        personOptionsLayout.setVisibility(wizard.personCreated ? View.GONE : View.VISIBLE);
        // The person list is hidden on every refresh; only onSelectPersonClicked shows it, in
        // place of the options.
        personsLayout.setVisibility(View.GONE);
    }

    void onCreatePersonClicked() {
        // NewPersonActivity sets RESULT_OK without data, so the wizard learns nothing here but the
        // result code.
        startActivityForResult(new Intent(this, NewPersonActivity.class), 100);
    }

    void onSelectPersonClicked() {
        personOptionsLayout.setVisibility(View.GONE);
        personsLayout.setVisibility(View.VISIBLE);
    }

    void onAutocuidadoClicked() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.wizard_autocuidado_confirmar)
                .setPositiveButton(R.string.aceptar, new PersonWizardOkListener(this))
                .setNegativeButton(R.string.cancelar, new PersonWizardCancelListener(this))
                .show();
    }

    /** The self-care confirmation: creates the user's own person. */
    static void onDialogConfirmed(PersonWizardActivity activity) {
        // Reuses the dialog built in initViews, so initViews must have run. currentUser must be
        // non-null, which holds because the self-care button is enabled only then.
        activity.progressDialog.show();
        ApiPerson person = new ApiPerson();
        person.setName(activity.currentUser.getName());
        activity.accountManager.getAccountFacade().addPersonAutoAsync(person, new PersonWizardRequestCallback(activity));
    }

    void onPersonCreated(ApiPerson person) {
        // Self-care mode is turned on only on this path; selecting or creating another person
        // leaves the setting untouched.
        settingsManager.setSelfCareMode(true);
        saveOrganization(organization);
    }

    public void onPersonSelected(ApiPerson person) {
        // Writing to personData writes to the session, the same store NewPersonActivity uses for a
        // created person.
        personData.setPersonId(String.valueOf(person.getId()));
        personData.setPersonName(person.getName());
        saveOrganization(organization);
    }

    /** The result of NewPersonActivity, which stored the created person in the session. */
    void onPersonResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            wizard.setPersonCreated(true);
            saveOrganization(organization);
        }
    }

    /** Background: the organization's menu settings. */
    protected void saveOrganization(ApiOrganization organizacion) {
        // The menu is set first, then the timeout, then the main screen opens; organization may be
        // null here when none was loaded.
        appStateStore.configureMenuForOrganization(organizacion);
        appStateStore.applyTimeout(organizacion);
        onOrganizationSaved();
    }

    protected void onOrganizationSaved() {
        // NEW_TASK with CLEAR_TOP removes activities above an existing main screen. finish then
        // drops the wizard, so Back does not return to it.
        new ElderAdminActivity_.IntentBuilder(this)
                .flags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                .start();
        finish();
    }

    void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}

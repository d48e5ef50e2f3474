/*
 * Builds the list of health variables shown for an account from two sources, the enabled standard
 * record types and the custom variables, and shows it in a ListView with an empty-state view. Data
 * arrives three ways: two cache-or-network requests started in onStart, whose listeners store
 * their result and rebuild the list, and a direct fetch through the session in reloadDataForced.
 * The nullable fields recordTypes and customVariables are the shared state, and
 * showHealthVariables rebuilds everything from them on each call, so results may arrive in any
 * order. The request manager is started in onStart and stopped in onStop.
 */
package com.fennerio.admin.apps.health;

import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.fennerio.admin.ActivityHost;
import com.fennerio.api.entities.ApiApplication;
import com.fennerio.api.entities.ApiCustomHealth;
import com.fennerio.api.entities.ApiHealthRecord;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.spice.ElderSpiceManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import account.ApiAccountFacade;
import app.listener.BaseRequestListener;
import app.sync.HealthEntry;
import app.sync.SyncAccountManager;
import normebex.CustomHealthList;
import normebex.HealthRecordTypeList;
import app.request.CustomHealthRequest;
import app.request.HealthRecordTypesRequest;

import java.util.ArrayList;
import java.util.List;

public class BaseHealthVariablesFragment extends Fragment
{
    public static final String TAG = BaseHealthVariablesFragment.class.getSimpleName();

    /**
     * Rebuilt from scratch on every showHealthVariables call and handed to a new adapter.
     */
    private List<HealthEntry> variables;
    /**
     * Null until the standard types have been loaded once; the empty-state check treats null (not
     * loaded) differently from an empty list.
     */
    private HealthRecordTypeList recordTypes;
    /**
     * Null until the custom variables have been loaded once, with the same null-versus-empty
     * meaning as recordTypes.
     */
    private CustomHealthList customVariables;

    /**
     * Never assigned in this class; a subclass such as PersonHealthMenuFragment sets it and
     * requestManager in onCreate, before onStart uses them.
     */
    SyncAccountManager session;

    /**
     * Set by the subclass once its view exists; showHealthVariables needs both this and noDataView
     * to be non-null.
     */
    ListView variablesList;
    View noDataView;

    ElderSpiceManager requestManager;


    public BaseHealthVariablesFragment()
    {
        super();
    }

    /**
     * Fetches both sources through the session facade with the stored token, blocking the calling
     * thread until each call returns. The list is rebuilt right after the types arrive so standard
     * variables appear before the custom ones load. Any exception is logged and leaves the fields
     * as they were; for example, a failing custom fetch keeps the types just stored.
     */
    protected void reloadDataForced() {
        try {
            ApiAccountFacade managementSession = this.session.getSession(); // Gets a session
            List<ApiHealthRecord.Type> types = managementSession.listEnabledHealthTypes(this.session.getToken());
            this.recordTypes = new HealthRecordTypeList(types);
            showHealthVariables();
            List<ApiCustomHealth> customVariables = managementSession.listCustomVariables(this.session.getToken());
            this.customVariables = new CustomHealthList(customVariables);
            showHealthVariables();
        }
        catch (Exception ex) {
            Log.e(TAG, "reloadDataForced", ex);
        }
    }

    /**
     * Rebuilds the full list from recordTypes and customVariables and replaces the adapter. It
     * touches views, so it must run on the UI thread; any exception, including a null activity or
     * view, is logged and reported to Crashlytics instead of thrown.
     */
    protected void showHealthVariables()
    {
        Log.d(TAG, "showHealthVariables");
        try {
            // First disables the progress bar
            this.getActivity().setProgressBarIndeterminateVisibility(false);
            Resources res = getActivity().getResources();
            variables = new ArrayList<>();
            // Adds standard health variables
            if (recordTypes != null) {
                // Only types that have a case below become entries, in the order the list yields
                // them; any other type reaches default and is skipped.
                for (ApiHealthRecord.Type field : recordTypes) {
                    switch (field) {
                        case STATUS:
                            variables.add(new HealthEntry(res.getString(R.string.estado_general), R.drawable.how_are_you, ApiApplication.ApplicationType.HEALTH, ApiHealthRecord.Type.STATUS));
                            break;
                        case BLOOD_PRESSURE:
                            variables.add(new HealthEntry(res.getString(R.string.tension), R.drawable.tension_normal, ApiApplication.ApplicationType.HEALTH, ApiHealthRecord.Type.BLOOD_PRESSURE));
                            break;
                        case WEIGHT:
                            variables.add(new HealthEntry(res.getString(R.string.peso), R.drawable.peso_normal, ApiApplication.ApplicationType.HEALTH, ApiHealthRecord.Type.WEIGHT));
                            break;
                        case HEART_RATE:
                            variables.add(new HealthEntry(res.getString(R.string.frecuencia_cardiaca), R.drawable.frecuencia_normal, ApiApplication.ApplicationType.HEALTH, ApiHealthRecord.Type.HEART_RATE));
                            break;
                        case TEMPERATURE:
                            variables.add(new HealthEntry(res.getString(R.string.temperatura), R.drawable.temperatura_normal, ApiApplication.ApplicationType.HEALTH, ApiHealthRecord.Type.TEMPERATURE));
                            break;
                        case GLUCOSE:
                            variables.add(new HealthEntry(res.getString(R.string.glucosa), R.drawable.glucosa_normal, ApiApplication.ApplicationType.HEALTH, ApiHealthRecord.Type.GLUCOSE));
                            break;
                        case INR:
                            variables.add(new HealthEntry(res.getString(R.string.inr), R.drawable.inr_normal, ApiApplication.ApplicationType.HEALTH, ApiHealthRecord.Type.INR));
                            break;
                        case CHOLESTEROL:
                            variables.add(new HealthEntry(res.getString(R.string.colesterol), R.drawable.colesterol_normal, ApiApplication.ApplicationType.HEALTH, ApiHealthRecord.Type.CHOLESTEROL));
                            break;
                        case BLOOD_OXYGEN:
                            variables.add(new HealthEntry(res.getString(R.string.oxigeno_sangre), R.drawable.oxigeno_normal, ApiApplication.ApplicationType.HEALTH, ApiHealthRecord.Type.BLOOD_OXYGEN));
                            break;
                        case STEPS:
                            variables.add(new HealthEntry(res.getString(R.string.pasos), R.drawable.steps, ApiApplication.ApplicationType.HEALTH, ApiHealthRecord.Type.STEPS));
                            break;
                        case RESPIRATORY_RATE:
                            variables.add(new HealthEntry(res.getString(R.string.frecuencia_respiratoria), R.drawable.frecuencia_respiratoria_default, ApiApplication.ApplicationType.HEALTH, ApiHealthRecord.Type.RESPIRATORY_RATE));
                            break;
                        case DIURESIS:
                            variables.add(new HealthEntry(res.getString(R.string.diuresis), R.drawable.diuresis_default, ApiApplication.ApplicationType.HEALTH, ApiHealthRecord.Type.DIURESIS));
                            break;
                        case FECES:
                            variables.add(new HealthEntry(res.getString(R.string.deposiciones), R.drawable.deposiciones_default, ApiApplication.ApplicationType.HEALTH, ApiHealthRecord.Type.FECES));
                            break;
                        case LIQUIDS:
                            variables.add(new HealthEntry(res.getString(R.string.liquidos), R.drawable.ingesta_liquidos_default, ApiApplication.ApplicationType.HEALTH, ApiHealthRecord.Type.LIQUIDS));
                            break;
                        case SOLIDS:
                            variables.add(new HealthEntry(res.getString(R.string.solidos), R.drawable.ingesta_solidos_default, ApiApplication.ApplicationType.HEALTH, ApiHealthRecord.Type.SOLIDS));
                            break;
                        default:
                            break;
                    }
                }
            }
            // Adds custom health variables
            if (customVariables != null) {
                // Hidden as soon as custom variables are present, even when that list is empty;
                // the check further down may show it again.
                noDataView.setVisibility(View.GONE);
                for (ApiCustomHealth object : customVariables) {
                    variables.add(new HealthEntry(object));
                }
            }
            // variables was just created, so this branch runs on every call that gets this far and
            // the adapter is replaced each time.
            if (this.variables != null) {
                noDataView.setVisibility(View.GONE);
                variablesList.setAdapter(new HealthListAdapter(getActivity(), variables));
            }
            // The empty state is shown only when both sources have loaded and together produced
            // nothing. Example: an empty recordTypes with customVariables still null keeps it
            // hidden, because the custom load may yet add entries.
            if ((recordTypes != null) && (customVariables != null) && (variables != null) && (variables.size() == 0)) {
                noDataView.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception ex) {
            Log.e(TAG, "showHealthVariables - ERROR", ex);
            FirebaseCrashlytics.getInstance().log("showHealthVariables - ERROR");
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
    }

    @Override
    public void onStart()
    {
        // The request manager is started with the host activity before any request is sent; onStop
        // stops it again.
        requestManager.start(this.getActivity());
        super.onStart();
        Log.d(TAG, "getHealthVariablesFromCacheOrNetwork");
        this.getActivity().setProgressBarIndeterminateVisibility(true); // Enables the progress bar
        // Two independent requests follow, each with priority 0 and the value 1000L passed
        // alongside its cache key; their listeners may complete in either order.
        HealthRecordTypesRequest healthRequestVariables = new HealthRecordTypesRequest(this.session.getToken()); // Gets the request to get the health variables
        healthRequestVariables.setPriority(0);
        // The cast requires the host activity to implement ActivityHost, otherwise a
        // ClassCastException is thrown here.
        this.requestManager.execute(
            healthRequestVariables,
            healthRequestVariables.getCacheKey(),
            1000L,
            new RecordTypesListener(
                (ActivityHost) this.getActivity()
            )
        );
        Log.d(TAG, "getCustomHealthVariablesFromCacheOrNetwork");
        this.getActivity().setProgressBarIndeterminateVisibility(true); // Enables the progress bar
        CustomHealthRequest customHealthRequestVariables = new CustomHealthRequest(this.session.getToken()); // Gets the request to get the custom health variables
        customHealthRequestVariables.setPriority(0);
        this.requestManager.execute(
            customHealthRequestVariables,
            customHealthRequestVariables.getCacheKey(),
            1000L,
            new CustomVariablesListener(
                (ActivityHost) this.getActivity()
            )
        );

        // Loads both sources directly as well, so the list may be rebuilt several times as the
        // requests and this fetch each deliver.
        reloadDataForced();
    }

    @Override
    public void onStop()
    {
        // Stops the request manager
        this.requestManager.shouldStop();
        // super.onStop runs after the manager is told to stop, the reverse of the
        // start-before-super order in onStart.
        super.onStop();
    }

    /**
     * Receives the standard record types; a failure only hides the progress indicator and leaves
     * the list as it was.
     */
    private final class RecordTypesListener
        extends BaseRequestListener
    {
        public RecordTypesListener(ActivityHost activity)
        {
            super(activity);
        }

        @Override
        protected void onError()
        {
            Log.d(TAG, "ListPersonHealthVariablesRequestListener - KO");
            BaseHealthVariablesFragment.this.getActivity().setProgressBarIndeterminateVisibility(false); // Disables the progress bar
        }

        @Override
        public void onResult(Object result)
        {
            // The cast assumes the request produced a HealthRecordTypeList; storing it and
            // rebuilding also hides the progress indicator.
            final HealthRecordTypeList recordTypes_ = (HealthRecordTypeList) result;
            Log.d(TAG, "ListPersonHealthVariablesRequestListener - OK");
            recordTypes = recordTypes_;
            showHealthVariables();
        }
    }

    /**
     * Receives the custom variables; unlike the types listener, a failure here still rebuilds the
     * list.
     */
    private final class CustomVariablesListener
        extends BaseRequestListener
    {
        public CustomVariablesListener(ActivityHost activity)
        {
            super(activity);
        }

        @Override
        protected void onError()
        {
            Log.d(TAG, "ListPersonHealthVariablesRequestListener - KO");
            BaseHealthVariablesFragment.this.getActivity().setProgressBarIndeterminateVisibility(false); // Disables the progress bar
            showHealthVariables(); // Shows the standard variables even without the custom ones
        }

        @Override
        public void onResult(Object result)
        {
            final CustomHealthList variables_ = (CustomHealthList) result;
            Log.d(TAG, "ListPersonHealthVariablesRequestListener - OK");
            BaseHealthVariablesFragment.this.getActivity().setProgressBarIndeterminateVisibility(false); // Disables the progress bar
            // Replaces any earlier custom list, including one loaded by reloadDataForced.
            customVariables = variables_;
            showHealthVariables();
        }
    }

}

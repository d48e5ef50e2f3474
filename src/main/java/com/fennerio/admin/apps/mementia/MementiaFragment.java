package com.fennerio.admin.apps.mementia;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.fennerio.admin.ActivityHost;
import com.fennerio.admin.utils.TimeUtils;
import com.fennerio.admin.welcome.BaseFragment;
import com.fennerio.manager.R;
import com.fennerio.sdk.android.api.ApiCognitiveStimulation;
import com.fennerio.sdk.android.api.ApiCognitiveStimulationChartData;
import com.fennerio.sdk.android.api.ApiCognitiveStimulationChartScore;

import app.listener.BaseRequestListener;
import app.text.StringHelper;
import session.SessionManager;

import java.util.concurrent.TimeUnit;

import org.achartengine.GraphicalView;

import app.request.CognitiveStimulationRequest;

public class MementiaFragment extends BaseFragment {

    private MementiaFragmentBinding mViewDataBinding;
    private View mChartScore;
    private FrameLayout mChartView;
    private View mEmptyView;

    /**
     * Use this factory method to create a new instance of this fragment.
     */
    public static Fragment newInstance() {
        MementiaFragment fragment = new MementiaFragment();
        return fragment;
    }

    public MementiaFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        // The binding is kept so the score object can be pushed into the layout once data arrives.
        mViewDataBinding = new MementiaFragmentBinding(inflater.inflate(R.layout.mementia_fragment, parent, false));
        return mViewDataBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            mChartScore = getView().findViewById(R.id.chart_score);
            mChartView  = (FrameLayout) getView().findViewById(R.id.mementia_chart_view);
            mEmptyView = getView().findViewById(R.id.mementia_empty_view);

            loadCognitiveStimulationData();
        } catch (Exception e) {
            StringHelper.logExceptions(e, e);
        }
    }

    private void loadCognitiveStimulationData(){
        CognitiveStimulationRequest cognitiveStimulationRequest = new CognitiveStimulationRequest(SessionManager.getInstance(getActivity()).getCurrentUserId());
        // Cached responses up to one minute old are reused instead of requesting the server again.
        getSpiceManager().execute(cognitiveStimulationRequest,
                cognitiveStimulationRequest.getCacheKey(),
                DateUtils.MINUTE_IN_MILLIS,
                new BaseRequestListener<ApiCognitiveStimulation>((ActivityHost) getActivity()) {

                    @Override
                    public void onResult(ApiCognitiveStimulation response) {
                        onCognitiveStimulationDataLoaded(response);
                    }
                });
    }

    private void onCognitiveStimulationDataLoaded(ApiCognitiveStimulation response) {
        // Chart and score are shown only when both the aggregate and a non-empty time series are
        // present; otherwise just the empty view is made visible.
        if (response != null && response.getData() != null
                && response.getData().getAgregado() != null
                && response.getData().getSerieTemporalAgregada() != null
                && response.getData().getSerieTemporalAgregada().length > 0) {

            ApiCognitiveStimulationChartScore score = response.getData().getAgregado();
            ApiCognitiveStimulationChartData[] values = response.getData().getSerieTemporalAgregada();

            // Format Entrenamiento
            long training = Long.valueOf(score.getEntrenamiento());
            String formatedTraining = "";

            TimeUnit timeUnit  = TimeUnit.MILLISECONDS;
            long days           = timeUnit.toDays(training);
            // Hours and minutes are the remainders after whole days and hours, e.g. 90000000 ms
            // gives 1 day, 1 hour, 0 minutes.
            long hours          = timeUnit.toHours(training) - TimeUnit.DAYS.toHours(timeUnit.toDays(training));
            long minutes        = timeUnit.toMinutes(training) - TimeUnit.HOURS.toMinutes(timeUnit.toHours(training));
            long seconds        = timeUnit.toSeconds(training);
            long millis         = TimeUnit.MINUTES.toSeconds(timeUnit.toMinutes(training));

            // Zero parts are omitted, so a total under one minute formats to an empty string.
            if(days > 0) {
                formatedTraining = " " + days + " " + getResources().getQuantityString(R.plurals.days, (int) days);
            }
            if (hours > 0) {
                formatedTraining += " " + hours + " " + getResources().getQuantityString(R.plurals.hours, (int) hours);
            }
            if (minutes > 0) {
                formatedTraining += " " + minutes + " " + getResources().getQuantityString(R.plurals.minutes, (int) minutes);
            }

            // Format lastConnection
            long timePassedLastConnection = System.currentTimeMillis() - response.getData().getAgregado().getTiempoUltimaConexion();
            String formatedLastConnection = TimeUtils.getInstance(getActivity()).formatServerDateTime(timePassedLastConnection, getActivity());

            score.setEntrenamiento(formatedTraining);
            score.setLastConnectionDate(formatedLastConnection);
            // Variable id 1 must match the generated binding id of the score variable in the
            // layout.
            mViewDataBinding.setVariable(1, score);

            mEmptyView.setVisibility(View.GONE);
            mChartScore.setVisibility(View.VISIBLE);
            mChartView.setVisibility(View.VISIBLE);

            // Set mementia chart view
            GraphicalView mementiaChartView  = MementiaChartUtils.getMementiaChartView(getActivity(), values);
            // A new chart view is added on every successful load without clearing the container
            // first.
            mChartView.addView(mementiaChartView);

        } else {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }
}

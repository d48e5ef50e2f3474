package com.fennerio.admin.apps.mementia;

import android.view.View;
import android.widget.TextView;

import com.fennerio.manager.R;
import com.fennerio.sdk.android.api.ApiCognitiveStimulationChartScore;

/**
 * Binding of mementia_fragment written by hand, as the databinding runtime would generate it (the
 * runtime is not served): variable 1 is the score that the chart_score rows show.
 */
class MementiaFragmentBinding {

    private final View root;

    MementiaFragmentBinding(View root) {
        this.root = root;
    }

    View getRoot() {
        return root;
    }

    void setVariable(int variableId, Object value) {
        if (variableId == 1) {
            ApiCognitiveStimulationChartScore score = (ApiCognitiveStimulationChartScore) value;
            show(R.id.mementia_icg, R.string.mementia_icg, score.getIcg());
            show(R.id.mementia_ee, R.string.mementia_ee, score.getEe());
            show(R.id.mementia_aut, R.string.mementia_aut, score.getAut());
            show(R.id.mementia_training, R.string.mementia_training, score.getEntrenamiento());
            show(R.id.mementia_last_connection, R.string.mementia_last_connection, score.getLastConnectionDate());
        }
    }

    private void show(int viewId, int labelId, String value) {
        ((TextView) root.findViewById(viewId)).setText(root.getContext().getString(labelId, value));
    }
}

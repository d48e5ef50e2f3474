/*
 * Data binding for the cognitive stimulation screen. setVariable accepts only id 1, casts the
 * value to the chart score, and writes each score field into its TextView through a formatted
 * label string.
 */
package binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fennerio.manager.R;
import com.fennerio.sdk.android.api.ApiCognitiveStimulationChartScore;

/**
 * Binding of the mementia_fragment layout: variable 1 is the cognitive stimulation score that the
 * chart_score rows show.
 */
public class MementiaFragmentBinding extends ViewDataBinding {

    public MementiaFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // Any other id returns false, which tells the binding framework the variable was not set
        // here.
        if (variableId != 1) {
            return false;
        }
        // A value of another type throws ClassCastException, and a null value fails on the first
        // getter before any view changes.
        ApiCognitiveStimulationChartScore score = (ApiCognitiveStimulationChartScore) value;
        show(R.id.mementia_icg, R.string.mementia_icg, score.getIcg());
        show(R.id.mementia_ee, R.string.mementia_ee, score.getEe());
        show(R.id.mementia_aut, R.string.mementia_aut, score.getAut());
        show(R.id.mementia_training, R.string.mementia_training, score.getEntrenamiento());
        show(R.id.mementia_last_connection, R.string.mementia_last_connection, score.getLastConnectionDate());
        return true;
    }

    /**
     * The label resource is a format string that takes value as its argument. The view found under
     * viewId must be a TextView inside the root.
     */
    private void show(int viewId, int labelId, String value) {
        ((TextView) getRoot().findViewById(viewId)).setText(getRoot().getContext().getString(labelId, value));
    }
}

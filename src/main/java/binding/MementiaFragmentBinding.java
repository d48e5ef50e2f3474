package binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.fennerio.manager.R;
import com.fennerio.sdk.android.api.ApiCognitiveStimulationChartScore;

/**
 * Binding of the mementia_fragment layout: variable 1 is the cognitive stimulation score, written
 * into its five values.
 */
public class MementiaFragmentBinding extends ViewDataBinding {

    public MementiaFragmentBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root);
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId != 1) {
            return false;
        }
        ApiCognitiveStimulationChartScore score = (ApiCognitiveStimulationChartScore) value;
        View root = getRoot();
        ((TextView) root.findViewById(R.id.mementia_icg)).setText(score.getIcg());
        ((TextView) root.findViewById(R.id.mementia_ee)).setText(score.getEe());
        ((TextView) root.findViewById(R.id.mementia_aut)).setText(score.getAut());
        ((TextView) root.findViewById(R.id.mementia_entrenamiento)).setText(score.getEntrenamiento());
        ((TextView) root.findViewById(R.id.mementia_ultima_conexion)).setText(score.getLastConnectionDate());
        return true;
    }
}

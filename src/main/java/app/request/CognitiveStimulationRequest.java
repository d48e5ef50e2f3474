/*
 * Fetches one elder's cognitive stimulation data through the configured account and returns it
 * unchanged.
 */
package app.request;

import com.fennerio.sdk.android.api.ApiCognitiveStimulation;

import app.text.StringHelper;

public class CognitiveStimulationRequest extends ElderAccountRequest<ApiCognitiveStimulation> {
    private String elderId;

    public CognitiveStimulationRequest(String elderId) {
        super(ApiCognitiveStimulation.class);
        this.elderId = elderId;
    }

    @Override
    public ApiCognitiveStimulation l()  {
        return this.getElderAccount().fetchCognitiveStimulation(elderId);
    }

    public String getCacheKey() {
        // Built from the prefix mementia. and the elder id, so each elder gets a key of its own.
        return
                StringHelper.newBuilder("mementia.")
                        .append(elderId)
                        .toString();
    }
}

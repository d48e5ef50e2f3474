/*
 * Asks the configured account for the centers and clients linked to one elder and returns that
 * result object unchanged.
 */
package app.request;

import com.fennerio.api.response.ApiCenterAndClientListResult;

public class CenterAndClientRequest extends ElderAccountRequest<ApiCenterAndClientListResult> {
    private String elderId;

    /**
     * Leaves the elder id null, and l passes that null on as it is.
     */
    public CenterAndClientRequest() {
        super(ApiCenterAndClientListResult.class);
    }

    public CenterAndClientRequest(String elderId) {
        super(ApiCenterAndClientListResult.class);
        this.elderId = elderId;
    }

    @Override
    public ApiCenterAndClientListResult l() {

        return this.getElderAccount().listCentersAndClientsForPerson(elderId);

    }
}

/*
 * Sends a health-data share request for one elder to the configured account and returns the
 * ApiResult it produces.
 */
package app.request;

import com.fennerio.api.entities.ApiShareHealthDataRequest;
import com.fennerio.api.response.ApiResult;

public class HealthDataShareRequest extends ElderAccountRequest<ApiResult> {
    private String elderId;
    private ApiShareHealthDataRequest shareRequest;


    /**
     * Leaves the elder id and share request null; l passes them on unchanged.
     */
    public HealthDataShareRequest() {
        super(ApiResult.class);
    }

    public HealthDataShareRequest(String elderId, ApiShareHealthDataRequest shareRequest) {
        super(ApiResult.class);
        this.elderId = elderId;
        this.shareRequest = shareRequest;
    }

    @Override
    public ApiResult l() {
        return  getElderAccount().requestHealthDataShare(elderId, shareRequest);
    }
}

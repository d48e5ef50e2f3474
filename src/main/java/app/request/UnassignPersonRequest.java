/*
 * Unassigns one elder through the configured account and returns the ApiResult of unassignPerson.
 */
package app.request;

import com.fennerio.api.response.ApiResult;

public class UnassignPersonRequest extends ElderAccountRequest<ApiResult> {
    private String elderId;


    /**
     * Leaves the elder id null for l to pass on.
     */
    public UnassignPersonRequest() {
        super(ApiResult.class);
    }

    public UnassignPersonRequest(String elderId) {
        super(ApiResult.class);
        this.elderId = elderId;
    }

    @Override
    public ApiResult l() {

        return  this.getElderAccount().unassignPerson(elderId);

    }
}

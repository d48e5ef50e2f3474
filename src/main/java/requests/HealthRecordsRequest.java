/*
 * Fetches one person's health records grouped by ApiHealthRecord.Type through the account from
 * getElderAccount() and returns the map wrapped in an ApiHealthRecordListResult, matching the
 * class passed to the superclass constructor.
 */
package requests;

import com.fennerio.api.entities.ApiHealthRecord;
import com.fennerio.api.response.ApiHealthRecordListResult;
import com.fennerio.api.response.ApiResult;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import app.request.ElderAccountRequest;

public class HealthRecordsRequest extends ElderAccountRequest {

    private String personId;

    public HealthRecordsRequest(String personId) {
        super(ApiHealthRecordListResult.class);
        this.personId = personId;
    }

    @Override
    public Object l() {
        Map<ApiHealthRecord.Type, List<ApiHealthRecord>> result = getElderAccount().getHealthRecordsByType(personId);
        ApiResult<Map<ApiHealthRecord.Type, List<ApiHealthRecord>>> mapResult = new ApiHealthRecordListResult();
        mapResult.setResult(result);
        return mapResult;
    }

    /**
     * personId "42" gives "healthrecords_42"; the prefix differs from CustomHealthRecordsRequest's
     * in its first letter, so the two requests never share a key.
     */
    public String cacheKey() {
        return MessageFormat.format("healthrecords_{0}", personId);
    }

}

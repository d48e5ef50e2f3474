package requests;

import com.fennerio.api.entities.ApiHealthRecord;
import com.fennerio.api.response.ApiHealthRecordListResult;
import com.fennerio.api.response.ApiResult;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import network.BaseRequest;

public class HealthRecordsRequest extends BaseRequest {

    private String personId;

    public HealthRecordsRequest(String personId) {
        super(ApiHealthRecordListResult.class);
        this.personId = personId;
    }

    /**
     * The records come back grouped by type and are wrapped in ApiHealthRecordListResult to match
     * the result class given to super.
     */
    @Override
    public Object loadData() {
        Map<ApiHealthRecord.Type, List<ApiHealthRecord>> result = getElderAccount().getHealthRecords(personId);
        ApiResult<Map<ApiHealthRecord.Type, List<ApiHealthRecord>>> mapResult = new ApiHealthRecordListResult();
        mapResult.setResult(result);
        return mapResult;
    }

    /**
     * The "healthrecords_" prefix keeps these entries apart from custom records for the same
     * person, which use "customHealthrecords_".
     */
    public String cacheKey() {
        return MessageFormat.format("healthrecords_{0}", personId);
    }

}

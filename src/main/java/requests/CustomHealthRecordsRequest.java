/*
 * Fetches one person's custom health records through the account from getElderAccount() and
 * returns the list wrapped in an ApiCustomHealthRecordListResult, the result class given to the
 * superclass constructor.
 */
package requests;

import com.fennerio.api.entities.ApiCustomHealthRecord;
import com.fennerio.api.response.ApiCustomHealthRecordListResult;
import com.fennerio.api.response.ApiResult;

import java.text.MessageFormat;
import java.util.List;

import app.request.ElderAccountRequest;

public class CustomHealthRecordsRequest extends ElderAccountRequest {

    private String personId;

    public CustomHealthRecordsRequest(String personId) {
        super(ApiCustomHealthRecordListResult.class);
        this.personId = personId;
    }

    @Override
    public Object l() {
        List<ApiCustomHealthRecord> result = getElderAccount().listPersonCustomHealthRecords(personId);
        ApiResult<List<ApiCustomHealthRecord>> listResult = new ApiCustomHealthRecordListResult();
        listResult.setResult(result);
        return listResult;
    }

    /**
     * Appends personId to a fixed prefix, e.g. "42" gives "customHealthrecords_42", and a null id
     * gives "customHealthrecords_null".
     */
    public String cacheKey() {
        return MessageFormat.format("customHealthrecords_{0}", personId);
    }
}

/*
 * Lists the health record types enabled for one elder and wraps them as a HealthRecordTypeList.
 */
package app.request;

import com.fennerio.api.entities.ApiHealthRecord;

import normebex.HealthRecordTypeList;

import java.text.MessageFormat;
import java.util.List;

public class HealthRecordTypesRequest extends ElderAccountRequest<HealthRecordTypeList> {
    private String elderId;

    public HealthRecordTypesRequest(String elderIds) {
        super(HealthRecordTypeList.class);
        elderId = elderIds;
    }

    @Override
    public HealthRecordTypeList l()  {

        List<ApiHealthRecord.Type> albums= this.getElderAccount().listEnabledHealthTypes(elderId);
        HealthRecordTypeList list = new HealthRecordTypeList(albums);
        return list;
    }

    public String getCacheKey() {
        // For elder e1 the key is healthvariables_e1.
        return MessageFormat.format("healthvariables_{0}",
                elderId
        );

    }
}

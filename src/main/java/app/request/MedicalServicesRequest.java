/*
 * Lists one elder's medical services through the configured account and wraps them as a
 * MedicalServiceList.
 */
package app.request;

import com.fennerio.api.entities.ApiMedicalService;

import normebex.MedicalServiceList;

import java.text.MessageFormat;
import java.util.List;

public class MedicalServicesRequest extends ElderAccountRequest<MedicalServiceList> {
    private String elderId;

    public MedicalServicesRequest(String elderIds) {
        super(MedicalServiceList.class);
        elderId = elderIds;

    }

    @Override
    public MedicalServiceList l()  {

        List<ApiMedicalService> albums= this.getElderAccount().listMedicalServices(elderId);

        MedicalServiceList list = new MedicalServiceList(albums);
        return list;

    }

    public String getCacheKey() {
        // With elder e1 the key is medicalServices_e1.
        return MessageFormat.format("medicalServices_{0}", elderId);
    }
}

/*
 * Adds a medical service to one elder and returns the service produced by addMedicalService.
 * getElderAccount throws before any call when no account is configured.
 */
package app.request;

import com.fennerio.api.entities.ApiMedicalService;

public class CreateServiceRequest extends ElderAccountRequest<ApiMedicalService> {
    private String elderId;
    private ApiMedicalService medicalService;

    public CreateServiceRequest(String elderIds, ApiMedicalService albums) {
        super(ApiMedicalService.class);
        elderId = elderIds;
        medicalService = albums;
    }

    @Override
    public ApiMedicalService l()  {

        ApiMedicalService albums= this.getElderAccount().addMedicalService(elderId, medicalService);

        return albums;
    }


}

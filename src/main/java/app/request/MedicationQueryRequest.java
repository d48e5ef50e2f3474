/*
 * Calls listMedication with the elder id and a medication id and returns the first medication of
 * the result. An empty list throws IndexOutOfBoundsException.
 */
package app.request;

import com.fennerio.api.entities.ApiMedication;

import java.util.List;

public class MedicationQueryRequest extends ElderAccountRequest<ApiMedication> {
    private String elderId;
    private String medicationId;

    public MedicationQueryRequest(String elderId, String medicationId) {
        super(ApiMedication.class);
        this.elderId = elderId;
        this.medicationId = medicationId;
    }

    @Override
    public ApiMedication l() {
        List<ApiMedication> medications = this.getElderAccount().listMedication(elderId, medicationId);
        return medications.get(0);
    }
}

/*
 * Passes a medication id and new data for one elder to updateMedication, and returns the first
 * medication of the list that comes back.
 */
package app.request;

import com.fennerio.api.entities.ApiMedication;

import java.util.List;

public class MedicationUpdateRequest extends ElderAccountRequest<ApiMedication> {
    private String elderId;
    private String medicationId;
    private ApiMedication medication;

    public MedicationUpdateRequest(String elderId, String medicationId, ApiMedication medication) {
        super(ApiMedication.class);
        this.elderId = elderId;
        this.medicationId = medicationId;
        this.medication = medication;
    }

    @Override
    public ApiMedication l() {
        List<ApiMedication> medications = this.getElderAccount().updateMedication(elderId, medicationId, medication);
        // An empty returned list throws IndexOutOfBoundsException here.
        return medications.get(0);
    }
}

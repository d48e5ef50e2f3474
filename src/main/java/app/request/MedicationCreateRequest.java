/*
 * Adds a medication for one elder and returns only the first element of the list the add call
 * returns.
 */
package app.request;

import com.fennerio.api.entities.ApiMedication;

import java.util.List;

public class MedicationCreateRequest extends ElderAccountRequest<ApiMedication> {
    private String elderId;
    private ApiMedication medication;

    public MedicationCreateRequest(String elderId, ApiMedication medication) {
        super(ApiMedication.class);
        this.elderId = elderId;
        this.medication = medication;
    }

    @Override
    public ApiMedication l() {
        List<ApiMedication> medications = this.getElderAccount().addMedication(elderId, medication);
        // An empty returned list makes get(0) throw IndexOutOfBoundsException, which leaves the
        // request as its failure.
        return medications.get(0);
    }
}

/*
 * Looks up an elder's medication by key through listMedication and returns the first match. An
 * empty result makes get(0) throw IndexOutOfBoundsException.
 */
package app.request;

import com.fennerio.api.entities.ApiMedication;

import java.util.List;

public class MedicationLookupRequest extends ElderAccountRequest<ApiMedication> {
    private String elderId;
    private String medicationKey;

    public MedicationLookupRequest(String elderId, String medicationKey) {
        super(ApiMedication.class);
        this.elderId = elderId;
        this.medicationKey = medicationKey;
    }

    @Override
    public ApiMedication l() {
        List<ApiMedication> medications = getElderAccount().listMedication(elderId, medicationKey);
        return medications.get(0);
    }
}

/*
 * Switches one medication on or off through the elder account and returns the single medication
 * the server sends back.
 */
package app.request;

import com.fennerio.api.entities.ApiMedication;

import java.util.List;

/**
 * Activates or deactivates one medication; the server answers with the medication in its new
 * state.
 */
public class MedicationStatusRequest extends ElderAccountRequest<ApiMedication> {
    private String elderId;
    private String medicationId;
    private boolean activate;

    public MedicationStatusRequest(String elderId, String medicationId, boolean activate) {
        super(ApiMedication.class);
        this.elderId = elderId;
        this.medicationId = medicationId;
        this.activate = activate;
    }

    @Override
    public ApiMedication l() {
        // The flag chosen at construction picks the call, and both calls answer with a list.
        List<ApiMedication> medications = activate
                ? getElderAccount().activateMedication(elderId, medicationId)
                : getElderAccount().deactivateMedication(elderId, medicationId);
        // Only the first entry is used, and an empty list makes get(0) throw
        // IndexOutOfBoundsException.
        return medications.get(0);
    }
}

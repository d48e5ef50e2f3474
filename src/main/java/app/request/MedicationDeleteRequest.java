/*
 * Runs the medication delete for one person and one medication id, and carries no result back.
 */
package app.request;

/**
 * Deletes one medication of the person.
 */
public class MedicationDeleteRequest extends ElderAccountRequest<Void> {
    private String elderId;
    private String medicationId;

    public MedicationDeleteRequest(String elderId, String medicationId) {
        super(Void.class);
        this.elderId = elderId;
        this.medicationId = medicationId;
    }

    @Override
    public Void l() {
        getElderAccount().deletePersonMedication(elderId, medicationId);
        // Void has no instances, so null is the only value this can return.
        return null;
    }
}

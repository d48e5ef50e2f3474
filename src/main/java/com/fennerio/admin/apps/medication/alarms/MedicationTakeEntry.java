/*
 * Pairs one medication with one of its takes, the unit each adapter row shows; getView reads
 * fields of both, so neither may be null there.
 */
package com.fennerio.admin.apps.medication.alarms;

import com.fennerio.api.entities.ApiMedication;
import com.fennerio.api.entities.ApiTake;

import java.io.Serializable;

public class MedicationTakeEntry implements Serializable {

    private ApiMedication medication;
    private ApiTake take;
    
    public MedicationTakeEntry() {
    }
    
    public ApiMedication getMedication() {
        return this.medication;
    }

    public ApiTake getTake() {
        return this.take;
    }

    public MedicationTakeEntry(ApiMedication medication, ApiTake take) {
        this.medication = medication;
        this.take = take;
    }
}

/*
 * Uploads a medication image under a file name for one elder. It returns the medication list from
 * the upload call, wrapped as a MedicationList rather than as an upload result.
 */
package app.request;

import com.fennerio.api.entities.ApiMedication;

import normebex.MedicationList;

import java.io.File;
import java.util.List;

public class PhotoUploadRequest extends ElderAccountRequest<MedicationList> {

    private String elderId;
    private String fileName;
    private File file;


    public PhotoUploadRequest(String elderId, String fileName,  File file) {
        super(MedicationList.class);
        this.elderId = elderId;

        this.fileName = fileName;
        this.file = file;

    }

    @Override
    public MedicationList l() {

        List<ApiMedication> medications = this.getElderAccount().uploadMedicationImage(elderId,fileName, file);

        MedicationList list = new MedicationList(medications);
        return list;

    }


}

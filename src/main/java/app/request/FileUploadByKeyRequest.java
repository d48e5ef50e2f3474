/*
 * Uploads an image file for one elder through uploadImage and returns the string that call gives
 * back.
 */
package app.request;

import java.io.File;

public class FileUploadByKeyRequest extends ElderAccountRequest<String> {
    private String elderId;
    private File file;

    /**
     * Leaves the elder id and file null; l forwards them as they are.
     */
    public FileUploadByKeyRequest() {
        super(String.class);
    }

    public FileUploadByKeyRequest(String elderId, File file) {
        super(String.class);
        this.elderId = elderId;
        this.file = file;
    }

    @Override
    public String l() {
        return this.getElderAccount().uploadImage(elderId, file);
    }
}

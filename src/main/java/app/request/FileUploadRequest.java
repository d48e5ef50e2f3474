/*
 * Adds a file under a given name to an elder's album by calling addAssetToAlbum2, and returns that
 * call's string result.
 */
package app.request;

import java.io.File;

public class FileUploadRequest extends ElderAccountRequest<String> {
    private String elderId;
    private String fileName;
    private File file;

    public FileUploadRequest(String elderId, String fileName, File file) {
        super(String.class);
        this.elderId = elderId;
        this.fileName = fileName;
        this.file = file;
    }

    @Override
    public String l() {
        return this.getElderAccount().addAssetToAlbum2(elderId, fileName, file);
    }
}

package r4;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the image chooser library under the name the medication editor imports (r4, not
 * served by the registries here).
 * Picks a picture from the gallery (request code 291) and copies it into a folder of its own, or
 * takes the camera's picture (294) from the file path set before; the listener gets the file.
 */
public class ImagePicker {

    private final Activity activity;
    private final int requestCode;
    private final File folder;
    private ImagePickerListener listener;
    private String filePath;

    /** The picked images go to the activity's cache folder. */
    public ImagePicker(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.folder = activity.getCacheDir();
    }

    /** The picked images go to the folder under external storage; the flag is not used here. */
    public ImagePicker(Activity activity, int requestCode, String folderName, boolean thumbnails) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.folder = new File(Environment.getExternalStorageDirectory(), folderName);
    }

    public void setListener(ImagePickerListener listener) {
        this.listener = listener;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /** Opens the gallery; the answer comes to the activity's onActivityResult. */
    public void start() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Copies the picked picture into the folder and hands the copy to the listener; a camera
     * answer without data is the file set with setFilePath.
     */
    public void handleResult(int requestCode, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            if (filePath != null && filePath.length() > 0) {
                listener.onImagePathSelected(filePath);
                listener.onImageResult(new ImageResult(filePath));
            } else {
                listener.onImageError(new ImageError("No image"));
            }
            return;
        }
        try {
            folder.mkdirs();
            File copy = new File(folder, System.currentTimeMillis() + ".jpg");
            try (InputStream in = activity.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(copy)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            filePath = copy.getPath();
            listener.onImagePathSelected(filePath);
            listener.onImageResult(new ImageResult(filePath));
        } catch (Exception e) {
            listener.onImageError(new ImageError(e.getMessage()));
        }
    }
}

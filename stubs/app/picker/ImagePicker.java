package app.picker;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the image chooser library the app renamed to app.picker (no registry serves it):
 * it asks the system for an image (ACTION_GET_CONTENT, image/*) for a result, and copies the
 * picked content into a file of the given folder.
 */
public class ImagePicker {

    private final Fragment fragment;
    private final int requestCode;
    private final String dir;
    private final boolean external;
    private ImagePickerListener listener;
    private String imagePath;

    /**
     * @param dir folder of the copies, under external storage when external is true, otherwise
     *            under the app's files folder
     */
    public ImagePicker(Fragment fragment, int requestCode, String dir, boolean external) {
        this.fragment = fragment;
        this.requestCode = requestCode;
        this.dir = dir;
        this.external = external;
    }

    public void setListener(ImagePickerListener listener) {
        this.listener = listener;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /** Opens the system's image chooser; the answer comes to the fragment's onActivityResult. */
    public void start() {
        getImagePath();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        fragment.startActivityForResult(intent, requestCode);
    }

    /** The path of the file that the picked image will fill. */
    public String getImagePath() {
        if (imagePath == null) {
            File root = external ? Environment.getExternalStorageDirectory() : fragment.requireContext().getFilesDir();
            imagePath = new File(new File(root, dir), "image_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
        }
        return imagePath;
    }

    /** Copies the picked content to the image path and hands it to the listener. */
    public void handleActivityResult(int requestCode, Intent data) {
        Uri uri = data == null ? null : data.getData();
        if (requestCode != this.requestCode || uri == null || imagePath == null) {
            listener.onPickerError("No image was picked");
            return;
        }
        File file = new File(imagePath);
        file.getParentFile().mkdirs();
        try (InputStream in = fragment.requireContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            listener.onPickerError(e.getMessage());
            return;
        }
        listener.onImageSelected(new ImageResult(imagePath));
    }
}

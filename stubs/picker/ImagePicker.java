package picker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the image picker library the app calls as "image picker API (b)" (static
 * openChooser / handleActivityResult with a callback), which no registry serves. It opens the
 * system's image chooser and copies the picked image into a file in the app's cache.
 */
public final class ImagePicker {

    /** Where a picked image came from. */
    public enum ImageSource {
        GALLERY
    }

    /** The request code of the chooser last opened; other results are not the picker's. */
    private static int pendingRequestCode = -1;

    private ImagePicker() {
    }

    public static void openChooser(Activity activity, String title, int requestCode) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        pendingRequestCode = requestCode;
        activity.startActivityForResult(Intent.createChooser(pick, title), requestCode);
    }

    /** Hands a picked image to the callback; results of other requests, and cancels, are ignored. */
    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, ImagePickerCallback callback) {
        if (requestCode != pendingRequestCode || resultCode != Activity.RESULT_OK) {
            return;
        }
        pendingRequestCode = -1;
        try {
            Uri uri = data == null ? null : data.getData();
            if (uri == null) {
                throw new IllegalArgumentException("no image was picked");
            }
            File file = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
            try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            callback.onImagePicked(file, ImageSource.GALLERY, requestCode);
        } catch (Exception e) {
            callback.onImagePickerError(e, ImageSource.GALLERY, requestCode);
        }
    }
}

package imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the image picker library the compose screen calls (picker API (b): static
 * openChooser / handleActivityResult). The chooser asks the system for an image
 * (ACTION_GET_CONTENT); on the result the picked content is copied to a file in the app's cache
 * and handed to the callback. Results of request codes it did not open are left alone.
 */
public final class ImagePicker {

    /** Where a picked image came from. */
    public enum ImageSource {
        DOCUMENTS
    }

    private static final Set<Integer> openRequests = new HashSet<>();

    private ImagePicker() {
    }

    public static void openChooser(Activity activity, String title, int requestCode) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        synchronized (openRequests) {
            openRequests.add(requestCode);
        }
        activity.startActivityForResult(Intent.createChooser(pick, title), requestCode);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
                                            ImagePickerCallback callback) {
        synchronized (openRequests) {
            if (!openRequests.remove(requestCode)) {
                return;
            }
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        try {
            Uri uri = data != null ? data.getData() : null;
            if (uri == null) {
                throw new IOException("no image in the result");
            }
            File dir = new File(activity.getCacheDir(), "ImagePicker");
            dir.mkdirs();
            File file = File.createTempFile("picked", ".jpg", dir);
            try (InputStream in = activity.getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                if (in == null) {
                    throw new IOException("cannot open " + uri);
                }
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            callback.onImagePicked(file, ImageSource.DOCUMENTS, requestCode);
        } catch (IOException | RuntimeException e) {
            callback.onImagePickerError(e, ImageSource.DOCUMENTS, requestCode);
        }
    }
}

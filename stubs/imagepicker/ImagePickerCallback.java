package imagepicker;

import java.io.File;

/**
 * Stand-in for the image picker library's result callback (picker API (b)): receives the picked
 * image copied to a file, or the error that kept it from being read.
 */
public interface ImagePickerCallback {

    void onImagePicked(File imageFile, ImagePicker.ImageSource source, int requestCode);

    void onImagePickerError(Exception e, ImagePicker.ImageSource source, int requestCode);
}

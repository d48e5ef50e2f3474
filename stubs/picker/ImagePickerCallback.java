package picker;

import java.io.File;

/** Stand-in (with ImagePicker) for the image picker library's result callback. */
public interface ImagePickerCallback {

    void onImagePicked(File imageFile, ImagePicker.ImageSource source, int requestCode);

    void onImagePickerError(Exception e, ImagePicker.ImageSource source, int requestCode);
}

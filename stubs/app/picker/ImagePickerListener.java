package app.picker;

/**
 * Stand-in for the renamed image chooser library's listener: the picked image or an error.
 */
public interface ImagePickerListener {

    void onPickerEvent(ImageError imageEvent);

    void onPickerError(String message);

    void onImageSelected(ImageResult result);
}

package r4;

/**
 * Receives what an {@link ImagePicker} picked: the copied image, or why it could not be had.
 */
public interface ImagePickerListener {

    /** The path the picker is about to fill (a camera picture's file). */
    void onImagePathSelected(String path);

    void onImageResult(ImageResult imageResult);

    void onImageError(ImageError imageError);
}

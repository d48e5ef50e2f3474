package r4;

/**
 * Stand-in for the image chooser library under the name the medication editor imports (r4, not
 * served by the registries here).
 * Receives what an {@link ImagePicker} picked: the copied image, or why it could not be had.
 */
public interface ImagePickerListener {

    /** The path the picker is about to fill (a camera picture's file). */
    void onImagePathSelected(String path);

    void onImageResult(ImageResult imageResult);

    void onImageError(ImageError imageError);
}

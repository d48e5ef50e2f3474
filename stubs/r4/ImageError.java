package r4;

/**
 * Stand-in for the image chooser library under the name the medication editor imports (r4, not
 * served by the registries here).
 * Why the picker could not deliver an image.
 */
public class ImageError {

    private final String message;

    public ImageError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

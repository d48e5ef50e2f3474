package r4;

/**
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

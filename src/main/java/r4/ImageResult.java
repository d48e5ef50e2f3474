package r4;

/**
 * An image the picker copied into its folder.
 */
public class ImageResult {

    private final String path;

    public ImageResult(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}

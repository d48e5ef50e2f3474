package r4;

/**
 * Stand-in for the image chooser library under the name the medication editor imports (r4, not
 * served by the registries here).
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

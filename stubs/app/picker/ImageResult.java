package app.picker;

/**
 * Stand-in for the renamed image chooser library's result: the file the picked image was copied to.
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

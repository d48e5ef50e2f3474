package app.picker;

/**
 * Stand-in for the renamed image chooser library's event type; the stand-in raises none.
 */
public class ImageError {
}

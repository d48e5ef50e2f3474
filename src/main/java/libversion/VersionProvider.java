/*
 * Declares a single getter that returns the combined library version text.
 */
package libversion;

/**
 * Gives the joined "name/version" string of the registered libraries (VersionComponent).
 */
public interface VersionProvider {
    String getVersion();
}

/*
 * Process-wide holder of library versions, created lazily on first request and read by the version
 * provider each time it builds its string.
 */
package libversion;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Registry of library versions.
 */
public class LibraryVersionRegistry {

    private final Set<LibraryVersion> libraries = new HashSet();
    /**
     * Being volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed registry.
     */
    private static volatile LibraryVersionRegistry instance;

    LibraryVersionRegistry() {
    }

    public static LibraryVersionRegistry getInstance() {
        LibraryVersionRegistry registry = instance;
        if (registry == null) {
            synchronized (LibraryVersionRegistry.class) {
                registry = instance;
                if (registry == null) {
                    instance = new LibraryVersionRegistry();
                    registry = instance;
                }
            }
        }
        return registry;
    }

    Set<LibraryVersion> getLibraries() {
        Set<LibraryVersion> unmodifiableSet;
        // Wraps the set in a read-only view while holding its lock, so callers cannot modify the
        // registry's set through it.
        synchronized (this.libraries) {
            unmodifiableSet = Collections.unmodifiableSet(this.libraries);
        }
        return unmodifiableSet;
    }
}

/*
 * Builds the version string for the provider. The constructor joins the container's library
 * versions once. getVersion then appends whatever the registry holds at call time. component()
 * declares the set dependency and names LibraryVersionFactory, which constructs this class.
 */
package libversion;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/**
 * Class that joins versions from two different sources: libraries registered as a component and library versions registered throughout the app.
 */
public class VersionComponent implements VersionProvider {

    private final String versionString;
    private final LibraryVersionRegistry registry;

    VersionComponent(Set<LibraryVersion> set, LibraryVersionRegistry registry) {
        this.versionString = joinVersions(set);
        this.registry = registry;
    }

    public static Component<VersionProvider> component() {
        return Component.builder(VersionProvider.class)
                .add(Dependency.setOf(LibraryVersion.class))
                .factory(LibraryVersionFactory.getInstance())
                .build();
    }

    /**
     * Writes each entry as name/version, separated by single spaces with no trailing space; lib-a
     * 1.0 and lib-b 2.1 become "lib-a/1.0 lib-b/2.1", in set iteration order. An empty set gives
     * "".
     */
    private static String joinVersions(Set<LibraryVersion> set) {
        StringBuilder sb = new StringBuilder();
        Iterator<LibraryVersion> iterator = set.iterator();
        while (iterator.hasNext()) {
            LibraryVersion libraryVersion = iterator.next();
            sb.append(libraryVersion.getLibraryName());
            sb.append('/');
            sb.append(libraryVersion.getVersion());
            if (iterator.hasNext()) {
                sb.append(' ');
            }
        }
        return sb.toString();
    }

    @Override
    public String getVersion() {
        // The empty check keeps a trailing space off the result. Otherwise one space joins the
        // stored string to the registry's entries.
        if (this.registry.getLibraries().isEmpty()) {
            return this.versionString;
        }
        return this.versionString + ' ' + joinVersions(this.registry.getLibraries());
    }
}

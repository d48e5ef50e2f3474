package libversion;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

/**
 * Entry point to provide any library version we may have.
 */
public class VersionComponents {
    /**
     * Create a component that provides the given version for a library.
     *
     * @param libraryName the library name.
     * @param version  the library version.
     */
    public static Component<?> createComponent(String libraryName, String version) {
        // The value is built here, so a null name or version fails at this call, not when the
        // component is created.
        return Component.intoSet(
                new AutoLibraryVersion(libraryName, version),
                LibraryVersion.class);
    }

    /**
     * Create a component that provides the version for a library using a {@link VersionResolver}.
     * This is usually needed when the version can't be retrieved as a constant.
     *
     * @param libraryName the library name.
     * @param resolver a version resolver that defines the algorithm to find the version.
     */
    public static Component<?> createComponentWithContext(
            String libraryName, VersionResolver<Context> resolver) {
        // Nothing is resolved here; a null version from the resolver only fails when the container
        // creates the component, using its Context.
        Component.Builder<LibraryVersion> builder = Component.intoSetBuilder(LibraryVersion.class);
        builder.add(Dependency.required(Context.class));
        builder.factory(VersionFactory.create(libraryName, resolver));
        return builder.build();
    }

    /**
     * Implementations must return a non-null version string.
     */
    public interface VersionResolver<T> {
        /**
         * @param component the object the version is read from.
         * @return the version for a library
         */
        String resolve(T component);
    }
}

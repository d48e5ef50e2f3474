/*
 * Singleton factory that the container calls to build the version provider, handing it the
 * container's set of LibraryVersion entries together with the shared registry.
 */
package libversion;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

import java.util.Set;

final class LibraryVersionFactory implements ComponentFactory {
    private static final LibraryVersionFactory INSTANCE = new LibraryVersionFactory();

    @Override
    public Object create(ComponentContainer container) {
        // The set holds each LibraryVersion contributed to the container, for example through
        // Component.intoSet.
        Set<LibraryVersion> parameters = container.setOf(LibraryVersion.class);

        LibraryVersionRegistry registry = LibraryVersionRegistry.getInstance();

        return new VersionComponent(parameters, registry);
    }

    private LibraryVersionFactory() {

    }

    public static ComponentFactory getInstance() {
        return INSTANCE;
    }
}

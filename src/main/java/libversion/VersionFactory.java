/*
 * Factory for one library version whose value is computed when the container creates it. It
 * fetches the Context from the container, passes it to the resolver and pairs the result with the
 * stored name.
 */
package libversion;

import android.content.Context;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

final class VersionFactory implements ComponentFactory {
    private final String libraryName;
    private final VersionComponents.VersionResolver<Context> resolver;

    private VersionFactory(String libraryName, VersionComponents.VersionResolver<Context> resolver) {
        this.libraryName = libraryName;
        this.resolver = resolver;
    }

    @Override
    public Object create(ComponentContainer container) {

        String name = this.libraryName;

        Context context = container.get(Context.class);
        // A null result from the resolver, or a null stored name, makes the AutoLibraryVersion
        // constructor throw NullPointerException.
        String version = this.resolver.resolve(context);

        return new AutoLibraryVersion(name, version);
    }

    public static ComponentFactory create(String libraryName, VersionComponents.VersionResolver<Context> resolver) {
        return new VersionFactory(libraryName, resolver);
    }
}

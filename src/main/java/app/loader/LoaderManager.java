package app.loader;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelStoreOwner;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Manages loaders tied to an owner's lifecycle and ViewModelStore.
 */
public abstract class LoaderManager {
    /**
     * Create a new LoaderManager for an owner that provides both a lifecycle
     * and a ViewModelStore.
     *
     * @param owner Source of lifecycle and ViewModelStore
     */
    public static <T extends LifecycleOwner & ViewModelStoreOwner> LoaderManager create(
            T owner) {
        // The type bound guarantees that one owner supplies both the lifecycle and the
        // ViewModelStore.
        return new LoaderManagerImpl(
                owner, owner.getViewModelStore());
    }

    public abstract void destroyLoaders();

    /**
     * Dumps the LoaderManager's state.
     */
    @Deprecated
    public abstract void dump(
            String prefix, FileDescriptor fd,
            PrintWriter writer, String[] args);
}

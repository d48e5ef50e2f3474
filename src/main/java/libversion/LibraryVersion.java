package libversion;

import com.google.auto.value.AutoValue;

/**
 * Class defining a library and its version number. It's used as an exportable model to indicate the library version.
 */
@AutoValue
abstract class LibraryVersion {
    /**
     * AutoLibraryVersion supplies the non-null fields and value equality.
     */
    public abstract String getLibraryName();

    public abstract String getVersion();
}

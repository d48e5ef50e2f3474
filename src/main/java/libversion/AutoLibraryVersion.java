/*
 * Immutable pair of a library name and a version string, built either from constants or from a
 * version a resolver computes. It compares by content, so equal pairs collapse into one entry in
 * the sets the component container gathers.
 */
package libversion;

import app.text.StringHelper;

/**
 * Class defining a library and its version number. It's used as an exportable model to indicate the library version.
 */
final class AutoLibraryVersion extends LibraryVersion {
    /**
     * Both arguments are rejected with NullPointerException when null, which lets equals, hashCode
     * and toString use the fields without checks.
     */
    AutoLibraryVersion(String libraryName, String version) {
        if (libraryName == null) {
            throw new NullPointerException("Null libraryName");
        }
        this.libraryName = libraryName;
        if (version == null) {
            throw new NullPointerException("Null version");
        }
        this.version = version;
    }

    private final String libraryName;

    @Override
    public String getLibraryName() {
        return this.libraryName;
    }

    private final String version;

    @Override
    public String getVersion() {
        return this.version;
    }

    @Override
    public boolean equals(Object o) {
        boolean z = true;
        if (o == this) {
            return true;
        }
        // Equality holds against any LibraryVersion with a matching name and version, not only
        // against this class.
        if (o instanceof LibraryVersion) {
            LibraryVersion that = (LibraryVersion) o;
            if (!(this.libraryName.equals(that.getLibraryName())
                    && this.version.equals(that.getVersion()))) {
                z = false;
            }
            return z;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // XORs the name hash with 1000003, multiplies by 1000003, then XORs in the version hash,
        // so equal pairs always give equal codes.
        return (1000003 * (this.libraryName.hashCode() ^ 1000003)) ^ this.version.hashCode();
    }

    @Override
    public String toString() {
        return StringHelper.appendTwo(StringHelper.newBuilder("LibraryVersion{libraryName=").append(this.libraryName).append(", version="), this.version, "}");
    }
}

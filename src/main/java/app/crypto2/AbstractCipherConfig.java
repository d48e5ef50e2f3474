/*
 * Base for cipher configurations that exposes the native crypto library to subclasses as a public
 * final field.
 */
package app.crypto2;

import java.security.SecureRandom;

import com.facebook.crypto.util.NativeCryptoLibrary;

public abstract class AbstractCipherConfig {

    public final NativeCryptoLibrary config;
    protected AbstractCipherConfig(final NativeCryptoLibrary config, final SecureRandom secureRandom) {

        this.config = config;
    }
}

package app.crypto2;

import java.security.SecureRandom;

import nativelib.CryptoLibrary;

/**
 * Keeps only the native library for subclasses; the SecureRandom argument is not stored.
 */
public abstract class AbstractCipherConfig {

    public final CryptoLibrary config;
    protected AbstractCipherConfig(final CryptoLibrary config, final SecureRandom secureRandom) {

        this.config = config;
    }
}

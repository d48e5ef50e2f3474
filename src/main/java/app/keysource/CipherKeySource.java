/*
 * Lets encryption code get a fresh IV and the stored key without knowing where they come from.
 */
package app.keysource;

/**
 * Supplies a fresh IV and the stored cipher key.
 */
public interface CipherKeySource {
    byte[] generateIv();

    byte[] getCipherKey();
}

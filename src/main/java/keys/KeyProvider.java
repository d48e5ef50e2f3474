/*
 * Declares the pair of byte-array getters that an encryption step calls to obtain its inputs.
 */
package keys;

/**
 * Supplies the IV and the cipher key for one encryption.
 */
public interface KeyProvider {
    byte[] getIv();

    byte[] getCipherKey();
}

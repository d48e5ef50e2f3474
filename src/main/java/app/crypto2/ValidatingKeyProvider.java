/*
 * Key provider wrapper that checks every IV and key it fetches from the delegate against the sizes
 * ActionUtils gives for the cipher type, and throws IllegalStateException when a length differs.
 */
package app.crypto2;

import com.fennerio.admin.apps.actuaciones.ActionUtils;

import keys.KeyProvider;

class ValidatingKeyProvider implements KeyProvider {
    private final KeyProvider delegate;
    private final int cipherType;

    public ValidatingKeyProvider(KeyProvider delegate, int cipherType) {
        this.delegate = delegate;
        this.cipherType = cipherType;
    }

    @Override
    public byte[] getIv() {
        byte[] iv = delegate.getIv();
        requireLength(iv, ActionUtils.ivSizeOf(cipherType), "IV");
        return iv;
    }

    @Override
    public byte[] getCipherKey() {
        byte[] key = delegate.getCipherKey();
        requireLength(key, ActionUtils.keyLengthOf(cipherType), "Key");
        return key;
    }

    private void requireLength(byte[] array, int expected, String label) {
        // A null array from the delegate throws NullPointerException here before any length
        // comparison takes place.
        if (array.length != expected) {
            throw new IllegalStateException(
                label + " should be " + expected + " bytes long but is " + array.length);
        }
    }
}

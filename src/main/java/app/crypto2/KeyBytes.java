/*
 * Holds a string's UTF-8 bytes, which GcmStreamFactory uses as associated data; getData returns
 * the internal array itself rather than a copy.
 */
package app.crypto2;

import java.nio.charset.Charset;

public class KeyBytes {

    private static final Charset UTF8_CHARSET;

    private byte[] data;

    static {
        Charset.forName("UTF-16");
        UTF8_CHARSET = Charset.forName("UTF-8");
    }

    private KeyBytes(byte[] data) {
        this.data = data;
    }

    public static KeyBytes fromString(String string) {
        return new KeyBytes(string.getBytes(UTF8_CHARSET));
    }

    public byte[] getData() {
        return data;
    }
}

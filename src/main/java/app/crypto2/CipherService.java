/*
 * Encrypts and decrypts whole byte arrays in memory through GcmStreamFactory. The constructor
 * wraps the given key provider in ValidatingKeyProvider and hands that wrapper to the factory, so
 * every key and IV is length-checked against cipherType when fetched. Decryption needs the same
 * KeyBytes that encryption used, because the factory feeds them to the cipher as associated data.
 */
package app.crypto2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.facebook.crypto.exception.CryptoInitializationException;
import keys.KeyProvider;
import com.facebook.crypto.util.NativeCryptoLibrary;
import com.facebook.crypto.streams.FixedSizeByteArrayOutputStream;

public class CipherService {
    private final KeyProvider validatedKeys;
    private final NativeCryptoLibrary config;
    private final GcmStreamFactory streamFactory;

    public CipherService(KeyProvider keyProvider, NativeCryptoLibrary config, int cipherType) {
        this.validatedKeys = new ValidatingKeyProvider(keyProvider, cipherType);
        this.config = config;
        this.streamFactory = new GcmStreamFactory(config, validatedKeys, cipherType);
    }

    public byte[] decrypt(byte[] ciphertext, KeyBytes keyBytes) throws CryptoInitializationException, IOException {
        int totalLength = ciphertext.length;
        ByteArrayInputStream in = new ByteArrayInputStream(ciphertext);
        InputStream decrypter = streamFactory.openDecryptStream(in, keyBytes);

        // The output buffer is sized as the input minus header and tag. For example, with a
        // 12-byte IV and a 16-byte tag the overhead is 30, so a 130-byte ciphertext yields 100
        // bytes.
        int expectedPlaintextSize = totalLength - streamFactory.overheadLength();
        FixedSizeByteArrayOutputStream out = new FixedSizeByteArrayOutputStream(expectedPlaintextSize);

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = decrypter.read(buffer)) != -1) {
            out.write(buffer, 0, bytesRead);
        }

        decrypter.close();
        return out.getBytes();
    }

    public byte[] encrypt(byte[] plaintext, KeyBytes keyBytes) throws CryptoInitializationException, IOException {
        int estimatedTotalSize = plaintext.length + streamFactory.overheadLength();
        FixedSizeByteArrayOutputStream out = new FixedSizeByteArrayOutputStream(estimatedTotalSize);

        OutputStream encrypter = streamFactory.openEncryptStream(out, keyBytes, null);
        encrypter.write(plaintext);
        // The stream is closed before the buffer is read, so everything the cipher still holds,
        // including the tag counted in overheadLength, reaches the output.
        encrypter.close();
        return out.getBytes();
    }

    /**
     * Any throwable raised while loading the native library, link errors included, yields false
     * instead of propagating.
     */
    public boolean isAvailable() {
        try {
            ((NativeCryptoLibrary) config).ensureCryptoLoaded();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

}

/*
 * Builds GCM encrypt and decrypt streams around a header made of one version byte, one cipher id
 * byte and the IV. Encryption writes that header to the target and returns a stream that encrypts
 * what follows. Decryption reads and checks the header, then returns a stream that decrypts the
 * rest. Both directions feed the version byte, the cipher id and the KeyBytes data to the cipher
 * as associated data, so a mismatch in any of them makes GCM authentication fail.
 */
package app.crypto2;

import com.fennerio.admin.apps.actuaciones.ActionUtils;
import com.facebook.crypto.cipher.NativeGCMCipher;
import com.facebook.crypto.cipher.NativeGCMCipherException;

import com.facebook.crypto.exception.CryptoInitializationException;
import keys.KeyProvider;
import com.facebook.crypto.util.NativeCryptoLibrary;
import com.facebook.crypto.streams.NativeGCMCipherInputStream;
import com.facebook.crypto.streams.NativeGCMCipherOutputStream;
import app.text.StringHelper;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Clase encargada de crear streams de cifrado y descifrado GCM.
 */
public class GcmStreamFactory {
    private final NativeCryptoLibrary cryptoConfig;
    private final KeyProvider keyProvider;
    private final int cipherType;

    public GcmStreamFactory(NativeCryptoLibrary cryptoConfig, KeyProvider keyProvider, int cipherType) {
        this.cryptoConfig = cryptoConfig;
        this.keyProvider = keyProvider;
        this.cipherType = cipherType;
    }

    /**
     * The associated data must be fed in the same order on both sides, magic first, then cipher
     * id, then the extra bytes; any other order changes the authentication result.
     */
    private void updateCipher(NativeGCMCipher cipher,
                                     byte magic,
                                     byte cipherId,
                                     byte[] extra) throws NativeGCMCipherException {
        byte[] nibbles = new byte[]{magic};
        byte[] cipherByte = new byte[]{cipherId};

        cipher.updateAad(nibbles, nibbles.length); // "magic" (1 byte)
        cipher.updateAad(cipherByte, cipherByte.length); // "cipherId" (1 byte)
        cipher.updateAad(extra, extra.length); // context bytes (variable length)
    }

    public int overheadLength() {
        // 1 byte magic + 1 byte cipher ID + IV size + auth tag block size
        return 2 + ActionUtils.ivSizeOf(cipherType) + ActionUtils.blockSizeOf(cipherType);
    }

    public InputStream openDecryptStream(InputStream source, KeyBytes keyBytes) throws CryptoInitializationException, IOException {
        // read returns -1 at end of stream, and the cast keeps it as -1, so empty input fails the
        // magic check with an IOException.
        byte magic = (byte) source.read();
        byte cipherId = (byte) source.read();

        boolean expectedMagic = magic == 1;
        String magicError = StringHelper.concatInt("Unexpected crypto version ", magic);
        
        if (!expectedMagic) {
            throw new IOException(magicError);
        }

        // Data written under a different cipher type is rejected here, before any decryption work
        // starts.
        boolean expectedCipher = cipherId == ActionUtils.alertCodeOf(cipherType);
        String cipherError = StringHelper.concatInt("Unexpected cipher ID ", cipherId);
        
        if (!expectedCipher) {
            throw new IOException(cipherError);
        }

        byte[] iv = new byte[ActionUtils.ivSizeOf(cipherType)];
        // readFully throws EOFException if the input ends before a full IV has been read.
        new DataInputStream(source).readFully(iv);

        NativeGCMCipher cipher = new NativeGCMCipher(cryptoConfig);
        // When this factory is built by CipherService, the provider checks the key length before
        // returning the key.
        cipher.decryptInit(keyProvider.getCipherKey(), iv);

        updateCipher(cipher, magic, cipherId, keyBytes.getData());

        int blockSize = ActionUtils.blockSizeOf(cipherType);
        return new NativeGCMCipherInputStream(source, cipher, blockSize);
    }

    public OutputStream openEncryptStream(OutputStream target, KeyBytes keyBytes, byte[] keyData) throws CryptoInitializationException, IOException {
        // The header bytes are written in the same order that openDecryptStream reads them back.
        target.write(1);
        target.write(ActionUtils.alertCodeOf(cipherType));

        byte[] iv = keyProvider.getIv();
        NativeGCMCipher cipher = new NativeGCMCipher(cryptoConfig);
        cipher.encryptInit(keyProvider.getCipherKey(), iv);

        // The IV is stored in the clear after the header so that decryption can read it back from
        // the stream.
        target.write(iv);

        byte[] keyBytesData = keyBytes.getData();
        // The associated data repeats the version 1 and cipher id just written to the header,
        // matching what openDecryptStream feeds in.
        updateCipher(cipher, (byte) 1, ActionUtils.alertCodeOf(cipherType), keyBytesData);

        int blockSize = ActionUtils.blockSizeOf(cipherType);
        return new NativeGCMCipherOutputStream(target, cipher, keyData, blockSize);
    }
}

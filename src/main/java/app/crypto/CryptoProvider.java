/*
 * Lazily creates a single shared AbstractCipherConfig backed by the system native crypto library
 * and a ReseedingSecureRandom; the synchronized getter prevents duplicate creation.
 */
package app.crypto;

import app.crypto2.AbstractCipherConfig;
import com.facebook.crypto.util.SystemNativeCryptoLibrary;

public class CryptoProvider extends AbstractCipherConfig {
    private static CryptoProvider instance;

    public static synchronized CryptoProvider getInstance() {
        if ( instance == null ) {
            instance = new CryptoProvider();
        }

        return instance;
    }

    private CryptoProvider() {
        super(new SystemNativeCryptoLibrary(), new ReseedingSecureRandom());
    }
}

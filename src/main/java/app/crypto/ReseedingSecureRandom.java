package app.crypto;

import java.security.SecureRandom;

/**
 * a SecureRandom that runs the seed guard before producing bytes
 */
public class ReseedingSecureRandom extends SecureRandom {
    @Override
    public synchronized void nextBytes(byte[] b) {
        // Runs before every draw; the guard itself acts only on the first.
        RandomSeedGuard.markSeeded();
        super.nextBytes(b);
    }
}

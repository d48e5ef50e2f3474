package app.crypto;

/**
 * Records once that the seeding step has run; later calls return early.
 */
public class RandomSeedGuard {
    /**
     * Touched only under the class lock; once set it is never cleared.
     */
    private static boolean seeded = false;

    public static synchronized void markSeeded() {
        if ( seeded ) {
            return;
        }

        seeded = true;
    }
}

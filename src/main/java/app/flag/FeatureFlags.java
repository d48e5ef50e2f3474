/*
 * Process-wide singleton flag that forwards isActive to a delegate source. The constructor points
 * the delegate at a DefaultFeatureFlagSource fallback.
 */
package app.flag;

public class FeatureFlags extends FeatureFlagSource {
    private static volatile FeatureFlags instance;
    private FeatureFlagSource delegate;
    private FeatureFlagSource fallback;

    private FeatureFlags() {
        fallback = new DefaultFeatureFlagSource();
        delegate = fallback;
    }

    /**
     * The volatile field lets the fast path skip the lock. The synchronized recheck stops two
     * threads from each creating an instance.
     */
    public static FeatureFlags getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (FeatureFlags.class) {
            if (instance == null) {
                instance = new FeatureFlags();
            }
        }
        return instance;
    }

    @Override
    public boolean isActive() {
        return delegate.isActive();
    }
}

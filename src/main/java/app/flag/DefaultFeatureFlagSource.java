/*
 * Always answers false, so every check against it reports the feature as off.
 */
package app.flag;

/**
 * The source FeatureFlags starts with: no feature is active.
 */
public class DefaultFeatureFlagSource extends FeatureFlagSource {
    @Override
    public boolean isActive() {
        return false;
    }
}

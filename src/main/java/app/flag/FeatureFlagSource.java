/*
 * Abstract source of a single on/off flag, which is read through isActive.
 */
package app.flag;

public abstract class FeatureFlagSource {
    public abstract boolean isActive();
}

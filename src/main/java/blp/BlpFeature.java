/*
 * Holds the decoded Blood Pressure Feature bits.
 */
package blp;

/**
 * Blood Pressure Feature characteristic value.
 */
public class BlpFeature {
	public FeatureBits features;
}

/*
 * Mutable holder with public fields; both masks stay 0 unless something sets them.
 */
package model;

/**
 * PLX Features characteristic value: the supported features and, when supported, the
 * measurement status and device and sensor status masks.
 */
public class PlxFeatures {
	public FeatureFlags flags;
	public int statusMask;
	public long deviceStatusMask;
}

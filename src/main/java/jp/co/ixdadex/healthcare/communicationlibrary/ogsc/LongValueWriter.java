/*
 * Stores a value into a Bundle as a long; the value must be a Long, so an Integer throws instead
 * of widening.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.Bundle;

final class LongValueWriter implements BundleWriter.ValueWriter {
	@Override
	public void putValue(Bundle bundle, String key, Object value) {
		bundle.putLong(key, (long) ((Long) value));
	}
}

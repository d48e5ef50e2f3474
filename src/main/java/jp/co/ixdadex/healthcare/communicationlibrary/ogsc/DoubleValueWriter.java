/*
 * Stores a value into a Bundle as a double; only a Double passes the cast, so a Float or Integer
 * throws.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.Bundle;

final class DoubleValueWriter implements BundleWriter.ValueWriter {
	@Override
	public void putValue(Bundle bundle, String key, Object value) {
		bundle.putDouble(key, (double) value);
	}
}

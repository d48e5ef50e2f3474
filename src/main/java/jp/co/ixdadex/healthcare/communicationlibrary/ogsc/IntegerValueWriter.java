/*
 * Stores a value into a Bundle as an int; the value must be an Integer, and a null one throws on
 * unboxing.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.Bundle;

final class IntegerValueWriter implements BundleWriter.ValueWriter {
	@Override
	public void putValue(Bundle bundle, String key, Object value) {
		bundle.putInt(key, (int) ((Integer) value));
	}
}

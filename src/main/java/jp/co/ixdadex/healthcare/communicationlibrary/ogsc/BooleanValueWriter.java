/*
 * Stores a value into a Bundle as a boolean; the value must be a Boolean, or the cast throws.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.Bundle;

final class BooleanValueWriter implements BundleWriter.ValueWriter {
	@Override
	public void putValue(Bundle bundle, String key, Object value) {
		bundle.putBoolean(key, (boolean) value);
	}
}

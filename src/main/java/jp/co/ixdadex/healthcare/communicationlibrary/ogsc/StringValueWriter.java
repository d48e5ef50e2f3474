package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.Bundle;

final class StringValueWriter implements BundleWriter.ValueWriter {
	@Override
	public void putValue(Bundle bundle, String key, Object value) {
		// Any non-String value throws ClassCastException; null is stored as null.
		bundle.putString(key, (String) value);
	}
}

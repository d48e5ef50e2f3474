package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.Bundle;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

final class IntegerArrayValueWriter implements BundleWriter.ValueWriter {

	/**
	 * The only JSON Array supported by this writer is integer array.
	 * So additional data validation is done in this class.
	 *
	 * @param bundle The Bundle to write.
	 * @param key The key to use for this value.
	 * @param value The value itself.
	 */
	@Override
	public void putValue(Bundle bundle, String key, Object value) throws JSONException {
		JSONArray jsonArray = (JSONArray) value;
		ArrayList<Integer> ints = new ArrayList<>();
		// An empty array still writes an empty list, so the key is present.
		if (jsonArray.length() == 0) {
			bundle.putIntegerArrayList(key, ints);
			return;
		}

		for (int i = 0; i < jsonArray.length(); ++i) {
			Object element = jsonArray.get(i);
			// Whole-number JSON values parse as Integer only when they fit in an int; larger ones,
			// doubles or nested values reject the whole array and nothing is written.
			if (!(element instanceof Integer)) {
				throw new JSONException("Unexpected type in an array: " + element.getClass());
			}
			ints.add((Integer) element);
		}
		bundle.putIntegerArrayList(key, ints);
	}
}

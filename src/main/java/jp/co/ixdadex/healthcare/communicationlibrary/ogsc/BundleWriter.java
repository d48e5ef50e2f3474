/*
 * Converts a JSON object, read from a file or given directly, into a Bundle tree. Nested objects
 * recurse into child Bundles. Every other value is stored by a ValueWriter picked from its Java
 * type, and any failure while reading or converting makes readJsonFile return null.
 */
package jp.co.ixdadex.healthcare.communicationlibrary.ogsc;

import android.os.Bundle;

import app.util2.DebugLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

/**
 * Turns the JSON tables of a model definition into nested Bundles: objects become Bundles, the
 * other values go through the ValueWriter of their type.
 */
final class BundleWriter {

	/**
	 * Stores one non-object value under its key in the given bundle.
	 */
	interface ValueWriter {
		void putValue(Bundle bundle, String key, Object value) throws JSONException;
	}

	private static final String TAG = BundleWriter.class.getSimpleName();

	private BundleWriter() {
	}

	/**
	 * Walks every key once, in the object's iteration order; an empty object gives an empty
	 * Bundle.
	 */
	static Bundle toBundle(JSONObject json) throws JSONException {
		Bundle bundle = new Bundle();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = json.get(key);
			// A nested object becomes a child Bundle under the same key, at any depth.
			if (value instanceof JSONObject) {
				bundle.putBundle(key, toBundle((JSONObject) value));
			} else {
				// A new writer is made for each value.
				writerOf(value).putValue(bundle, key, value);
			}
		}
		return bundle;
	}

	/**
	 * org.json keeps whole numbers that fit an int as Integer and larger ones as Long, so 5 and
	 * 5000000000 take different writers; 1.5 takes the Double one.
	 */
	private static ValueWriter writerOf(Object value) throws JSONException {
		if (value instanceof String) {
			return new StringValueWriter();
		} else if (value instanceof Integer) {
			return new IntegerValueWriter();
		} else if (value instanceof Long) {
			return new LongValueWriter();
		} else if (value instanceof Double) {
			return new DoubleValueWriter();
		} else if (value instanceof Boolean) {
			return new BooleanValueWriter();
		} else if (value instanceof JSONArray) {
			// Every array, whatever its elements, goes to the integer-array writer.
			return new IntegerArrayValueWriter();
		}
		// JSON null is none of the types above, so it ends here with a JSONException.
		throw new JSONException("Unexpected type: " + value.getClass());
	}

	/**
	 * Reads a UTF-8 JSON file; a missing or malformed file gives null.
	 */
	static Bundle readJsonFile(String filePath) {
		// try-with-resources closes the stream on every path.
		try (InputStream in = new FileInputStream(filePath)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			// read returns -1 at end of file, which ends the loop.
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			// Bytes are decoded as UTF-8 only after the whole file is read, so no multi-byte
			// character is split.
			return toBundle(new JSONObject(out.toString("UTF-8")));
		} catch (IOException | JSONException e) {
			DebugLog.logError("[OGSC]", TAG, "readJsonFile", filePath, ": ", e.getMessage());
			// A missing, unreadable or malformed file is logged and gives null, so callers check
			// for null.
			return null;
		}
	}
}

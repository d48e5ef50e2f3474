/*
 * Static helpers for building small maps and reading values from nested settings bundles.
 */
package helper;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Small conversions for the device settings bundles.
 */
public class Convert {

    /**
     * Raw map of two entries; equal keys leave only the second value.
     */
    public static HashMap pairMap(String key1, Object value1, String key2, Object value2) {
        HashMap map = new HashMap();
        map.put(key1, value1);
        map.put(key2, value2);
        return map;
    }

    /**
     * The string under key of the setting bundle stored under the lowercase hex form of id.
     */
    public static String getBundleString(int id, Bundle bundle, String key) {
        // The nested bundle's key is lowercase hex without padding: id 26 gives "1a", and a
        // negative id gives its two's-complement form. A missing nested bundle throws
        // NullPointerException.
        return bundle.getBundle(Integer.toHexString(id)).getString(key);
    }
}

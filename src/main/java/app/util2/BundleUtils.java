/*
 * Copies Bundles so that nested Bundles and ArrayLists are duplicated rather than shared, and
 * builds key-filtered copies on top of that. deepCopy and deepCopyList call each other to handle
 * containers nested at any depth. Other values, including Parcelables, stay shared with the
 * source.
 */
package app.util2;

import android.os.Bundle;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;

public class BundleUtils {
    /**
     * keysで指定したkeyのみ含むバンドルをコピーして返す
     *
     * @param original 元となるBundle
     * @param keys     抽出するkey
     * @return 作成したBundle
     */
    public static Bundle filterKeys(Bundle original, Collection<String> keys) {
        // If either input is null, the result is an empty Bundle rather than null.
        if (original == null || keys == null) {
            return new Bundle();
        }

        Bundle b = deepCopy(original);
        // The loop iterates the original's keys while removing from the copy, so it never walks
        // the set it is changing. Listed keys that are absent from the original are ignored.
        for (String k : original.keySet()) {
            if (!keys.contains(k)) b.remove(k);
        }
        return b;
    }

    @SuppressWarnings("unchecked")
    public static Bundle deepCopy(Bundle bundle) {
        try {
            Bundle opy = new Bundle(bundle);
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value instanceof Bundle)
                    opy.putBundle(key, deepCopy((Bundle) value));
                else if (value instanceof ArrayList<?>)
                    opy.putParcelableArrayList(key, (ArrayList<? extends Parcelable>) deepCopyList((ArrayList<?>) value));

            }
            return opy;
        } catch (NullPointerException e) {
            return bundle;
        }
    }

    public static ArrayList<?> deepCopyList(ArrayList<?> list) {
        ArrayList<Object> opy = new ArrayList<Object>(list);
        for (int i = 0; i < list.size(); i++) {
            Object value = list.get(i);
            if (value instanceof Bundle)
                opy.set(i, deepCopy((Bundle) value));
            else if (value instanceof ArrayList<?>)
                opy.set(i, deepCopyList((ArrayList<?>) value));
        }
        return opy;
    }
}

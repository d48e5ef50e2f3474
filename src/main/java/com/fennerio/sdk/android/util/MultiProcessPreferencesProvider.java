/*
 * Serves the app's default SharedPreferences through a ContentProvider so that other processes can
 * read and write them. Static init sets the authority, matcher and base URI, and runs either from
 * onCreate or lazily from buildUri. PreferenceAccess.getInt builds a key/type URI and queries it,
 * and query returns a one-column cursor holding the value read as that type. insert writes each
 * ContentValues entry and removes keys mapped to null, while delete clears every preference.
 */
package com.fennerio.sdk.android.util;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.util.Map;

/**
 * Exposes the default SharedPreferences to other processes. URIs take the form
 * {@code content://<authority>/<key>/<type>}.
 */
public class MultiProcessPreferencesProvider extends ContentProvider {

    /**
     * Match code for any two-segment path under the authority.
     */
    private static final int ACCESS = 0x10000;
    public static String authority;
    private static UriMatcher uriMatcher;
    public static Uri contentUri;

    static Uri buildUri(Context context, String str, String str2) {
        // Lets a client process build URIs even when onCreate never ran there.
        if (contentUri == null) {
            init();
        }
        return contentUri.buildUpon().appendPath(str).appendPath(str2).build();
    }

    public static PreferenceAccess getPreferences(Context context) {
        return new PreferenceAccess(context);
    }

    private static void init() {
        authority = "com.fennerio.android.multiprocesspreferences.PREFFERENCE_AUTHORITY";
        // -1 is the code for the bare authority URI and equals UriMatcher.NO_MATCH, so it never
        // equals ACCESS.
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI(authority, "*/*", ACCESS);
        contentUri = Uri.parse("content://" + authority);
    }

    public int delete(Uri uri, String str, String[] strArr) {
        if (uriMatcher.match(uri) != ACCESS) {
            throw new IllegalArgumentException("Unsupported uri " + uri);
        }
		// Any matching URI clears all preferences, whatever key the path names, and the returned
		// count is always 0.
		PreferenceManager.getDefaultSharedPreferences(this.getContext().getApplicationContext()).edit().clear().commit();
        return 0;
    }

    public String getType(Uri uri) {
        return "vnd.android.cursor.item/vnd." + authority + ".item";
    }

    public Uri insert(Uri uri, ContentValues contentValues) {
        if (uriMatcher.match(uri) != ACCESS) {
            throw new IllegalArgumentException("Unsupported uri " + uri);
        }
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext()).edit();
        // Keys come from the ContentValues, not the URI path, and each value goes to the put for
        // its type.
        for (Map.Entry<String, Object> entry : contentValues.valueSet()) {
            Object value = entry.getValue();
            String toString = entry.getKey();
            if (value == null) {
                edit.remove(toString);
            } else if (value instanceof String) {
                edit.putString(toString, (String) value);
            } else if (value instanceof Boolean) {
                edit.putBoolean(toString, ((Boolean) value).booleanValue());
            } else if (value instanceof Long) {
                edit.putLong(toString, ((Long) value).longValue());
            } else if (value instanceof Integer) {
                edit.putInt(toString, ((Integer) value).intValue());
            } else if (value instanceof Float) {
                edit.putFloat(toString, ((Float) value).floatValue());
            } else {
                // Throwing before apply discards the whole batch, so nothing from this insert is
                // written.
                throw new IllegalArgumentException("Unsupported type " + uri);
            }
        }
        // apply persists asynchronously; no row URI is returned.
        edit.apply();
        return null;
    }

    public boolean onCreate() {
        if (uriMatcher == null) {
            getContext();
            init();
        }
        return true;
    }

    public Cursor query(Uri uri, String[] strArr, String str, String[] strArr2, String str2) {
        if (uriMatcher.match(uri) != ACCESS) {
            throw new IllegalArgumentException("Unsupported uri " + uri);
        }
		// Segment 0 is the key, which also names the cursor's single column, and segment 1 is the
		// type name.
		String string = uri.getPathSegments().get(0);
		String string2 = uri.getPathSegments().get(1);
        MatrixCursor matrixCursor = new MatrixCursor(new String[]{string});
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext().getApplicationContext());
        // A missing key gives an empty cursor, so readers keep their own default.
        if (!defaultSharedPreferences.contains(string)) {
            return matrixCursor;
        }
        Object valueOf;
        MatrixCursor.RowBuilder newRow = matrixCursor.newRow();
        if ("string".equals(string2)) {
            valueOf = defaultSharedPreferences.getString(string, null);
        } else if ("boolean".equals(string2)) {
            // Booleans are sent as 1 or 0.
            valueOf = defaultSharedPreferences.getBoolean(string, false) ? 1 : 0;
        } else if ("long".equals(string2)) {
            valueOf = defaultSharedPreferences.getLong(string, 0);
        } else if ("integer".equals(string2)) {
            valueOf = defaultSharedPreferences.getInt(string, 0);
        } else if ("float".equals(string2)) {
            valueOf = defaultSharedPreferences.getFloat(string, 0.0f);
        } else {
            throw new IllegalArgumentException("Unsupported type " + uri);
        }
        newRow.add(valueOf);
        return matrixCursor;
    }

    public int update(Uri uri, ContentValues contentValues, String str, String[] strArr) {
        // Writes go through insert; updates always throw.
        throw new UnsupportedOperationException();
    }

    public static class PreferenceAccess {
        private Context context;

        PreferenceAccess(Context context) {
            this.context = context;
        }

        public PreferenceEditor edit2() {
            return new PreferenceEditor(this.context);
        }

        /**
         * Returns column 0 of the first row, or i when the cursor is null or empty; e.g.
         * getInt("count", 5) yields 5 while count is unset.
         */
        public int getInt(String str, int i) {
            Cursor query = this.context.getContentResolver().query(MultiProcessPreferencesProvider.buildUri(this.context, str, "integer"), null, null, null, null);
            if (query != null) {
                if (query.moveToFirst()) {
                    i = query.getInt(0);
                }
                query.close();
            }
            return i;
        }
    }

    public static class PreferenceEditor {
        private ContentValues values;

        PreferenceEditor(Context context) {
            this.values = new ContentValues();
        }

        public PreferenceEditor putInt(String str, int i) {
            // Adds to this editor's ContentValues and returns the same editor for chaining.
            values.put(str, i);
            return this;
        }
    }
}

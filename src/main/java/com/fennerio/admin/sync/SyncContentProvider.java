/*
 * Empty content provider. onCreate reports success so the provider loads; query, getType and
 * insert return null, and delete and update report zero rows affected.
 */
package com.fennerio.admin.sync;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * The provider of the sync adapters' authorities (messages, medication, health). It holds no data:
 * the adapters work on the server and their own stores, but Android runs a sync adapter only when a
 * provider holds its authority.
 */
public class SyncContentProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // True marks the provider as loaded successfully; returning false would report that it
        // failed to start.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

/*
 * Stores and reads string settings for content resolver calls, in the private SharedPreferences
 * file "settings", keyed by the URI's last path segment. query answers a one-column cursor with
 * one row when the key exists and no rows otherwise, and insert writes or replaces the value.
 */
package com.telbero.android.controller.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/** The app's key/value settings in SharedPreferences: content://AUTHORITY/settings/KEY, one column "value". */
public class SGClientContentProvider extends ContentProvider {

    public static String getAuthority() {
        return "com.telbero.android.app10770.provider";
    }

    @Override
    public boolean onCreate() {
        // Nothing to prepare, since each call opens the preferences itself.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"value"});
        String value = getContext().getSharedPreferences("settings", Context.MODE_PRIVATE).getString(uri.getLastPathSegment(), null);
        if (value != null) {
            cursor.addRow(new Object[] {value});
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // putString replaces any earlier value, so insert also serves as update; commit writes
        // synchronously, so a query right after sees the new value.
        getContext().getSharedPreferences("settings", Context.MODE_PRIVATE).edit()
                .putString(uri.getLastPathSegment(), values.getAsString("value")).commit();
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}

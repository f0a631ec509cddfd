// Stand-in for the remotepreferences library (not served by Maven Central): a ContentProvider that exposes
// named SharedPreferences files to other processes. Uri: content://<authority>/<prefName>/<key>.
// query answers columns key, type, value; insert/update put the ContentValues key, type, value; delete removes
// a key, or the whole file when the uri names no key.
package com.ralsanex.chat.remotepreferences;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class RemotePreferenceProvider extends ContentProvider {

    public static final String COLUMN_KEY = "key";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_VALUE = "value";

    public static final int TYPE_NULL = 0;
    public static final int TYPE_STRING = 1;
    public static final int TYPE_INT = 2;
    public static final int TYPE_LONG = 3;
    public static final int TYPE_BOOLEAN = 4;

    private final String mAuthority;
    private final List<String> mPrefNames;

    public RemotePreferenceProvider(String authority, String[] prefNames) {
        mAuthority = authority;
        mPrefNames = Arrays.asList(prefNames);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    private SharedPreferences prefs(Uri uri) {
        if (!mAuthority.equals(uri.getAuthority()) || uri.getPathSegments().isEmpty()
                || !mPrefNames.contains(uri.getPathSegments().get(0))) {
            throw new IllegalArgumentException("Unknown preferences uri " + uri);
        }
        return getContext().getSharedPreferences(uri.getPathSegments().get(0), 0);
    }

    private static String key(Uri uri) {
        return uri.getPathSegments().size() > 1 ? uri.getPathSegments().get(1) : null;
    }

    private static int typeOf(Object value) {
        if (value instanceof String) return TYPE_STRING;
        if (value instanceof Integer) return TYPE_INT;
        if (value instanceof Long) return TYPE_LONG;
        if (value instanceof Boolean) return TYPE_BOOLEAN;
        // Float and string-set values fall to TYPE_NULL here, so query reports them with no type
        // of their own, unlike the remotepreferences library, which has types for them.
        return TYPE_NULL;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Map<String, ?> all = prefs(uri).getAll();
        String key = key(uri);
        MatrixCursor cursor = new MatrixCursor(new String[]{COLUMN_KEY, COLUMN_TYPE, COLUMN_VALUE});
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            if (key == null || key.equals(entry.getKey())) {
                Object value = entry.getValue();
                cursor.addRow(new Object[]{entry.getKey(), typeOf(value),
                        value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        update(uri, values, null, null);
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SharedPreferences.Editor editor = prefs(uri).edit();
        String key = values.getAsString(COLUMN_KEY);
        switch (values.getAsInteger(COLUMN_TYPE)) {
            case TYPE_STRING:
                editor.putString(key, values.getAsString(COLUMN_VALUE));
                break;
            case TYPE_INT:
                editor.putInt(key, values.getAsInteger(COLUMN_VALUE));
                break;
            case TYPE_LONG:
                editor.putLong(key, values.getAsLong(COLUMN_VALUE));
                break;
            case TYPE_BOOLEAN:
                editor.putBoolean(key, values.getAsBoolean(COLUMN_VALUE));
                break;
            default:
                editor.remove(key);
        }
        editor.commit();
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String key = key(uri);
        SharedPreferences.Editor editor = prefs(uri).edit();
        if (key == null) {
            editor.clear();
        } else {
            editor.remove(key);
        }
        editor.commit();
        return 1;
    }
}

package provider;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

/**
 * Looks up single keys in the key/value content provider at CONTENT_URI.
 */
public class ContentQueryHelper {
    public static final Uri CONTENT_URI = Uri.parse("content://geo.net.keyvalue/entries");

    /** The value stored under key, or null when the provider holds no such key. */
    public static String lookup(ContentResolver resolver, String key) {
        Cursor cursor = resolver.query(CONTENT_URI, new String[]{"value"}, "key = ?", new String[]{key}, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}

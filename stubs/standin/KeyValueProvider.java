/*
 * Stand-in for the other app's key/value content provider, which can't be had here: it stores the
 * rows inserted into it, each with the columns "key" and "value", and answers a query with all of
 * them, or with the rows whose key is the selection argument when one is given.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class KeyValueProvider extends ContentProvider {
    private final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        rows.add(new ContentValues(values));
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            if (selectionArgs == null || selectionArgs[0].equals(row.getAsString("key"))) {
                Object[] columns = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    columns[i] = row.get(projection[i]);
                }
                cursor.addRow(columns);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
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

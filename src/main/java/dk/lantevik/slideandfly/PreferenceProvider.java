/*
 * Content provider that exposes every entry of the default shared preferences for the provider's
 * context as rows of a cursor. Each query ignores its URI, projection, selection and sort order.
 * It returns one row per key, holding the key, the value as text, and the ordinal of its
 * ColumnTypes constant, which tells readers how to parse the text back. The write methods change
 * nothing and report no rows affected.
 */
package dk.lantevik.slideandfly;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.util.Map;

public class PreferenceProvider extends ContentProvider {
    public static final String[] columnNames = {"KEY", "VALUE", "TYPE"};

    /**
     * Ordinals are written to the TYPE column, so reordering these constants changes the type ids
     * that readers receive.
     */
    public enum ColumnTypes {
        Long,
        Int,
        String,
        Boolean,
        Float
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final MatrixCursor cursor = new MatrixCursor(columnNames);

        final Context context  = getContext();

        Map<String, ?> prefs = PreferenceManager.getDefaultSharedPreferences(context).getAll();
        for (String key : prefs.keySet()) {
            MatrixCursor.RowBuilder builder = cursor.newRow();

            Object value = prefs.get(key);
            builder.add(key);
            builder.add(value.toString());
            int typeId = getColumnType(value);
            builder.add(typeId);
        }

        return cursor;
    }

    /**
     * A preference of any other type, such as a string set, throws and aborts the whole query.
     */
    private int getColumnType(Object value) {
        int typeId;

        if (value instanceof Long)
            typeId = ColumnTypes.Long.ordinal();
        else if (value instanceof Integer) {
            typeId = ColumnTypes.Int.ordinal();
        } else if (value instanceof String) {
            typeId = ColumnTypes.String.ordinal();
        } else if (value instanceof Boolean) {
            typeId = ColumnTypes.Boolean.ordinal();
        } else if (value instanceof Float) {
            typeId = ColumnTypes.Float.ordinal();
        } else
            throw new RuntimeException("error: " + value);

        return typeId;
    }

    @Override
    public String getType(Uri uri) {
        return "";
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

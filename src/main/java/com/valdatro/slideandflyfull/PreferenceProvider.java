/*
 * Exposes this app's default shared preferences to other apps as a read-only cursor with one row
 * per stored entry. getPrefsUri builds the content address from the free_package_name string plus
 * ".prefs", and query copies every preference into a MatrixCursor with KEY, VALUE and TYPE
 * columns; insert, update, delete and getType do nothing.
 */
package com.valdatro.slideandflyfull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.preference.PreferenceManager;

import java.util.Map;

public class PreferenceProvider extends ContentProvider {
	public static final String[] COLUMNS = new String[]{"KEY", "VALUE", "TYPE"};
	
	public static Uri getPrefsUri(Context context)
	{
		String base = context.getResources().getString(R.string.free_package_name);
		return Uri.parse("content://" + base + ".prefs");
	}


	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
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
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Projection, selection and sort order are ignored, and every preference is returned in
		// the map's iteration order.
		MatrixCursor cursor = new MatrixCursor(COLUMNS);
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
		Map<String,?> map = preferences.getAll();
		for (String key : map.keySet()) {
			MatrixCursor.RowBuilder row = cursor.newRow();
			Object value = map.get(key);
			row.add(key);
			// VALUE always holds the string form, and readers rebuild the typed value from TYPE;
			// for example, an Integer 7 becomes the row (key, "7", 1).
			row.add(value.toString());
			int columnType = 0;
			if (value instanceof Long)
				columnType = ColumnTypes.Long.ordinal();
			else if (value instanceof Integer)
				columnType = ColumnTypes.Int.ordinal();
			else if (value instanceof String)
				columnType = ColumnTypes.String.ordinal();
			else if (value instanceof Boolean)
				columnType = ColumnTypes.Boolean.ordinal();
			else if (value instanceof Float)
				columnType = ColumnTypes.Float.ordinal();
			else
				throw new RuntimeException("error: " + value);
			row.add(columnType);
		}
		
		return cursor;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

	/**
	 * Type codes written to the TYPE column, by ordinal.
	 */
	public enum ColumnTypes {
		Long, Int, String, Boolean, Float
	}

}

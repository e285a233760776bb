/*
 * Serves one SQLite table of notes with no URI matching: every call works on the whole table
 * whatever URI is passed, and selection, values and sort order go straight to SQLiteDatabase. The
 * helper only opens the database on the first query or write, creating the table at that point.
 */
package com.telvavo.launcher_learn;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The notes provider over SQLite. cur is the cursor its callers keep from their last query.
 */
public class NotePadProvider extends ContentProvider {
	public static Cursor cur;

	private static final String TABLE = "notes";

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, "note_pad.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table " + TABLE + " (" + NotePad.Notes._ID + " integer primary key,"
					+ NotePad.Notes.TITLE + " text," + NotePad.Notes.NOTE + " text,"
					+ NotePad.Notes.CREATED_DATE + " integer," + NotePad.Notes.MODIFIED_DATE + " integer)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	private DatabaseHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return mOpenHelper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs,
				null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.dir/vnd.telvavo.note";
	}

	@Override
	public Uri insert(Uri uri, ContentValues initialValues) {
		ContentValues values = new ContentValues(initialValues);
		// One timestamp serves both columns, so a new row's created and modified times are equal
		// unless the caller set them.
		Long now = System.currentTimeMillis();
		if (!values.containsKey(NotePad.Notes.CREATED_DATE)) {
			values.put(NotePad.Notes.CREATED_DATE, now);
		}
		if (!values.containsKey(NotePad.Notes.MODIFIED_DATE)) {
			values.put(NotePad.Notes.MODIFIED_DATE, now);
		}
		// Passing NOTE as the null-column hack lets empty values still insert a row with a null
		// note; a failed insert returns -1, which then becomes the id at the end of the returned
		// URI.
		long rowId = mOpenHelper.getWritableDatabase().insert(TABLE, NotePad.Notes.NOTE, values);
		return ContentUris.withAppendedId(NotePad.Notes.CONTENT_URI, rowId);
	}

	@Override
	public int delete(Uri uri, String where, String[] whereArgs) {
		// A null where deletes every row, and the result is the number of rows removed; update
		// below follows the same rule for changed rows.
		return mOpenHelper.getWritableDatabase().delete(TABLE, where, whereArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		return mOpenHelper.getWritableDatabase().update(TABLE, values, where, whereArgs);
	}
}

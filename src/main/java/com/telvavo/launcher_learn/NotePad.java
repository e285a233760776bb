/*
 * Names the notes provider's authority, content URI and column names, shared by the provider and
 * by every caller that reads or inserts notes; _ID comes from BaseColumns.
 */
package com.telvavo.launcher_learn;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Contract of the notes provider: settings and licence notes as title/note pairs.
 */
public final class NotePad {
	public static final String AUTHORITY = "com.telvavo.provider.NotePad";

	public static final class Notes implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/notes");
		public static final String TITLE = "title";
		public static final String NOTE = "note";
		public static final String CREATED_DATE = "created";
		public static final String MODIFIED_DATE = "modified";
	}
}

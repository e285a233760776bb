/*
 * Holds the screen width and height in one lazily created shared instance. GetScreenSize first
 * reads the default display's size, then replaces each value with an integer stored in the notes
 * provider under a matching title. If the lookup or the parse fails, the display value is kept.
 * The context must be an Activity.
 */
package com.telvavo.launcher_learn;

import android.app.Activity;
import android.content.Context;

public class DisplaySet {
	private static DisplaySet display;
	private Context mContext;
	public int screen_width;
	public int screen_height;
	
	public DisplaySet(Context context){
		mContext =context;
	}
	/**
	 * Only the first caller's context is kept. Contexts passed in later calls are ignored.
	 */
	public static DisplaySet getInstance(Context context){
		if(display ==null)
			display = new DisplaySet(context);
		return display;
	 }

	//全局参数
		public void GetScreenSize() {
			screen_width=((Activity) mContext).getWindowManager()
					.getDefaultDisplay().getWidth();
			 screen_height=((Activity) mContext).getWindowManager()
					.getDefaultDisplay().getHeight();
			String[] COLUMN= new String[]{"title", "note"};
			try {
				// If no note matches, moveToFirst returns false and the read throws. The catch
				// then leaves the display width in place. A note of "1280" would set the width to
				// 1280.
				NotePadProvider.cur = ((Activity) mContext).managedQuery(NotePad.Notes.CONTENT_URI, COLUMN, "title=?",
						new String[]{"屏幕宽度"}, null);
				NotePadProvider.cur.moveToFirst();
				screen_width = Integer.parseInt(NotePadProvider.cur.getString(NotePadProvider.cur.getColumnIndex("note")));
			} catch (Exception e) {
				System.err.print(e);
			}
			try {
				// Works the same as the width lookup, but uses the height title and the height
				// field.
				NotePadProvider.cur = ((Activity) mContext).managedQuery(NotePad.Notes.CONTENT_URI, COLUMN, "title=?",
						new String[]{"屏幕高度"}, null);
				NotePadProvider.cur.moveToFirst();
				screen_height = Integer.parseInt(NotePadProvider.cur.getString(NotePadProvider.cur.getColumnIndex("note")));
			} catch (Exception e) {
				System.err.print(e);
			}
		
		}

	
}

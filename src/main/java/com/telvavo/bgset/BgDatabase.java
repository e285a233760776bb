/*
 * Opens theme.db in a given folder as an SQLite database holding one table, subor_theme, with _id,
 * name and pic columns. Each public method opens the database itself, and insert, update and
 * updateTable close it before returning. mDatabase only keeps the most recently opened handle.
 * BackgroundSet reads through seek and writes through insertUpdate.
 */
package com.telvavo.bgset;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class BgDatabase extends SQLiteOpenHelper{

	private static final String TAG = "BgDatabase";
	
	private static final String DB_NAME = "theme.db";
	
	/**
	 * The shown callers match rows on name and never put an _id value.
	 */
	private static final String CREATE_TABLE_USER = "create table if not exists subor_theme(" +
			BgDatabase.TABLE_ID +" int primary key," +
			BgDatabase.TABLE_NAME + " varchar(100)," +
			BgDatabase.TABLE_PIC + " varchar(100))";

	
	
	private SQLiteDatabase mDatabase;
	
	public static final String SUBOR_THEME = "subor_theme";
	public static final String TABLE_ID = "_id";
	public static final String TABLE_NAME = "name";
	public static final String TABLE_PIC = "pic";
	
	public BgDatabase(Context context,String path) {
		// Schema version 3; onUpgrade does nothing, so a file with an older version keeps its
		// tables as they are.
		super(context, path+"/"+DB_NAME, null, 3);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		mDatabase = db;
		mDatabase.execSQL(CREATE_TABLE_USER);
	}
	
	@Override
	public void onOpen(SQLiteDatabase db) {
		mDatabase = db;
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
		
	}
	
	/**
	 * 
	 * @param tableName
	 * @param mValues
	 * @param por
	 *            : 入口参数 一般为表中主键
	 * @return :返回值 若为-1，查询失败，若为-2，更新成功,若为0表插入成功
	 */
	public int insertUpdate(String tableName, ContentValues mValues, String por) {
		// Looks for a row whose por column equals mValues' value for por: if found it updates the
		// row and returns -2, otherwise it inserts and returns 0. mValues must hold a por key, or
		// toString is called on null. For example, por "name" with value "bg_pic" updates that
		// single row.
		int ok;
		mDatabase = this.getWritableDatabase();
		String user_id = mValues.get(por).toString();// 参数化查询
		String conditionString = por + "=?";
		String sql = "select " + por + " from " + tableName + " where "
				+ conditionString;
		Cursor cursor = mDatabase.rawQuery(sql, new String[] { user_id });
		if (cursor == null) {
			Log.d(TAG, "insertOrUpdate 数据库查询失败");
			ok = -1;
		} else {
			if (cursor.moveToFirst()) {
				cursor.close();
				this.mDatabase.update(tableName, mValues,
						conditionString, new String[] { user_id });
				mDatabase.close();
				ok = -2;
			} else {
				cursor.close();
				this.insert(tableName, mValues);
				ok = 0;
			}
		}
		return ok;
	}

	/**
	 * Returns a cursor positioned on the first row, or null when the table is empty or anything
	 * throws; the caller must close it.
	 */
	public Cursor seek(String tableName,String column){
		Cursor cursor;
        String sql;
        try {
            mDatabase = this.getReadableDatabase();
            sql = "select "+column+" from "+ tableName;
            cursor = mDatabase.rawQuery(sql,null);
            if(!cursor.moveToFirst()){//当数据库没有数据时
                cursor.close();
                cursor = null;
            }
        } catch (Exception e) {   
            e.printStackTrace();
            System.err.println();
            cursor =null;
        }      
        
        return cursor;
	}

	public void insert(String string, ContentValues mValues) {
		mDatabase = this.getWritableDatabase();
		this.mDatabase.insert(string, null, mValues);
		mDatabase.close();
	}
	
	/**
	 * Uses the same keying as insertUpdate but does not check for an existing row first, so a
	 * missing row means nothing changes.
	 */
	public void update(String tableName,ContentValues mValues,String des){
		mDatabase = this.getWritableDatabase();
	
		String user_id = mValues.get(des).toString();// 参数化查询
		String conditionString = des + "=?";
		
		this.mDatabase.update(tableName, mValues, conditionString, new String[] { user_id });
		mDatabase.close();
	}
	
	/**
	 * str1 and str2 are placed unchanged into the SQL as the SET and WHERE clauses.
	 */
	public void updateTable(String tableName,String str1,String str2){
		mDatabase=this.getWritableDatabase();
		String SQL="update ";
		SQL=SQL+tableName+" set "+str1+" where "+str2;
		mDatabase.execSQL(SQL);
		mDatabase.close();
	}
}

/*
 * Manages one SQLite file, created at schema version 2, that holds a single shortcut table: id,
 * name, package, class, icon name, x, y, screen and type, plus a version code. Each method fetches
 * a readable or writable database again and stores it in mDatabase, and close() closes whatever
 * handle was stored last. The insert helpers first look for a row with the same key values and
 * report the outcome as 0 for inserted, -2 for already present (or updated) and -1 when the query
 * returned null. Query methods return open cursors, and the caller must close them.
 */
package com.telvavo.launcher_learn;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper{
	private SQLiteDatabase mDatabase;
	/**
	 * The same name is passed to the superclass and to deleteDatabase, so both refer to the same
	 * file.
	 */
	private static final String DB_NAME="camer_game.db";
	private static final String TAG="BgDatabase";
	public static final String DB_NAME_PATH="";
	public static final String SUBOR_CAMERA_GAMES="camera_game_shortcut";
	public static final String TABLE_ID="_id";
	public static final String TABLE_NAME="name";
	public static final String TABLE_PACKAGE="pkg";
	public static final String TABLE_CLASS="cls";
	public static final String TABLE_X="x";
	public static final String TABLE_Y="y";
	public static final String TABLE_SCREEN="screen_num";
	public static final String TABLE_TYPE="type";
	public static final String TABLE_VCODE="vcode";
	public static final String TABLE_ICONDRAWNAME="icon_draw_name";
	/**
	 * "int primary key" is not SQLite's "integer primary key", so _id is not a rowid alias and is
	 * never filled in automatically. Callers must supply it.
	 */
	private static final String CREATE_TABLE_USER = "create table if not exists "
		    + SUBOR_CAMERA_GAMES + "("
		    + TABLE_ID + " int primary key,"
		    + TABLE_NAME + " varchar(50),"
		    + TABLE_PACKAGE + " varchar(50),"
		    + TABLE_CLASS + " varchar(50),"
		    + TABLE_ICONDRAWNAME + " varchar(50),"
		    + TABLE_X + " int,"
		    + TABLE_Y + " int,"
		    + TABLE_SCREEN + " int,"
		    + TABLE_TYPE + " int,"
		    + TABLE_VCODE + " int)";

    public DBHelper(Context  context){
        // Version 2 is handed to SQLiteOpenHelper, which calls onCreate only when the database
        // file is new.
        super(context,DB_NAME,null,2);
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		// "if not exists" makes a repeated create harmless.
		mDatabase = db;
		//建表语句
		mDatabase.execSQL(CREATE_TABLE_USER);		
	}

	@Override
	public void onOpen(SQLiteDatabase db) {

		// Storing the handle here lets close() close it even if no helper method has opened the
		// database yet.
		mDatabase = db;
	}
	/**
	 * 修改数据库
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	public void insert(String tableName,ContentValues c){
			  	mDatabase = this.getWritableDatabase();
				//第二个参数：当values中的键为null时，需为该列指定一个名称
				mDatabase.insert(tableName,null,c);
			}
	
	/**
	 * c must contain values for both key columns. Otherwise c.get returns null and toString
	 * throws. For keys "pkg" and "cls", the check is "select pkg,cls from T where pkg=? and
	 * cls=?". A row matching both keys returns -2 and nothing is written.
	 */
	public int insertNotUpdate(String tableName,ContentValues c,String keyname,String keyname2){
			  	mDatabase = this.getWritableDatabase();
			  	String keyword = c.get(keyname).toString();
			  	String keyword2 = c.get(keyname2).toString();
				String where = keyname + "=?"
						+ " and " + keyname2 + "=?";
				String SQL = "select "+ keyname + "," + keyname2 +" from " +  tableName + " where " + where;
				Cursor cursor = mDatabase.rawQuery( SQL , new String[]{keyword, keyword2});
				int res = -1;
				if (cursor == null) {
					Log.d(TAG, "insertOrUpdate 数据库查询失");
				} else if (cursor.moveToFirst()) {
					 res = -2;
				} else {
					insert(tableName,c);
					res = 0;
				}
				if (cursor != null) {
					cursor.close();
				}
				return res;
		
			}
	/**
	 * A single-key form of the check above: if any row already has this key value, it returns -2
	 * without inserting.
	 */
	public int insertNotUpdate(String tableName,ContentValues c,String keyname){
		  	mDatabase = this.getWritableDatabase();
		  	String keyword = c.get(keyname).toString();
			String where = keyname + "=?";
			String SQL = "select "+ keyname +" from " +  tableName + " where " + where;
			Cursor cursor = mDatabase.rawQuery( SQL , new String[]{keyword});
			int res = -1;
			if (cursor == null) {
				Log.d(TAG, "insertOrUpdate 数据库查询失败");
			} else if (cursor.moveToFirst()) {
				res = -2;
			} else {
				insert(tableName,c);
				res = 0;
			}
			if (cursor != null) {
				cursor.close();
			}
			return res;
	
		}
	
	/**
	 * When the key already exists, every row with that key value is overwritten with all of c's
	 * columns, and the method returns -2. Otherwise it inserts and returns 0.
	 */
	public int insertOrUpdate(String tableName,ContentValues c,String keyname){
					  	mDatabase = this.getWritableDatabase();
					  	String keyword = c.get(keyname).toString();
						String where = keyname + "=?";
						String[] whereArgs = new String[]{keyword};
						String SQL = "select "+ keyname +" from " +  tableName + " where " + where;
						Cursor cursor = mDatabase.rawQuery( SQL , whereArgs);
						int res = -1;
						if (cursor == null) {
							Log.d(TAG, "insertOrUpdate " + "  数据库查询失败");
						} else if (cursor.moveToFirst()) {
							mDatabase.update(tableName, c, where, whereArgs);
							 res = -2;
						} else {
							insert(tableName,c);
							res = 0;
						}
						// The cursor is closed on every path before the status code is returned.
						if (cursor != null) {
							cursor.close();
						}
						return res;
				
					}
	public void insert(String cSql){
	  	mDatabase = this.getWritableDatabase();
		mDatabase.execSQL(cSql);
	}
	/**
	 * Reads every row of the table, with no filter, in the given order.
	 */
	public Cursor query(String table,String[] columns,String orderby){
		mDatabase = this.getReadableDatabase();
		return mDatabase.query(table,columns, null, null, null, null,orderby);
	}
	/**
	 * Returns all columns of the rows where key equals whereval. The value is bound as an
	 * argument, not placed in the SQL text.
	 */
	public Cursor query(String table,String key,String whereval){
		mDatabase = this.getReadableDatabase();
		return mDatabase.query(table, null, key+"=?", new String[]{String.valueOf(whereval)}, null, null, null);
	}

	/**
	 * The argument is a complete SQL statement, not only a where clause.
	 */
	public Cursor query(String wherekey){
		mDatabase = this.getReadableDatabase();
		return mDatabase.rawQuery(wherekey, null);
	}
	public boolean existInDB(String table,String key,String whereval){
		mDatabase = this.getReadableDatabase();
		Cursor cor= mDatabase.query(table, null, key+"=?", new String[]{String.valueOf(whereval)}, null, null, null);
		// True if at least one row matches.
		boolean result = cor.moveToFirst();
		cor.close();
		return result;
	}
	public SQLiteDatabase getWritableDB(){
		return  this.getWritableDatabase();
	}
	public SQLiteDatabase getReadableDB(){
		return this.getReadableDatabase();
	}
	public void dropTable(String tableName){
		mDatabase = this.getReadableDatabase();
		// "if exists" means a table that is already missing causes no error.
		mDatabase.execSQL("drop table if exists "+tableName);
	}
	/**
	 * 关闭数据库
	 */
	public void close(){
		// mDatabase is null only when no method has opened the database yet.
		if(mDatabase!=null){
			mDatabase.close();
		}
	}
	
	public void updateTable(String tableName,ContentValues v,String whereKey,String[] args){
		mDatabase = this.getWritableDatabase();
		mDatabase.update(tableName, v, whereKey, args);
	}
	/**
	 * Builds "update T set A where B" by plain concatenation, so both fragments must already be
	 * valid SQL.
	 */
	public void updateTable(String tableName, String setTableInfo, String whereKeyVal) {
		mDatabase = this.getWritableDatabase();
		String sql="update ";
		sql+=tableName+" set "+setTableInfo+" where "+whereKeyVal;
		mDatabase.execSQL(sql);
	}
	
	public void updateTable(String sql) {
		mDatabase = this.getWritableDatabase();
		mDatabase.execSQL(sql);
	}
	public void deleteTableContent(String tableName,String whereKey,String whereVal){
		mDatabase = this.getWritableDatabase();
		String where = whereKey+"=?";
		String sql = "delete from "+tableName+" where "+where;
		// Only whereVal is bound as an argument. The table and column names are placed directly
		// into the SQL text.
		mDatabase.execSQL(sql, new Object[]{String.valueOf(whereVal)});
	}
	public void deleteTableContent(String tableName,String whereStr){
		mDatabase = this.getWritableDatabase();
		String sql = "delete from "+tableName+" where "+whereStr;
		mDatabase.execSQL(sql);
	}
	public void deleteTableContent(String sql){
		mDatabase = this.getWritableDatabase();
		mDatabase.execSQL(sql);
	}
	/**
	 * Returns true only when the table exists and holds at least one row. An empty table gives
	 * false, and so does a missing one, because the query throws and the exception is caught.
	 */
	public boolean tabIsExist(String tabName){
		   boolean result = false;
		   if(tabName == null){
		    return false;
		   }
		   try {
		    mDatabase = this.getReadableDatabase();
		    String sql ="select count(*) from " + tabName;
		    Cursor cursor = mDatabase.rawQuery(sql, null);
		    if(cursor.moveToNext()){
		     int count = cursor.getInt(0);
		     if(count>0){
		      result = true;
		     }
		    }
		    cursor.close();
		   } catch (Exception e) {
		   }     
		   return result;   
	}
	public boolean deleteDatabase(Context context) {
		// Removes the entire database file named by DB_NAME, not just the table.
		return context.deleteDatabase(DB_NAME);
	}
	
}

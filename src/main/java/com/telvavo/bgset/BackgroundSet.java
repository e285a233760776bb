/*
 * Picks the launcher background and lets the user choose a new one. The constructor makes sure the
 * BgPic folder on external storage and its theme.db file exist, then builds the adapter, progress
 * dialog and database helper around the shared BgInfoList. setBgBitmap reads the saved picture
 * name from the subor_theme table and loads that file, using the built-in bitmap when storage is
 * not mounted or the file will not load. getBgPic shows a spinner and fills the list on a worker
 * thread, then messages mHandler, which builds the grid dialog and shows it. A tap in the grid
 * saves the chosen name and passes its bitmap to the Launcher.
 */
package com.telvavo.bgset;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.telvavo.launcher_learn.Launcher;
import com.telvavo.launcher_learn.R;
import com.telvavo.launcher_learn.Utilities;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;

public class BackgroundSet {

	/**
	 * Shared by reference with CnAdpater: the worker thread fills it and the grid reads the same
	 * list, so any change here changes what the grid shows.
	 */
	private ArrayList<BgInfo> BgInfoList = new ArrayList<BgInfo>();
	private static final String DEFAULT_BG_NAME = "DefaultInternalBg"; 
	private static final String FILE_TYPE_JPG = ".jpg";
	private static final String FILE_TYPE_PNG = ".png";
	/**
	 * Caps the entries loaded from the folder (PNGs first, then JPGs); the built-in entry is not
	 * counted, so the list holds at most 16 items.
	 */
	private static final int PicMax = 15;
	
	private String BgPicPath;
	private File path;
	private File themeDbFile;
	
	private Bitmap DefaultBitmap;
	private Bitmap mBgBitmap;
	
	private ProgressDialog mProcessBar;
	private CnAdpater mAdpater;
	private Context mContext;
	
	private GridView mGridView;
	private AlertDialog.Builder mBuilder;
	private AlertDialog mGridDialog;
	private BgDatabase mBgDatabase;
	
	private File[] pngFiles;
	private File[] jpgFiles;
	
	public BackgroundSet(Context mContext){
		this.mContext = mContext;
		DefaultBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.launcher_bg_primary);
		init();
	}
	 
	private void init(){
		// The pictures and theme.db share this folder, which is why BgDatabase is given BgPicPath.
		BgPicPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/教学软件/BgPic";
		path = new File(BgPicPath);
		themeDbFile = new File(BgPicPath+"/theme.db");
		if(!path.exists()){
			path.mkdirs();
		}
		if (!themeDbFile.exists()){
			try {
				themeDbFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}		
		mAdpater = new CnAdpater(mContext, BgInfoList);
		mProcessBar = new ProgressDialog(mContext);
		mBgDatabase = new BgDatabase(mContext, BgPicPath);
	}
	
	/**
	 * pic starts as DEFAULT_BG_NAME, so an empty table both stores and uses the default.
	 */
	public void setBgBitmap(){	
		String pic = DEFAULT_BG_NAME;

		Boolean isSDPresent = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if(!isSDPresent){		
				mBgBitmap = DefaultBitmap;
		}
		else{
			// seek returns a cursor already on its first row, or null when the table is empty or
			// the query throws.
			Cursor cursor = mBgDatabase.seek(BgDatabase.SUBOR_THEME, BgDatabase.TABLE_PIC);
			if (cursor != null) {
				pic = cursor.getString(cursor.getColumnIndexOrThrow(BgDatabase.TABLE_PIC));
			}else{
				insertDefaultBgIntoDbase(pic);
			}
			if (cursor != null) {
				cursor.close();
			}
			// Closing here is safe for later writes because each BgDatabase method reopens the
			// database through getReadableDatabase or getWritableDatabase.
			mBgDatabase.close();
		
				if(!pic.equals(DEFAULT_BG_NAME)){
					Bitmap bitmap=getFromSd(BgPicPath + "/"+pic);
					// A null result means storage went away, the file is gone or it would not
					// decode; the stored name is reset so the next start goes straight to the
					// default.
					if(bitmap==null)
					{
						insertDefaultBgIntoDbase(DEFAULT_BG_NAME);
						mBgBitmap = DefaultBitmap;
					}
					else
					{
						mBgBitmap = bitmap;
					}
				}
				else{
					mBgBitmap = DefaultBitmap;
				}
		}
	}
	
	public Bitmap getBgBitmap(){
		return mBgBitmap;
	}
	
	/**
	 * Fills pngFiles and jpgFiles for the worker loop and returns true when either holds at least
	 * one file; it recreates the folder if it was removed.
	 */
	private Boolean checkHaveBgPic(){
		File temp = new File(BgPicPath);
		if(!temp.exists()){temp.mkdirs();}
		
		pngFiles = temp.listFiles(pngFilter);
		jpgFiles = temp.listFiles(jpgFilter);
		
		// listFiles gives null when the folder cannot be listed
		if(pngFiles == null || jpgFiles == null){return false;}
		if(pngFiles.length == 0 && jpgFiles.length == 0){return false;}
		else{return true;}

	}
	
	/**
	 * The spinner is shown on the calling thread before the worker starts, and it is dismissed
	 * only in mHandler.
	 */
	public void getBgPic(){
		createWaitDialog();
		new Thread(getBgPicThread).start();  
	}
	
	public Runnable getBgPicThread = new Runnable() {
		public void run() {
			// Clearing first keeps repeated opens from adding duplicates, and the built-in entry
			// always ends up at position 0.
			BgInfoList.clear();
			setDefaultBgList();		
			if(checkHaveBgPic()){
				int i;
				// i counts files examined, not entries added, so a file that fails to decode still
				// uses one of the PicMax slots; with 20 PNGs, i stops at 15.
				for(i=0;i<PicMax && i<pngFiles.length;i++){
					File file = pngFiles[i];
					String path = file.getAbsolutePath();
					String name = file.getName();
					Bitmap bitmap = getFromSd(path);
					if(path != null && name != null && bitmap != null){
						BgInfo tempItem = new BgInfo();
						tempItem.setFileName(name);
						tempItem.setFilePath(path);
						tempItem.setFileBitmap(bitmap);
						BgInfoList.add(tempItem);
					}
				}
				// When i has reached PicMax, no JPG is read.
				if(i >=PicMax){ // >= 取决于pngFile 与 jpgFile 的长度

				}else{
					int j;
					// i carries on from the PNG count, so the cap covers both types together: with
					// 10 PNGs, j runs 0..4 while i runs 10..14, and 5 JPGs are read.
					for(j=0;i<PicMax && j<jpgFiles.length;i++,j++){
						File file = jpgFiles[j];
						String path = file.getAbsolutePath();
						String name = file.getName();
						Bitmap bitmap = getFromSd(path);
						if(path != null && name != null && bitmap != null){
							BgInfo tempItem = new BgInfo();
							tempItem.setFileName(name);
							tempItem.setFilePath(path);
							tempItem.setFileBitmap(bitmap);
							BgInfoList.add(tempItem);
						}
					}
				}
			}
			
			// Sent even when the folder has no pictures, so the dialog still opens with the
			// built-in entry.
			mHandler.sendEmptyMessage(0);
		}
	};
	
	/**
	 * The entry's name "Default" is what gridItemClick stores. setBgBitmap then looks for
	 * BgPicPath/Default, and unless such a file exists it resets the stored name to
	 * DEFAULT_BG_NAME and uses DefaultBitmap.
	 */
	private void setDefaultBgList(){
		//把应用程序默认的背景图片放在这里
		Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
					Launcher.Bg_Grade_ID[Launcher.GRADE_PRIMARY]);
		BgInfo tempItem = new BgInfo();
		tempItem.setFileName("Default");
		tempItem.setFilePath("Default_Internal");
		tempItem.setFileBitmap(bitmap);
		BgInfoList.add(tempItem);
	}
	
	/**
	 * Writes bgName as the pic of the row named "bg_pic". insertUpdate matches on the name column,
	 * so repeated calls update that one row instead of adding rows.
	 */
	private void insertDefaultBgIntoDbase(String bgName){
		ContentValues contentValues = new ContentValues();
		contentValues.put(BgDatabase.TABLE_NAME, "bg_pic");
		contentValues.put(BgDatabase.TABLE_PIC, bgName);
		mBgDatabase.insertUpdate(BgDatabase.SUBOR_THEME, contentValues,BgDatabase.TABLE_NAME);
	}
	
	
	/**
	 * Decodes the file at full size. It returns null when storage is not mounted, the file does
	 * not exist or BitmapFactory cannot decode it.
	 */
	public Bitmap getFromSd(String path){
		Bitmap bitmap = null;
		Boolean isSDPresent = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
		if(isSDPresent){
			File mfile = new File(path);
			if(mfile.exists()){
				bitmap = BitmapFactory.decodeFile(path);
			}
		}
		return bitmap;
	}
	
	/**
	 * The name is lower-cased before the suffix check, so ".PNG" and ".Png" also match.
	 */
	private FileFilter pngFilter = new FileFilter() {    
        public boolean accept(File file) { 
        	return file.getName().toLowerCase().endsWith(FILE_TYPE_PNG);//系统范畴的大小写忽略
        }  
    };
    private FileFilter jpgFilter = new FileFilter() {    
        public boolean accept(File file) { 
        	return file.getName().toLowerCase().endsWith(FILE_TYPE_JPG);//系统范畴的大小写忽略
        }
    };
	

	/**
	 * The dialog cannot be cancelled, so it stays up until mHandler dismisses it.
	 */
	public void createWaitDialog() {
		mProcessBar.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProcessBar.setMessage("    载入背景图库， 请等待......    ");
		mProcessBar.setIndeterminate(false);
		mProcessBar.setCancelable(false);
		mProcessBar.show();

	}

	
    /**
     * position indexes BgInfoList directly, matching CnAdpater, whose item ids are positions.
     * mContext must be a Launcher for the cast, and only Error (not Exception) is caught.
     */
    private AdapterView.OnItemClickListener gridItemClick = new AdapterView.OnItemClickListener() {  
	 	public void onItemClick(AdapterView<?> parent, View v, int position,  
	                long id) { 
	 		mGridDialog.cancel();	 
			try{
				BgInfo appInfo = BgInfoList.get(position);
				String name = appInfo.getFileName();
				Bitmap bitmap = appInfo.getBitmap();
				insertDefaultBgIntoDbase(name);
				((Launcher) mContext).setBg(bitmap);
			}catch (Error e){

			}
	    } 
	 };
	 
	 		
	
	 /**
	  * Builds the GridView and dialog only once; later calls reuse them, and the adapter reads the
	  * refilled list by reference. The column width comes from the same itemPara row that sizes
	  * each cell.
	  */
	 void createGridview(){		
		if(mGridView == null){
			mGridView = new GridView(mContext);	
			mGridView.setAdapter(mAdpater);
		    mGridView.setOnItemClickListener(gridItemClick);
		    mGridView.setColumnWidth((int)(CnAdpater.itemPara[0][CnAdpater.ITEM_WIDTH]*Utilities.herryWidthRatio));
		    mGridView.setNumColumns(3);
		    mGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		    mGridView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
		    mGridView.setVerticalFadingEdgeEnabled(true);
		    mGridView.setFadingEdgeLength((int)(30f*Utilities.herryRatio));
		    mGridView.setVerticalScrollBarEnabled(false);
		    mGridView.setSelector(R.drawable.focus_gradview_bg);
		    mGridView.setDescendantFocusability(GridView.FOCUS_AFTER_DESCENDANTS);
		 
		    
			mBuilder = new AlertDialog.Builder(mContext);
			mBuilder.setTitle("设置背景");	
			mBuilder.setView(mGridView);	
			mGridDialog = mBuilder.create();
			mGridDialog.setIcon(android.R.drawable.ic_menu_gallery);			
		}
	 }
	 
	/**
	 * Needs createGridview to have run first, since mGridDialog is null until then. The width is
	 * 800 scaled by herryWidthRatio and is applied after show.
	 */
	void showGridDialog(){	 	 
		mGridDialog.show();
		WindowManager.LayoutParams localLayoutParams = mGridDialog.getWindow().getAttributes();
		localLayoutParams.width = (int) (800f * Utilities.herryWidthRatio);
		mGridDialog.getWindow().setAttributes(localLayoutParams);
	 }
	
    /**
     * Created without an explicit Looper, so it runs on the thread that constructed this object;
     * message 0 dismisses the spinner and shows the grid.
     */
    public Handler mHandler = new Handler() {
	 	public void handleMessage(Message msg) {      
            super.handleMessage(msg);  
            if(mProcessBar!= null){   
            	mProcessBar.dismiss();  
            }  
            switch (msg.what) {
            case 0:   
            	createGridview();	     	          
            	showGridDialog(); 
                break;  	        
            }                
        }  
     };
     
     /**
      * When no custom picture is set, mBgBitmap is this same object, so it is recycled as well.
      */
     public void Destroy(){
   	  if(!DefaultBitmap.isRecycled()){
	   		DefaultBitmap.recycle();
	   		}
   
   	  if(mBgDatabase !=null){
   		  mBgDatabase.close();
   	  }
     }
}

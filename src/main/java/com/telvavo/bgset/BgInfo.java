/*
 * Holds one background choice for the grid: a display name, the path it came from and its decoded
 * bitmap. The built-in entry uses fixed strings instead of a real file.
 */
package com.telvavo.bgset;

import android.graphics.Bitmap;

public class BgInfo {
	private String FileName;
	private String FilePath;
	private Bitmap FileBitmap;
	
	public void setFileName(String name){
		FileName = name;
	}
	public void setFilePath(String path){
		FilePath = path;
	}
	public void setFileBitmap(Bitmap bitmap){
		FileBitmap = bitmap;
	}
	
	public String getFileName(){
		return FileName;
	}
	public String getFilePath(){
		return FilePath;
	}
	public Bitmap getBitmap(){
		return FileBitmap;
	}
}

/*
 * Holds the data for one app entry: its name, package and class names, icon and version code, plus
 * the strings and type number set through its setters. Every field starts as null or 0 and keeps
 * that value until it is set; the setters only assign, with no checks.
 */
package com.telvavo.launcher_learn;

import android.graphics.drawable.Drawable;

public class PackageInformation {
	
	private String mAppName = null;
	private String mPackageName = null;
	private String mClassName = null;
	private Drawable mIcon = null;
	private int mVersionCode = 0;
	private String mHttp = null;
	private String mIconDrawName = null;
	private int mApkType = 0 ;

	
	public void setApkType(int apkType){
		mApkType = apkType;
	}
	
	
	public void setIconDrawName(String mIconDrawName) {
		this.mIconDrawName = mIconDrawName;
	}

	public void setHttp(String mHttp) {
		this.mHttp = mHttp;
	}


	/**
	 * Despite the parameter name, this stores the class name that getClassName returns.
	 */
	public void setClassName(String packageName){
		this.mClassName = packageName;
	}
	
	public void setAppName(String appName){
		this.mAppName = appName;
	}
	
	public void setPackageName(String packageName){
		this.mPackageName = packageName;
	}
	
	public void setIcon(Drawable icon){
		this.mIcon = icon;
	}
	
	public void setVersionCode(int versionCode){
		this.mVersionCode = versionCode;
	}
	
	public String getAppName(){
		return mAppName;
	}
	
	public String getPackageName(){
		return mPackageName;
	}
	
	public Drawable getIcon(){
		return mIcon;
	}
	
	public int getVersionCode(){
		return mVersionCode;
	}
	
	public String getClassName(){
		return mClassName;
	}
	
	public String getHttp(){
		return mHttp;
	}
	
	public String getIconDrawName(){
		return mIconDrawName ;
	}
	
	public int getApkType(){
		return mApkType;
	}
}

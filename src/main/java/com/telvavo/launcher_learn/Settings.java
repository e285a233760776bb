/*
 * Keeps three camera settings as integers and stores them in a text file under the external
 * storage directory. Construction makes sure the file exists, writing all-zero defaults when it is
 * missing. GetCameraAt reloads the fields from the file, and SetCameraAt rewrites the file from
 * the current fields.
 */
package com.telvavo.launcher_learn;

import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;

public class Settings {
	public int camera_num;
	public int camera_data;
	public int camera_resolution;
	
	Launcher	mLauncher;
	
	String dirPath=Environment.getExternalStorageDirectory()+"/system/etc";
	String filePath= Environment.getExternalStorageDirectory()+"/system/etc/config.txt";
	public Settings(Launcher lc)
	{
		mLauncher = lc;
		initCamer();
		
	}
	/**
	 * Acts only when the file is absent, so values already on disk are never overwritten here.
	 */
	void initCamer(){
		File file=new File(filePath);
		if(!file.exists()){
			camera_num= 0;
			camera_data= 0;
			camera_resolution= 0;
			SetCameraAt();
		}
	}
	/**
	 * Expects four "label=value" lines. The first is skipped, and the next three are parsed in
	 * order into camera_num, camera_data and camera_resolution; for example, a line ending "=2"
	 * yields 2.
	 */
	void GetCameraAt() throws IOException
	{
		initCamer();
		FileInputStream inputfile = null;
		File file=new File(filePath);
		if(file.exists()){
			inputfile=new FileInputStream(filePath);  	
		}
		BufferedReader br = new BufferedReader( new InputStreamReader(inputfile, "GBK"));
		String stemp="";

		stemp=br.readLine();
		stemp=stemp.substring(stemp.indexOf("=")+1);
		stemp=br.readLine();
		stemp=stemp.substring(stemp.indexOf("=")+1);
		camera_num = Integer.parseInt(stemp);
		stemp=br.readLine();
		stemp=stemp.substring(stemp.indexOf("=")+1);
		camera_data = Integer.parseInt(stemp);
		stemp=br.readLine();
		stemp=stemp.substring(stemp.indexOf("=")+1);
		camera_resolution = Integer.parseInt(stemp);
		br.close();
	}
	void SetCameraAt()
	{
		File f = new File(dirPath);   
		if (!f.exists()) {   
		        f.mkdirs(); 
		}
		File f2=new File(filePath);
		if(!f2.exists()){
			try {
				f2.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		try {
			// PrintStream truncates the file, so every call rewrites all four lines.
			PrintStream ps = new PrintStream(filePath);
			ps.println("机器型号=");
			ps.println("摄像头索引号[0:默认, >0:索引号]="+camera_num);
			ps.println("图像数据方向[0:左右上下, 1:右左上下, 2:左右下上, 3:右左下上]="+camera_data);
			ps.println("摄像头分辨率[0:默认, 1:320*240, 2:640*480]="+camera_resolution);
			ps.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Toast.makeText(mLauncher, " 摄像头初始设置失败  ", Toast.LENGTH_SHORT).show();
		}
	}
	
}

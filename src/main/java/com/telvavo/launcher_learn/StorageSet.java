/*
 * Builds a list of existing storage directories, keeping each one's path as found and its
 * canonical path. Paths saved as notes in a content provider are tried first. Only when none of
 * them exists does it probe a fixed list of common mount points plus the platform's external
 * storage directory. Entries are deduplicated by canonical path, so two links to one mount yield a
 * single entry.
 */
package com.telvavo.launcher_learn;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class StorageSet {

	/**
	 * AbsolutePath holds the canonical form and is the key used for deduplication.
	 */
	public class Sd_Type{
		public String RelativePath;
		public String AbsolutePath;
	}

	private Context mContext;
	
	String[] all_sd_path ={
			"/mnt/sdcard",
			"/mnt/external_sd",
			"/mnt/sdcard2",
			"/storage/sdcard1",
			"/sdcard",
			"/mnt/extSdCard",
			"/mnt/sdcard/external_sd",
			"/mnt/external1",
			"/mnt/sdcard-ext",
			"/sdcard/_ExternalSD",
			"/sdcard2",
			"/mnt/ext_card",
			"/storage/extSdCard",
			"/emmc",
			"/sdcard/external_sd",
			"/mnt/emmc",
			"/storage/sdcard0",
			
			"/mnt/sdcard/external_storage/sdcard1",
			"/mnt/extsd",

	};
	
	public ArrayList<Sd_Type> sd_path = new ArrayList<Sd_Type>();
	
	public StorageSet(Context context){

		mContext = context;
		sd_path.clear();
		find_sd_path();
	}
	
	void find_sd_path(){
		find_notepad_sd_path();
		if(sd_path.size()==0){
			find_local_sd_path();
		}
	}
	void find_notepad_sd_path(){
		final String[] columns = { "title", "note" };
		// The cursor is kept in a shared static field of NotePadProvider, and the cast requires
		// the context to be an Activity.
		NotePadProvider.cur = ((Activity) mContext).managedQuery(NotePad.Notes.CONTENT_URI, columns, "title=?", new String[] {"路径"}, null);
		if (NotePadProvider.cur != null) {
			if (NotePadProvider.cur.moveToFirst()) {
				do {
					String sPath = NotePadProvider.cur.getString(NotePadProvider.cur.getColumnIndex("note"));
					File f = new File(sPath);
					if(f.exists()){
						Sd_Type type = new Sd_Type();
						type.RelativePath = sPath;
						try {
							type.AbsolutePath = f.getCanonicalPath();
						} catch (IOException e) {
							e.printStackTrace();
						}
						int j;
						// Linear scan; j reaches the list size only when no entry has the same
						// canonical path.
						for(j=0;j<sd_path.size();j++){
							if(type.AbsolutePath.equals(sd_path.get(j).AbsolutePath)){
								break;
							}
						}
						if(j==sd_path.size()){
							sd_path.add(type);
						}
					}
				} while (NotePadProvider.cur.moveToNext());
			}
		}
	}
	void find_local_sd_path(){
		for(int i=0;i<all_sd_path.length;i++){
			// A failure on one path is ignored, and probing continues with the next.
			try{
				File f = new File(all_sd_path[i]);
				if(f.exists()){
					Sd_Type type = new Sd_Type();
					type.RelativePath = all_sd_path[i];
					type.AbsolutePath = f.getCanonicalPath();
					int j;
					for(j=0;j<sd_path.size();j++){
						if(type.AbsolutePath.equals(sd_path.get(j).AbsolutePath)){
							break;
						}
					}
					if(j==sd_path.size()){
						sd_path.add(type);
					}
				}
			}catch(Exception e){
			}
		}

		
      // Checked last, so a root already found through a fixed path is not added twice.
      String sRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
		try{
			File f = new File(sRoot);
			if(f.exists()){
				Sd_Type type = new Sd_Type();
				type.RelativePath = sRoot;
				type.AbsolutePath = f.getCanonicalPath();
				int j;
				for(j=0;j<sd_path.size();j++){
					if(type.AbsolutePath.equals(sd_path.get(j).AbsolutePath)){
						break;
					}
				}
				if(j==sd_path.size()){
					sd_path.add(type);
				}
			}

		}catch(Exception e){
		}
		
	}
}

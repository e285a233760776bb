/*
 * Looks up the launcher's apps in a remote MySQL table of APK records to find download sources and
 * newer versions, and shows the dialogs that start downloads. Each lookup (sqlSeekBubbleDataHttp,
 * sqlSeek, sqlCon) gets a result set from getResultSet, scans its rows, and fills the launcher's
 * shared mUpdateList with maps built by getHashMap. It then releases the JDBC objects through
 * destroyJdbc. The dialog buttons check isWiFiActive and mConnectOver before starting one of the
 * launcher's worker runnables on a new thread. The constructor reads the machine name once from a
 * config file.
 */
package com.telvavo.launcher_learn;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.mysql.jdbc.Connection;
import com.mysql.jdbc.Statement;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UpdateApps {
    /**
     * Holds the text after the first '=' on the config file's first line, or is empty when reading
     * fails.
     */
    private String MachineName;
    /**
     * The connection, statement and result set are shared across calls: getResultSet reuses a
     * non-null conn and stmt, and destroyJdbc nulls all three.
     */
    public	Connection conn = null;
    public	Statement stmt = null;
    public	ResultSet mRs =null;

    /**
     * Return codes of the lookup methods; sqlCon returns its own codes instead.
     */
    public static final int	SQL_RECORD_FIND = 0;
    public static final int	SQL_RECORD_ERROR = -2;
    public static final int	SQL_CONNECT_ERROR = -1;
    /**
     * getResultSet sets this to false when a query starts; while it is false, the download dialogs
     * show a wait message instead of starting a thread.
     */
    Boolean	mConnectOver=true;
    
    /**
     * Index in mLocalApkList of the package that matched the current row in sqlCon's second pass,
     * or -1 when none matched.
     */
    int num;
    static final String APK_TABLE = "apk_sdcard";
    private ArrayList<PackageInformation> mUpdateApkList;
    private ArrayList<PackageInformation> mLocalApkList;

    /**
     * Any failure while reading the config, such as a missing file or an empty first line, is
     * caught here, so MachineName becomes empty instead of failing construction.
     */
    public UpdateApps(Launcher launcher, ArrayList<PackageInformation> apkList) throws IOException{
    	 mLauncher = launcher;
         mLocalApkList = apkList;//用来更新
        try{
        GetMachineAt();
        }catch(Exception e){
        	MachineName="";
        }
    }
    
    /**
     * Prefers /system/etc/config.txt and falls back to the same path under external storage,
     * decoding it as GBK. For the line "name=ABC" the result is "ABC". A line without '=' gives
     * indexOf -1, so substring(0) keeps the whole line.
     */
    private void GetMachineAt() throws IOException	{
		FileInputStream	ff ;
		File	haveConfig = new File("/system/etc/config.txt");
		if (haveConfig.exists())
			ff = new FileInputStream("/system/etc/config.txt");
		else 
			ff = new FileInputStream(Environment.getExternalStorageDirectory()+"/system/etc/config.txt");
		BufferedReader br = new BufferedReader(new InputStreamReader(ff, "GBK"));
		String str = br.readLine();
		br.close();
		MachineName = str.substring(str.indexOf("=")+1);
	}
    
    /**
     * If any close throws, the remaining closes are skipped. The fields are still nulled, so the
     * next getResultSet opens a fresh connection and statement.
     */
    public void destroyJdbc() {
        try {
            if (mRs != null)
                mRs.close();
            if (conn != null)
                conn.close();
            if (stmt != null)
                stmt.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        mRs = null;
        stmt = null;
        conn = null;
    }
    
    /**
     * Loads the MySQL driver and connects. It then selects every column of APK_TABLE for rows
     * whose subject matches either of two values. Any exception, including a missing driver,
     * yields SQL_CONNECT_ERROR, and in that case mRs is not replaced.
     */
    private int getResultSet() throws SQLException {
        int result = SQL_CONNECT_ERROR;
       
        try {
        	mConnectOver = false;
            Log.i("Updater", "jdbc:1");
            Class.forName("com.mysql.jdbc.Driver");
        	String url = "jdbc:mysql://db.example:3306/vdata?user=test&password=YOUR_DB_PASSWORD";
        	
            if (conn == null)
                conn = (Connection)DriverManager.getConnection(url);
            Log.i("Updater", "jdbc:2");
            // A scrollable result set is needed because sqlCon rewinds it with beforeFirst for a
            // second pass.
            if (stmt == null)
                stmt = (Statement) conn.createStatement(
                		ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);

        	StringBuffer str = new StringBuffer( "select * from");
			
			str.append(" "+APK_TABLE);
			String	typeString = " where subject = '系统' or subject = '学习'";
		
			str.append(typeString);
			
			mRs = stmt.executeQuery(str.toString());
            Log.i("Updater", "jdbc:3");
            result = SQL_RECORD_FIND;
        } catch (Exception e) {
            result = SQL_CONNECT_ERROR;
        }   
        return result;
    }
    
    
    private Launcher mLauncher;
    
    /**
     * Builds one entry of the launcher's update list; the max and seek values start at 0.
     */
    private Map<String, Object> getHashMap(String name, String sr, Drawable icon) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("name", name);
        map.put("src", sr);
        map.put("max", 0);
        map.put("seek", 0);
        map.put("icon", icon);
        return map;
    }    
    
    /**
     * Reads the sdsrc column of the row mRs currently points at, and stores it on the bubble only
     * when it is neither null nor empty.
     */
    private void setBubbleDataDownloadHttp(BubbleTextView bubbletv) throws SQLException {
    	String Softinfo = mRs.getString("sdsrc");
    	if ((Softinfo != null)&&(!Softinfo.equals("")))
    		bubbletv.setSdHttp(Softinfo);
    }
    

    /**
     * Makes the update list hold a single entry built from the bubble's stored link, without
     * querying the database.
     */
    public void setBubbleDataHttp(BubbleTextView bubbletv) {
    	
        mLauncher.mUpdateList.clear();
        Map<String, Object> tempMap = getHashMap(bubbletv.getName(), bubbletv.getSdHttp(), bubbletv.getIcon());
        mLauncher.mUpdateList.add(tempMap);

    }       
    /**
     * Uses the first row whose packagename equals the bubble's package, taking its sdsrc column as
     * the source. It returns SQL_RECORD_FIND, or SQL_RECORD_ERROR when no row matches. On a
     * connect error it returns before the list is cleared.
     */
    public int sqlSeekBubbleDataHttp(BubbleTextView bubbletv) throws SQLException {
        String packageName = bubbletv.getPackageName();

        int StateIs = this.getResultSet();
        if (StateIs == SQL_CONNECT_ERROR) {
            return SQL_CONNECT_ERROR;
        }
        mLauncher.mUpdateList.clear();
        while (mRs.next()) {
        	if(packageName.equals(mRs.getString("packagename"))){
                Map<String, Object> tempMap = getHashMap(bubbletv.getName(), mRs.getString("sdsrc"), bubbletv.getIcon());
                mLauncher.mUpdateList.add(tempMap);
                destroyJdbc();
                return SQL_RECORD_FIND;
        	}
        }
        
        destroyJdbc();
        return SQL_RECORD_ERROR;
    }        
    /**
     * Works like sqlSeekBubbleDataHttp but takes the src column as the list source, and also
     * copies sdsrc onto the bubble for the matching row.
     */
    public int sqlSeek(BubbleTextView bubbletv) throws SQLException {
        String packageName = bubbletv.getPackageName();

        int StateIs = this.getResultSet();
        if (StateIs == SQL_CONNECT_ERROR) {
            return SQL_CONNECT_ERROR;
        }
        mLauncher.mUpdateList.clear();
        while (mRs.next()) {
        	if(packageName.equals(mRs.getString("packagename"))){
                Map<String, Object> tempMap = getHashMap(bubbletv.getName(), mRs.getString("src"), bubbletv.getIcon());
                mLauncher.mUpdateList.add(tempMap);
                setBubbleDataDownloadHttp(bubbletv);
                destroyJdbc();
                return SQL_RECORD_FIND;
        	}
        }
        
        destroyJdbc();
        return SQL_RECORD_ERROR;
    }
    
    /**
     * Compares installed versionCodes with the table's rows. It returns 0 when the first local
     * package alone has a newer version, 1 when the second pass found updates, 2 when it found
     * none, and -1 on a connect error or an exception. An empty mLocalApkList makes get(0) throw,
     * so the result is -1.
     */
    public int sqlCon() throws SQLException{
        String packageName = "";
        
        int StateIs = this.getResultSet();
        if(StateIs == SQL_CONNECT_ERROR) {
        	destroyJdbc();
        	return SQL_CONNECT_ERROR;
        }        
        try {

        	mLauncher.mUpdateList.clear();
            packageName = mLocalApkList.get(0).getPackageName();
            
            // The first local package is checked on its own; an update for it is returned alone.
            while (mRs.next()) {
                String rspkg = mRs.getString("packagename");
                if ((rspkg != null) && (rspkg.equals(packageName))) {
                    int rsversion = mRs.getInt("versionCode");
                    int version = (mLauncher.getPackageManager().getPackageInfo(
                            packageName, PackageManager.GET_SIGNATURES)).versionCode;
                    if (rsversion > version) {
                        Map<String, Object> tempMap = getHashMap(mLocalApkList.get(0).getAppName(),
                                mRs.getString("src"), mLocalApkList.get(0).getIcon());
                        mLauncher.mUpdateList.add(tempMap);
                        destroyJdbc();
                        return 0;                         
                    }    
                  // The first matching row ends this pass even when its version is not newer.
                  break;
                }
            }                

            // Rewinds the cursor so the second pass scans every row again, including the one the
            // first pass stopped on.
            mRs.beforeFirst();

            while(mRs.next()) {
                try  {
                	String rspkg = mRs.getString("packagename");
                    if (rspkg != null) {
                        num = -1;
                        // Starts at 1 because index 0 was handled by the first pass. For example,
                        // with local packages [A, B, C], a row for C sets num to 2.
                        for (int i = 1; i < mLocalApkList.size(); i++) {
                            packageName = mLocalApkList.get(i).getPackageName();
                            if (rspkg.equals(packageName)) {
                                num = i;
                                break;
                            }
                        }
                        if (num != -1) {
                            int rsversion = mRs.getInt("versionCode");
                            int version = (mLauncher.getPackageManager().getPackageInfo(
                                    packageName, PackageManager.GET_SIGNATURES)).versionCode;
                            // For example, a table versionCode of 5 against an installed 3 adds an
                            // entry, while 3 against 3 adds nothing.
                            if (rsversion > version) {
                                Map<String, Object> tempMap = getHashMap(mLocalApkList.get(num).getAppName(),
                                        mRs.getString("src"), mLocalApkList.get(num).getIcon());
                                mLauncher.mUpdateList.add(tempMap);                                    
                            }
                        }
                    }
                } catch (Exception e) {
                    // If the installed version cannot be read, for example because getPackageInfo
                    // throws for a package that is not installed, the row is still added to the
                    // list.
                    Map<String, Object> tempMap = getHashMap(mLocalApkList.get(num).getAppName(),
                            mRs.getString("src"), mLocalApkList.get(num).getIcon());
                    mLauncher.mUpdateList.add(tempMap);
                }
            }                
        } catch (Exception e) {
        	destroyJdbc();
            return -1;
        }
    	destroyJdbc();
        // Reached only when the first package had no newer row; the list then holds just the
        // second pass's entries.
        return mLauncher.mUpdateList.size() == 0 ? 2 : 1;
    }
    
    /**
     * True when any network whose type name is "WIFI" reports connected; other connected network
     * types do not count.
     */
    public boolean isWiFiActive() {
        ConnectivityManager connectivity =
            (ConnectivityManager)mLauncher.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) {
                        return true;
                    }
                } 
            } 
        }
        return false;
    }
    
    /**
     * The positive button opens the system wireless settings; the negative button only closes the
     * dialog.
     */
    public void setNetwork() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mLauncher);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("网络状态");
        builder.setMessage("当前网络不可用，是否设置网络?");
        builder.setPositiveButton("设  置", new DialogInterface.OnClickListener()
        {  
            @Override  
            public void onClick(DialogInterface dialog, int which)
            {  
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                mLauncher.startActivity(intent);
            }  
        } );
        builder.setNegativeButton("取  消", new DialogInterface.OnClickListener()
        {  
            @Override  
            public void onClick(DialogInterface dialog, int which)
            {  
              dialog.cancel();  
            }  
        } );
        builder.create();
        builder.show();
    }
    
    /**
     * An empty sr shows only a message and a cancel button. Otherwise confirming checks Wi‑Fi,
     * then mConnectOver, before showing the wait dialog and running the launcher's updateSinglePro
     * on a new thread.
     */
    public void askDownloadApk(String sr) {
        AlertDialog.Builder build = new AlertDialog.Builder(mLauncher);
        build.setIcon(android.R.drawable.ic_dialog_info);
        build.setTitle("提示");
        if (sr.equals("")) {
            build.setMessage("服务器上没有此应用程序");
        } else {
            build.setMessage("本地存储没有此应用程序，是否到服务器下载安装？");
            build.setPositiveButton("确  定", new DialogInterface.OnClickListener()
    
            {  
                @Override  
                public void onClick(DialogInterface dialog, int which)
                {  
                    if (!isWiFiActive()) {
                        setNetwork();
                    } else if ( mConnectOver == false ) {
                    	Toast.makeText(mLauncher, " 服务器数据库查询中，请稍后再连接   ", Toast.LENGTH_SHORT).show(); 
                    } else {
                    	mLauncher.createWaitDialog();
                        new Thread(mLauncher.updateSinglePro).start();
                    }
                }
            });
        }
        
        build.setNegativeButton("取  消", new DialogInterface.OnClickListener()
        {  
            @Override  
            public void onClick(DialogInterface dialog, int which)
            {  
              dialog.cancel();  
            }  
        } );
        build.create();
        build.show();
    }
    
    /**
     * Returns true when the external storage directory exists and lists at least one entry, or
     * when it is missing. It returns false when the directory is empty or listing fails; a null
     * from list() throws and lands in the catch.
     */
    boolean isUsbMode() {
        File usbDir = new File(mLauncher.ExternalSDpath);
        if ((usbDir.exists()) && (usbDir.isDirectory())) {
            try {
                if (usbDir.list().length > 0)
                    return true;
            } catch (Exception e) {
                return false;
            }
            return false;
        }
        // A missing external storage directory counts as USB mode.
        return true;
    }
    
    /**
     * An informational dialog only; it has no buttons, so it is dismissed with back or an outside
     * tap.
     */
    void setUsbMod() {
        AlertDialog.Builder build = new AlertDialog.Builder(mLauncher);
        build.setIcon(android.R.drawable.ic_dialog_alert);
        build.setTitle("存储模式信息");
        build.setMessage("当前为USB存储模式，存储卡未准备就绪，请关闭USB存储模式。");
        build.create();
        build.show();
    }

    /**
     * Follows the same Wi‑Fi and mConnectOver checks as askDownloadApk, but starts the launcher's
     * downloadDataPro instead.
     */
    public void askDownloadApkData() {
        AlertDialog.Builder build = new AlertDialog.Builder(mLauncher);
        build.setIcon(android.R.drawable.ic_dialog_info);
        build.setTitle("提示");
        build.setMessage("应用程序缺少相应的数据包，是否到服务器下载？");
        build.setPositiveButton("确  定", new DialogInterface.OnClickListener()
        {  
            @Override  
            public void onClick(DialogInterface dialog, int which)
            {  
                if (!isWiFiActive()) {
                    setNetwork();
                } else if ( mConnectOver == false ) {
                	Toast.makeText(mLauncher, " 服务器数据库查询中，请稍后再连接   ", Toast.LENGTH_SHORT).show(); 
                } else {
                	mLauncher.createWaitDialog();
                    new Thread(mLauncher.downloadDataPro).start();
                }
            }
        });
        
        build.setNegativeButton("取  消", new DialogInterface.OnClickListener()
        {  
            @Override  
            public void onClick(DialogInterface dialog, int which)
            {  
              dialog.cancel();  
            }  
        } );
        build.create();
        build.show();
    }
    
    
}

/*
 * Downloads up to two files at a time into a folder on external storage, showing one notification
 * per channel and reporting progress to bound clients through remote callbacks. onStartCommand
 * claims a free channel, records the file name, posts a notification and starts a
 * DownLoadFileThread. That thread streams the response to disk and posts stage messages to
 * mHandler, ending with MSG_FREE_CHANNEL. mHandler updates notifications and clients on the main
 * thread, then stops the service once every channel is idle. The channel index ties together
 * idlePos, fileNames, threadHandler, mapList and notifiList, and clients stop downloads by adding
 * names to needStopFileName, which the worker polls.
 */
package com.telvavo.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;
import android.widget.RemoteViews;

import com.github.junrar.testutil.ExtractArchive;
import com.telvavo.launcher_learn.DownloadManager;
import com.telvavo.launcher_learn.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOError;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DownloadFileService extends Service
{
	private static final String TAG = "DownLoadFileService";
	
	/**
	 * Each channel index from 0 to DOWN_NUM_MAX-1 addresses the same slot in idlePos, fileNames,
	 * threadHandler, mapList and notifiList, and the notification id NOTI_FLAG plus that index.
	 */
	public static final int DOWN_NUM_MAX = 2;
	
	/**
	 * Values held in idlePos; a thread's currentState also starts at IDLE_STATE, so
	 * sendMessageOnce posts nothing before the first stage.
	 */
	private static final int IDLE_STATE = -1;
	private static final int BUSY_STATE = 1;
    private static final String PATH =  "/LauncherDownload";
    
    /**
     * Message codes for mHandler, with the channel index always carried in arg1; a thread keeps
     * the last code it posted in currentState.
     */
    private static final int MSG_DOWN_FILE = 0;
    private static final int MSG_EXTRA_FILE = 1;
    private static final int MSG_EXIT_NOTIF = 2;
    private static final int MSG_FAIL_NOTIF = 3;
    private static final int MSG_FREE_CHANNEL = 4;
    
	/**
	 * Sent to clients through updateProcess in the same argument that carries progress
	 * percentages.
	 */
	public static final int DOWNLOAD_FILE_START = 201;
    public static final int DOWNLOAD_FILE_EXTRA = 202;
    public static final int DOWNLOAD_FILE_COMPLETE = 203;
    public static final int DOWNLOAD_FILE_FAIL = 204;
    public static final int DOWNLOAD_FILE_NOFREE_CHANNEL = 205;
    
    // base id of the per-channel download notifications
    private static final int NOTI_FLAG = R.id.down_notify_view_progress;
    
    /**
     * Root of external storage; set in onCreate and again in onBind.
     */
    String SDPath;
    
    int[] idlePos;//控制值，如果该处的值为-1，说明该处的数据未被占用，如果值为1，说明占有
    
    public DownLoadFileThread[] threadHandler;
    String fileNames[];
    ArrayList<Notification> notifiList;
    NotificationManager mNM;
    /**
     * Per-channel map that the worker writes "max" and "seek" into as boxed Integers and the
     * handler reads back.
     */
    ArrayList<Map<String, Object>> mapList;
    
    /**
     * Set while checkStopDownloadState scans needStopFileName; a caller arriving meanwhile waits
     * until notifyAll.
     */
    private boolean mLock = false;
   
	@Override
	public IBinder onBind(Intent intent)
	{		
	    Log.d(TAG, "onBind");
	    SDPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		return mBinder;
	}
	
	@Override
	public void onCreate()
	{
		mapList = new ArrayList<Map<String,Object>>();
		notifiList = new ArrayList<Notification>();
		idlePos = new int[DOWN_NUM_MAX];
		threadHandler = new DownLoadFileThread[DOWN_NUM_MAX];
		mNM = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE); 
		SDPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		fileNames = new String[DOWN_NUM_MAX];
		// Every list gets one entry per channel so later set and get by index stay in range;
		// without the add calls, notifiList.set would throw.
		for(int i=0; i<DOWN_NUM_MAX; i++)
		{
			idlePos[i] = IDLE_STATE;//初始化无用的索引值
			Map<String, Object> map = new HashMap<String, Object>();
			mapList.add(map);
			notifiList.add(null);
			fileNames[i] = null;
			threadHandler[i] = null;
		}
		Log.d(TAG, "onCreate");
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// kill unregisters every client callback; pending exit messages are dropped as the service
		// goes away.
		mCallbacks.kill();
		mHandler.removeMessages(MSG_EXIT_NOTIF);
		Log.d(TAG, "onDestroy");
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		try 
		{
			// A null intent or a missing "urlFile" extra throws NullPointerException here or in
			// getFileName, and the catch below turns the call into a no-op.
			String httpUrl = (String)intent.getCharSequenceExtra("urlFile");
			String fileName = getFileName(httpUrl);
			// A request for a name already held by a channel is ignored without telling the
			// client.
			if(!findExitFileName(fileName))
			{
				// findIdlePos marks the slot busy before returning, so a following start request
				// cannot claim the same channel.
				int mIdleIndex = findIdlePos();
				if(mIdleIndex != -1)//找空余的地方
				{
					// The notification is stored before the thread starts, so the handler never
					// finds a null entry when the first progress message arrives.
					notifiList.set(mIdleIndex, showNotification(mIdleIndex, fileName));
					fileNames[mIdleIndex] = fileName;
					callbackClient(fileName, DOWNLOAD_FILE_START);
					threadHandler[mIdleIndex] = new DownLoadFileThread(mapList.get(mIdleIndex), httpUrl, mIdleIndex);
					threadHandler[mIdleIndex].start();
				}
				else
				{
					// With both channels busy the request is dropped and only the client is told;
					// nothing is queued.
					callbackClient(fileName, DOWNLOAD_FILE_NOFREE_CHANNEL);
				}
			}
			Log.d(TAG, "onStartCommand");
		}
		catch(NullPointerException ex)
		{
			//please input the urlFile
		}
		return START_STICKY;
	}
	
	private int findIdlePos()
	{
		// Returns the first idle index and claims it; e.g. idlePos {1,-1} becomes {1,1} and 1 is
		// returned, while {1,1} returns -1.
		int idleIndex = -1;//没空余的地方
		for(int i=0; i<DOWN_NUM_MAX; i++)
		{
			if(idlePos[i] == IDLE_STATE)
			{
				idlePos[i] = BUSY_STATE;
				idleIndex = i;
				break;
			}
		}
		return idleIndex;
	}
	
	/**
	 * Compares only against names held by occupied channels.
	 */
	private boolean findExitFileName(String fileName)
	{
		boolean isFind = false;
		for(int i=0; i<DOWN_NUM_MAX; i++)
		{
			if(fileNames[i] != null)
			{
				if(fileNames[i].equals(fileName))
				{
					isFind = true;
					Log.d(TAG, "Find");
					break;
				}
			}
		}
		return isFind;
	}
	
	/**
	 * True when no slot is busy; the handler checks it after freeing a channel.
	 */
	public boolean needStopSelf()
	{
		boolean needStop = true;
		for(int i=0; i<DOWN_NUM_MAX; i++)
		{
			if(idlePos[i] == BUSY_STATE)
			{
				needStop = false;
				break;
			}
		}
		return needStop;
	}
	
	public String  getFileName(String pathandname)
	{
        int start = pathandname.lastIndexOf("/");
        int end = pathandname.length();
        if (start != -1)
        {
        	return pathandname.substring(start + 1, end);
        }
        else
        {
        	return null;
        }
    }
	
	/**
	 * Percent-encodes each character above 160 on its own as UTF-8 and keeps all others, so
	 * slashes and colons survive; e.g. "é" (233) becomes "%C3%A9".
	 */
	public String getPathUtf(String path) 
	{
		StringBuffer sb = new StringBuffer();
		for(int i=0; i<path.length(); i++)
		{
			if(path.charAt(i) > 160)
			{
				try 
				{
					sb.append(URLEncoder.encode(path.substring(i, i+1),"UTF-8"));
				} 
				catch (UnsupportedEncodingException e) 
				{
					e.printStackTrace();
				}
			}
			else
			{
				sb.append(path.charAt(i));
			}
		}
		return sb.toString();
	}
	
	/**
	 * Posts under id NOTI_FLAG plus the channel, so each channel has one notification that later
	 * posts replace; the returned object is kept so the handler can change its views and post it
	 * again. Tapping it opens the DownloadManager activity.
	 */
	private Notification showNotification(int idleId, String fileName) 
	{   
        CharSequence text = "开始下载文件...";  
        Notification mNotification = new Notification();// create Notification
        mNotification.icon = android.R.drawable.stat_sys_download;// 图标  
        mNotification.tickerText = text;// 标题  
        mNotification.contentView = new RemoteViews(getPackageName(), R.layout.down_notify_view);
        mNotification.contentView.setTextViewText(R.id.down_notify_file_name, fileName);
        // 点击该通知后要跳转的Activity  
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, new Intent(this, DownloadManager.class), 0);
        mNotification.contentIntent = contentIntent;
        mNM.notify(NOTI_FLAG + idleId, mNotification); 
        return mNotification;
    }
	
	/**
	 * One worker per channel; startId is the channel index, not the service start id, and is
	 * echoed in arg1 of every message it posts.
	 */
	public class DownLoadFileThread extends Thread
	{
		private String httpUrl;
		private int startId;
		private int size;
		
		/**
		 * Written by the worker and read by sendMessageOnce from a binder thread.
		 */
		public int currentState;
		
		private Map<String,Object> map;
		
		private int count;
		private int mCountTimer;
		
		public DownLoadFileThread(Map<String,Object> map, String httpUrl, int startId)
		{
			this.map = map;
			this.httpUrl = httpUrl;
			this.startId = startId;
			currentState = IDLE_STATE;
			size = 0;
			count = 0;
			mCountTimer = 0;
		}
		
		@Override
		public void run()
		{
			// downLoadFile handles its I/O failures itself and returns, after which the channel is
			// released.
			downLoadFile();
			Log.i("Herry", "service ready kill filename " + mCountTimer);
			while(mCountTimer < 1000000)
			{
				mCountTimer++;
			}
			Log.i("Herry", "service kill filename " + mCountTimer);
			// freed on the main thread, after the messages that still read fileNames[startId]
			mHandler.sendMessage(mHandler.obtainMessage(MSG_FREE_CHANNEL, startId, 0));
		}
		
	   
	    private void downLoadFile()
	    {

	    	boolean isStopDownload = false;
	    	
	        File file;
	        URL url;
	        HttpURLConnection conn;
	        InputStream is;
	        FileOutputStream fos;
	        String fileName;
	        
	        ExtractArchive extractArchive = new ExtractArchive(); 
	        
	        // Derived the same way as in onStartCommand, so it matches fileNames[startId] and the
	        // keys in needStopFileName.
	        fileName = getFileName(httpUrl);

	        File tmpFile = new File(SDPath + PATH);
	        
            if (!tmpFile.exists())
            {
                tmpFile.mkdirs();
            }

	        // An existing file of the same name is overwritten when the stream opens.
	        file = new File(SDPath + PATH + "/" + fileName);

	        try 
	        {
	            url = new URL(getPathUtf(httpUrl));
	            conn = (HttpURLConnection) url.openConnection();

	            is = conn.getInputStream();
	            fos = new FileOutputStream(file);

	            byte[] buf = new byte[1024];

	            conn.connect();

	            // Only a status below 400 is read; any other status takes the stop path below,
	            // deleting the file and cancelling the notification.
	            if (conn.getResponseCode() < 400) {
	                // getContentLength gives -1 when the length is unknown, which the handler
	                // shows as 0%.
	                map.put("max", conn.getContentLength());
	                map.put("seek", size);
	                currentState = MSG_DOWN_FILE;
	                int sendInterval = 0;
	                while (true) 
	                {
	                	if (is != null) 
	                	{
                            int numRead = is.read(buf);
                            if (numRead <= 0) 
                            {
                            	Log.i("Herry", " numRead<0 ");
                                break;
                            } 
                            else 
                            {
                                fos.write(buf, 0, numRead);
                                size += numRead;
                                if(numRead == 0)
                                {
                                	Log.i("Herry", " numRead=0 count=" + count);
                                	count++;
                                	if(count>3)
                                	{
                                		Log.i("Herry", "网络阻塞，停止下载");
                                		downloadFailPro(fileName);
                                		return;
                                	}

                                }
                                else
                                {
                                	count=0;
                                }

                            }
                        } 
	                	else 
                        {
                        	downloadFailPro(fileName);
                            break;
                        }
	                	
	                	// Passes 0, 100, 200 and so on check for a stop and publish progress,
	                	// roughly every 100 KB with full 1024-byte reads. removeMessages drops
	                	// every pending MSG_DOWN_FILE, from either channel, before the new one is
	                	// posted.
	                	if(sendInterval%100==0)
	                	{
		                		if(checkStopDownloadState(fileName))
		                		{
		                			mHandler.removeMessages(MSG_DOWN_FILE);
		                			isStopDownload = true;
		                			break;
		                		}
		                		else
		                		{
		    		                map.put("seek", size);
		    		                mHandler.removeMessages(MSG_DOWN_FILE);
		    		                mHandler.sendMessage(mHandler.obtainMessage(MSG_DOWN_FILE, startId, 0));
		                		}
	                	}
	                	sendInterval++;
	                }
	            }
	            else
	            {
	            	isStopDownload = true;
            		mHandler.removeMessages(MSG_DOWN_FILE);
	            }
	            
	            conn.disconnect();
	            fos.close();
	            is.close();

	        	// Success path: show the extracting stage, then install or unpack.
	        	if (!isStopDownload) 
	        	{
	        		mHandler.removeMessages(MSG_DOWN_FILE);
	        		mHandler.sendMessage(mHandler.obtainMessage(MSG_EXTRA_FILE, startId, 0));
		            currentState = MSG_EXTRA_FILE;
		        	
		        	// A name containing ".apk" anywhere is handed to the package installer and
		        	// kept. Any other file is unpacked with junrar into the storage root and the
		        	// archive is then deleted; OutOfMemoryError and IOError are caught so the
		        	// notification is still closed.
		        	if(fileName.contains(".apk"))
		        	{
		        		File f = new File(SDPath + PATH + "/" + fileName);  
		        		openfile(f);
		        	}
		        	else
		        	{
			            try
			            {
			            	extractArchive.extractArchive(SDPath + PATH + "/" + fileName, SDPath + "/");
			            }
			    		catch(OutOfMemoryError e) 
			    		{
			    			Log.i("Herry", "解压缩文件OutOfMemoryError");
			    		}
			    		catch(IOError e) 
			    		{
			    			Log.i("Herry", "解压缩文件IOError");
			    		}
			            
		            	deleteFile(SDPath + PATH + "/" + fileName);
		            	mHandler.removeMessages(MSG_EXTRA_FILE);
		        	}
		
		            // The handler cancels the notification and reports DOWNLOAD_FILE_COMPLETE.
		            mHandler.sendMessage(mHandler.obtainMessage(MSG_EXIT_NOTIF, startId, 0));

		            currentState = MSG_EXIT_NOTIF;
	        	}
	        	else
	        	{
	        		// Stop path: the partial file is deleted and the name leaves needStopFileName,
	        		// so a later request for the same file is not halted at once.
	        		mHandler.removeMessages(MSG_DOWN_FILE);
	        		deleteFile(SDPath + PATH + "/" + fileName);
	        		mHandler.sendMessage(mHandler.obtainMessage(MSG_EXIT_NOTIF, startId, 0));
	        		
	        		needStopFileName.remove(fileName);
	        	}

	        } 
	        catch (MalformedURLException e) 
	        {
	        	// Every exception caught here goes through downloadFailPro.
	        	downloadFailPro(fileName);
	            e.printStackTrace();
	        } 
	        catch (IOException e) 
	        {
	        	downloadFailPro(fileName);
	        	Log.d(TAG, "下载失败删除文件");

	            e.printStackTrace();
	        }
	        
	    }
	    
	    /**
	     * Deletes the partial file, cancels the notification and reports DOWNLOAD_FILE_FAIL. The
	     * report comes before the name is removed from needStopFileName, so a download that was
	     * asked to stop and then fails sends no failure to clients. The handler has no case for
	     * MSG_FAIL_NOTIF, so a later sendMessageOnce posts nothing it acts on.
	     */
	    private void downloadFailPro(String fileName)
	    {
	    	deleteFile(SDPath + PATH + "/" + fileName);
	    	mHandler.removeMessages(MSG_DOWN_FILE);
	    	mNM.cancel(NOTI_FLAG + startId);
	    	currentState = MSG_FAIL_NOTIF;
	    	callbackClient(fileName, DOWNLOAD_FILE_FAIL);
	    	needStopFileName.remove(fileName);
	    	Log.d(TAG, "下载失败删除文件");
	    }
	    
	    private void deleteFile(String path)
	    {
	    	File file = new File(path);  
	        if(file.exists())
	        {
	        	file.delete();  	
	        }
	    }
	    
	    /**
	     * Opens the APK with the package installer; FLAG_ACTIVITY_NEW_TASK is required when
	     * starting an activity from a service context.
	     */
	    private void openfile(File file) 
	    {           
	    	Intent intent = new Intent();
	    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    	intent.setAction(Intent.ACTION_VIEW);
	    	intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            DownloadFileService.this.startActivity(intent);  
    	} 
	    
	    
		/**
		 * Posts the message for the current stage again so clients can rebuild their view, e.g.
		 * during MSG_DOWN_FILE the handler resends the percentage.
		 */
		public void sendMessageOnce() 
		{
			if(currentState != IDLE_STATE)
			{
        		mHandler.sendMessage(mHandler.obtainMessage(currentState, startId, 0));
			}
		}
	    
	}
    
	/**
	 * Synchronized on the service and called by workers every 100th read; the scan gives the same
	 * answer as containsKey on the name.
	 */
	public synchronized boolean checkStopDownloadState(String fileNmae)
	{
		if(mLock)
		{
			try 
			{
				wait();
				Log.d(TAG, "wait()");
			} 
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
		mLock = true;
		boolean isFind = false;
		Iterator<Map.Entry<String, Object>> mIterator = needStopFileName.entrySet().iterator();
		while(mIterator.hasNext())
		{
			Map.Entry<String, Object> entry = mIterator.next();
			String nameKey = entry.getKey();
			if(nameKey.equals(fileNmae))
			{
				isFind = true;
				Log.d(TAG, "isFind");
				break;
			}
		}
		mLock = false;
		notifyAll();
		return isFind;
	}
	
	/**
	 * Names of downloads to stop, written from binder threads and read by workers and the handler;
	 * only the key matters.
	 */
	Map<String, Object> needStopFileName = new HashMap<String, Object>(); 
	Map<String, Object> OkFileName = new HashMap<String, Object>(); 
	
	 /**
	  * Binder interface for clients; its methods run on binder threads, not the main thread.
	  */
	 private final IRemoteService.Stub mBinder = new IRemoteService.Stub() 
     {
		 
    	 public void registerCallback(RemoteMessageCallback c) 
         {
             if (c != null) mCallbacks.register(c);
         }
    	 
    	 public void unregisterCallback(RemoteMessageCallback c) 
    	 {
    		if (c != null) mCallbacks.unregister(c);
    	 }

		// The worker notices the mark at its next check, up to 100 reads later.
		public void stopDownloadFile(String fileNmae) throws RemoteException 
		{
			needStopFileName.put(fileNmae, "file");
		}

		public void stopDownload() 
		{
			// each running download is asked to stop; its thread frees the channel when it ends
			for(int i=0; i<DOWN_NUM_MAX; i++)
			{
				if(fileNames[i] != null)
				{
					needStopFileName.put(fileNames[i], "file");
				}
			}
		}

		// Each live worker posts its current stage again, so clients receive progress without
		// waiting for the next update.
		public void refreshState() 
		{
			Log.i("Herry", "-----------------------------------------------refresh");
			for(int i=0; i<DOWN_NUM_MAX; i++)
			{
				if(threadHandler[i] != null && threadHandler[i].isAlive())
				{
					threadHandler[i].sendMessageOnce();
				}
			}
		}
    
   };
	
	
	/**
	 * RemoteCallbackList drops dead clients itself; every broadcast must sit between
	 * beginBroadcast and finishBroadcast.
	 */
	final RemoteCallbackList<RemoteMessageCallback> mCallbacks  
			= new RemoteCallbackList<RemoteMessageCallback>();
	
	
    private void callbackClientRemove(String fileName, int process) 
	{  
		int N = mCallbacks.beginBroadcast();
		for (int i=0; i<N; i++) 
		{
			try {
				mCallbacks.getBroadcastItem(i).updateProcess(fileName, process);
			} catch (RemoteException e) {
				// The RemoteCallbackList will take care of removing
				// the dead object for us.
				e.printStackTrace();
			}
		}
		mCallbacks.finishBroadcast();
	}
    
    /**
     * Names in needStopFileName are skipped for every client, so a download being stopped sends no
     * further updates. Called from the main thread and from workers.
     */
    private void callbackClient(String fileName, int process) 
	{  
		int N = mCallbacks.beginBroadcast();
		for (int i=0; i<N; i++) 
		{
			try 
			{
				if(!needStopFileName.containsKey(fileName))
				{
					mCallbacks.getBroadcastItem(i).updateProcess(fileName, process);
				}
			} 
			catch (RemoteException e) 
			{
				// The RemoteCallbackList will take care of removing
				// the dead object for us.
				e.printStackTrace();
			}
		}
		mCallbacks.finishBroadcast();
	}
   
    
    /**
     * Created with the no-argument constructor on the thread that builds the service, so messages
     * are handled one by one on the main thread in the order they were posted.
     */
    Handler mHandler = new Handler()
    {
        String filename;
		@Override
        public void handleMessage(Message msg) 
		{
            switch (msg.what) 
            {
	            case MSG_DOWN_FILE: 
	            {
	            	// e.g. max 250000 gives a step of 2500, so seek 100000 shows 40%; a max below
	            	// 100, including -1, shows 0.
	            	int seek = (Integer) mapList.get(msg.arg1).get("seek");  
		            int max = (Integer) mapList.get(msg.arg1).get("max");
					// unknown or tiny content length gives no usable percentage
					int curPos = (max / 100) > 0 ? seek / (max / 100) : 0;
	            	notifiList.get(msg.arg1).contentView.setTextViewText(R.id.down_notify_view_text1, curPos + "%");  
	    			notifiList.get(msg.arg1).contentView.setProgressBar(R.id.down_notify_view_progress, 100, curPos, false); 
	    			mNM.notify(NOTI_FLAG + msg.arg1, notifiList.get(msg.arg1));
	    			callbackClient(fileNames[msg.arg1], curPos);
	                break;
	            }

                
	            case MSG_EXTRA_FILE:
	            	notifiList.get(msg.arg1).contentView.setTextViewText(R.id.down_notify_view_text1, "正在解压文件...");
	            	// A zero maximum with indeterminate true turns the bar into a spinner while
	            	// unpacking.
	            	notifiList.get(msg.arg1).contentView.setProgressBar(R.id.down_notify_view_progress, 0, 0, true);
	            	mNM.notify(NOTI_FLAG + msg.arg1, notifiList.get(msg.arg1));
	            	
	                callbackClient(fileNames[msg.arg1], DOWNLOAD_FILE_EXTRA);
	                break;
	                
	            case MSG_EXIT_NOTIF:
	            	mNM.cancel(NOTI_FLAG + msg.arg1);//我们使用这个唯一的ID移除通知  
	            	callbackClient(fileNames[msg.arg1], DOWNLOAD_FILE_COMPLETE);
	            	break;

	            // Resets the slot so findIdlePos can reuse it, then stops the service when no
	            // channel is busy.
	            case MSG_FREE_CHANNEL:
	            	idlePos[msg.arg1] = IDLE_STATE;
	            	threadHandler[msg.arg1] = null;
	            	fileNames[msg.arg1] = null;
	            	if(needStopSelf())
	            	{
	            		stopSelf();
	            	}
	            	break;
	            	
	            default:
	            	break;
	                
            }
        }
    };
}

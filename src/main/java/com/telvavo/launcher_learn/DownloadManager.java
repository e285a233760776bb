/*
 * Shows the downloads reported by a bound download service and lets the user stop them. onCreate
 * binds the service. Once connected, the activity registers mCallback, whose forwarded reports
 * become what-1 messages to mHandler. The handler updates or appends a fileName/seek map in
 * downloadList and redraws the list. A stop button tap records the name in removeFile and posts a
 * what-2 message, which asks the service to stop that file and drops its row. The lifecycle
 * methods clear downloadList and removeFile and toggle pauseFlag, which gates incoming reports.
 */
package com.telvavo.launcher_learn;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvavo.service.DownloadFileService;
import com.telvavo.service.IRemoteService;
import com.telvavo.service.RemoteMessageCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadManager extends Activity implements View.OnTouchListener{

	ListView downloadListView;
	/**
	 * One map per download, with keys fileName (a String) and seek (an Integer holding a
	 * percentage or one of the service's status codes); the adapter reads rows straight from this
	 * list in order.
	 */
	public List<Map<String, Object>> downloadList= new ArrayList<Map<String,Object>>();
	MyAdatter adapter;
	/**
	 * Names the user has stopped; progress reports for these are ignored until onResume clears the
	 * map, so a late report cannot re-add a stopped row.
	 */
	Map<String, Object> removeFile = new HashMap<String, Object>();
	public String rmfile;
	/**
	 * Null until onServiceConnected runs; onDestroy and onResume check it before calling.
	 */
	IRemoteService mService;
	/**
	 * Counter that updateProcess tests to decide whether a non-final progress report is forwarded.
	 */
	int updateInterval;
	/**
	 * Holds the list margins computed in onCreate, used only to set the ListView's margins.
	 */
	Rect rect = new Rect();
	/**
	 * Set in onPause and cleared in onResume; while true, updateProcess drops every report.
	 */
	boolean pauseFlag;
    private static final String TAG = "DownloadManager";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_manager);
		downloadListView = (ListView)findViewById(R.id.download_list);
		adapter = new MyAdatter();
		downloadListView.setAdapter(adapter);
		downloadListView.setOnItemClickListener(mOnItemClickListener);
		downloadListView.setOnItemLongClickListener(mLongClickListener);
		
		
		 // Margins scale a 640x480 reference layout to the screen: on a 1280x720 display, left =
		 // 1280*68/640 = 136, right = 224, top = 720*128/480 = 192 and bottom = 144.
		 rect.left = getWindowManager().getDefaultDisplay().getWidth()*68/640;
		 rect.right = getWindowManager().getDefaultDisplay().getWidth()*112/640;
		 rect.top  =getWindowManager().getDefaultDisplay().getHeight()*128/480;
		 rect.bottom=getWindowManager().getDefaultDisplay().getHeight()*96/480;
		 ((ViewGroup.MarginLayoutParams) downloadListView.getLayoutParams()).setMargins(rect.left, rect.top, rect.right, rect.bottom);
		 
		// Touches on this image go to onTouch, which closes the activity when the press lands in
		// the close box.
		ImageView imageView = ((ImageView)this.findViewById(R.id.imageView1));
		imageView.setOnTouchListener(this);
		
		Intent mIntent=new Intent();
		mIntent.setClass(this, DownloadFileService.class);
		// Binding is asynchronous, so mService stays null until mConnection.onServiceConnected
		// runs.
		bindService(mIntent,mConnection,Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy() {
			super.onDestroy();
			 // The callback is unregistered before unbinding, so the service drops it while the
			 // connection still exists; a RemoteException is only logged, and unbinding still
			 // happens.
			 if (mService != null) {
	                try {
	                    mService.unregisterCallback(mCallback);
	                } catch (RemoteException e) {
	                    e.printStackTrace();
	                }
	            }
	            unbindService(mConnection);	 
			Log.d(TAG, "onDestroy");
		}
	
	
	
	
	private ServiceConnection mConnection = new ServiceConnection() {
		   public void onServiceDisconnected(ComponentName className) {
	            Log.d(TAG, "onServiceDisconnected");
	        }
	        // Wraps the binder, registers mCallback for progress reports, then calls refreshState;
	        // a RemoteException here is only logged.
	        public void onServiceConnected(ComponentName className,IBinder service) { 
	        	mService = IRemoteService.Stub.asInterface(service);
	        	try {
	                mService.registerCallback(mCallback);
	                mService.refreshState();
	            } catch (RemoteException e) {
	                e.printStackTrace();
	            }
	     
	            Log.d(TAG, "onServiceConnected");
	        }
	};	
	/**
	 * Progress reports from the service; each forwarded report becomes a what-1 message, so all
	 * list changes happen on the handler's thread. A report that arrives while pauseFlag is set is
	 * discarded without touching updateInterval.
	 */
	private final RemoteMessageCallback mCallback	= new RemoteMessageCallback.Stub() {
	        public void updateProcess(String fileName,int seek) throws RemoteException {
	        	 if(pauseFlag!=true){
	        	 // a finished download is always forwarded
	        	 if(updateInterval%5==0||seek==DownloadFileService.DOWNLOAD_FILE_COMPLETE){
	        		 Log.i("Herry", "DownLoadManger  000000|| "+seek);
	        		// Only the newest progress message for this file stays queued.
	        		mHandler.removeMessages(1, fileName);
	        		mHandler.sendMessage(mHandler.obtainMessage(1, seek, 0, fileName));
	        	 }else {
	        		 // A report that is not forwarded only advances the counter.
	        		 updateInterval++;
	        	 } 
	        	 }
	        }
	 };
	 

	/**
	 * Created while the activity is constructed, so it handles messages on that thread, which owns
	 * downloadList and the views. what 0 only redraws, what 1 applies a progress report (arg1 is
	 * the seek, obj the file name), and what 2 stops a download (obj is the file name).
	 */
	Handler mHandler = new Handler() {
		      // Reset for each what-1 message; it only records whether the loop found an existing
		      // row.
		      boolean  isFind=false;
	        public void handleMessage(Message msg) {
	        	int seek;
	            switch (msg.what) {
	            case 0:
	            	   downloadListView.invalidateViews();
	            	   Log.d(TAG, "invalidate");
	                
	                break;
	            case 1:
	            	String fileName=(String)msg.obj;
	            	          seek=msg.arg1;
	            	          Log.i("Herry", "DownLoadManger  hander 1 ready"+fileName);
	            	          // Names the user stopped are skipped, so a report already in the
	            	          // queue cannot bring the row back.
	            	          if(removeFile.containsKey(fileName))
	            	             break;
	            	         if(fileName==null)break;
	            	         isFind=false;
		            	          // Linear search by name, in which the first matching row gets
		            	          // the new seek; empty or null maps are skipped, but every other
		            	          // row must carry a fileName key.
		            	          for(int i=0;i<downloadList.size();i++){
		            	        	  Map<String, Object> map=downloadList.get(i);
		            	        	  if(map!=null&&map.size()>0){
			            	        	 if(map.get("fileName").equals(fileName)){
			            	        		  map.put("seek", seek);
			            	        		  isFind=true;
			            	        		  break;
			            	        	 }
		            	        	 };
		            	          };
		            	          
		            	          // An unknown name becomes a new row at the end, so rows appear
		            	          // in the order their first report arrived, for example after
		            	          // onStart has cleared the list.
		            	          if(!isFind){
		            	        	  Map<String, Object> newMap = new HashMap<String, Object>();
		            	        	  newMap.put("fileName", fileName);
		            	        	  newMap.put("seek", seek);
		            	              downloadList.add(newMap);
		            	          }
		            	          
	           Log.i("Herry", "DownLoadManger  hander 1 ");
	            	              // notifyDataSetChanged makes the ListView call getCount and
	            	              // getView again for the visible rows.
	            	              adapter.notifyDataSetChanged();
	            	              downloadListView.invalidateViews();
	            	              break;
	            case 2:
	            	      fileName=(String)msg.obj;
	            	      // A row, and so a stop button, only exists after a report has arrived
	            	      // through the registered callback, so mService is set by then.
	            	      try {
							mService.stopDownloadFile(fileName);
						} catch (RemoteException e) {
							e.printStackTrace();
						}
	            	      // Removes only the first row with this name; the rows after it shift up
	            	      // one position.
	            	      for(int i=0;i<downloadList.size();i++){
	            	    	  if(downloadList.get(i).get("fileName").equals(fileName)){
	            	    		  downloadList.remove(i);
	            	    		  break;
	            	    	  }
	            	      };
	            	      
	            	      adapter.notifyDataSetChanged();
		            	  downloadListView.invalidateViews();
	            	      break;
	            }
	        }
	    };

	/**
	 * Adapter over the activity's downloadList; it reads that list directly and keeps no copy of
	 * the data.
	 */
	private class MyAdatter extends BaseAdapter {
		List<String> newFileNameList = new ArrayList<String>();
		List<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		ButtonListenter mButtonListenter  = new ButtonListenter();
		/**
		 * Rows built by getView since position 0 was last drawn; the click listener searches these
		 * to map a tapped button back to its row.
		 */
		List<View> converViews = new ArrayList<View>();
		private class ButtonListenter implements View.OnClickListener{

			@Override
			public void onClick(View v) {
				// Finds the row whose stop button is the clicked view, then reads the file name
				// from that row's text view, which getView filled from the fileName entry.
				for(int i=0;i<converViews.size();i++){
					ImageButton mButton = (ImageButton)converViews.get(i).findViewById(R.id.stopImageButton);
					if(mButton == v){
						TextView mTextView = (TextView)converViews.get(i).findViewById(R.id.fileNameTextView);
						String fileName = (String) mTextView.getText();
						// The name is marked before what 2 is posted, so the handler skips any
						// progress reports still queued for it.
						removeFile.put(fileName, "removeFile");
						rmfile=fileName;
						mHandler.sendMessage(mHandler.obtainMessage(2, 0, 0, fileName));
						Log.d(TAG, "点击------->"+fileName);
						
					}
				}
			}
			
		}
		@Override
		public int getCount() {
			return downloadList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so each view
			// added to converViews is a distinct object.
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.download_manager_list,
					null);
			
			   DisplayMetrics dm = new DisplayMetrics();
		       getWindowManager().getDefaultDisplay().getMetrics(dm);
		       float mTextSizePX = 20;
		       float toMarginValue = 2; 
		       
			ImageView fileIcon ;
			TextView fileNameTextView ;
			ProgressBar mProgressBar;
			TextView processTextview ;
			TextView downloadToastTextView;
			ImageButton mButton ;
			
			String fileName = downloadList.get(position).get("fileName").toString();
			fileIcon= (ImageView) view.findViewById(R.id.fileTypeIconImageView);
			fileIcon.setImageDrawable(getIconDrawable(fileName));
			
			fileNameTextView = (TextView) view.findViewById(R.id.fileNameTextView);
			
			fileNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSizePX);
			fileNameTextView.setText(fileName);
			
			processTextview = (TextView) view.findViewById(R.id.progressTextView);
			RelativeLayout.LayoutParams rParams = (RelativeLayout.LayoutParams) processTextview.getLayoutParams();
			// Pushes the text below the file name by an amount that grows with density. At density
			// 2 this is (int)(2*2+0.5) + (int)(1*20) - 2 = 4 + 20 - 2 = 22 px; at density 1 it is
			// 2 + 0 - 2 = 0 px.
			rParams.topMargin = (int) (toMarginValue * dm.density + 0.5f) + (int)((dm.density-1) * mTextSizePX) - 2;
		    
			downloadToastTextView = (TextView) view.findViewById(R.id.downloadToastTextView);
			RelativeLayout.LayoutParams rParams1 = (RelativeLayout.LayoutParams) downloadToastTextView.getLayoutParams();
			rParams1.topMargin = (int) (toMarginValue * dm.density + 0.5f) + (int)((dm.density-1) * mTextSizePX) - 2;
			
			 mButton = (ImageButton) view.findViewById(R.id.stopImageButton);
			mButton.setOnClickListener(mButtonListenter);
			
			mProgressBar = (ProgressBar) view.findViewById(R.id.downloadFileProgressBar);
			RelativeLayout.LayoutParams rParams2 = (RelativeLayout.LayoutParams) mProgressBar.getLayoutParams();
			// Same formula without the final -2, so at density 2 the bar sits 24 px down, 2 px
			// below the two text views.
			rParams2.topMargin = (int) (toMarginValue * dm.density + 0.5f) + (int)((dm.density-1) * mTextSizePX);
		    
			 // The cast needs every row's seek to be an Integer, which the handler always stores.
			 int process = (Integer)downloadList.get(position).get("seek");
			 Log.i("Herry", "DownLoadManger getview process || "+process);
			 // completed, unzipping, failed, or else a percentage
			 if(process==DownloadFileService.DOWNLOAD_FILE_COMPLETE){
				 
				mProgressBar.setVisibility(View.INVISIBLE);
				processTextview.setVisibility(View.INVISIBLE);
				mButton.setVisibility(View.GONE);
				downloadToastTextView.setText("下载完成");
				 	 
			 }else if(process==DownloadFileService.DOWNLOAD_FILE_EXTRA){
	
				    	
				 // Extraction has no measurable progress, so the bar switches to indeterminate
				 // mode.
				 mProgressBar.setIndeterminate(true);
				 processTextview.setText("正在解压...."); 
				 downloadToastTextView.setVisibility(View.GONE);
				
			}else if(process==DownloadFileService.DOWNLOAD_FILE_FAIL){
				 mProgressBar.setVisibility(View.INVISIBLE);
				 processTextview.setVisibility(View.INVISIBLE);
				 downloadToastTextView.setText("下载失败");
				 
			}else{
					 // Any other value is drawn as a percentage against a max of 100; for example,
					 // 42 fills the bar 42% and shows the text 42%.
					 mProgressBar.setMax(100);
					 mProgressBar.setProgress( process);
					 processTextview.setText(process+ "%");
					 downloadToastTextView.setVisibility(View.GONE);
			}
			 
			 // Drawing position 0 empties the cache, so it holds only rows built since then.
			 if(position  == 0){
				 converViews.clear();
			 }
			 converViews.add(view);
			return view;
		}
		
	}

	/**
	 * Returns the same generic icon whatever the file name.
	 */
	public Drawable getIconDrawable(String fileName){
	        	    return getResources().getDrawable(R.drawable.other_icon);       	      
      }
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the initial press is checked and moves and releases are ignored; returning false
		// leaves the event to the view's own handling.
		switch(event.getAction()&MotionEvent.ACTION_MASK){
		case MotionEvent.ACTION_DOWN:
	       // The close box is x 568..632 and y 8..72 in 640x480 reference coordinates, which is
	       // the top-right corner.
	       if(Check_Box(event.getX(), event.getY(), 568, 8, 632, 72)==true){
	
				finish();
			}
					
			break;
		}
		return false;

	}

	/**
	 * Returns true when the point, scaled to 640x480, has x between l and r inclusive and y
	 * strictly between t and b. On a 1280x960 display, a touch at (1200, 60) maps to (600, 30),
	 * which is inside the box (568, 8, 632, 72).
	 */
	public  boolean Check_Box(float clickX, float clickY, int l, int t, int r,
			int b) {
		boolean blVaild = false;
		
		// map the touch point onto the 640x480 reference layout
		Point currentPoint = new Point(0,0);
		currentPoint.x = (int)clickX*640/getWindowManager().getDefaultDisplay().getWidth();
		currentPoint.y = (int)clickY*480/getWindowManager().getDefaultDisplay().getHeight();
		if (currentPoint.x >= l && currentPoint.x <= r) {
			if (currentPoint.y > t && currentPoint.y < b)
				blVaild = true;
			else
				blVaild = false;
		}

		return blVaild;

	}
	 private AdapterView.OnItemClickListener mOnItemClickListener 	= new AdapterView.OnItemClickListener() {
	
	        @Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	        	 Log.d(TAG, "OnItemClickListener");
			}
	} ;
	/**
	 * Item taps and long presses are only logged; returning true here marks the long press as
	 * handled.
	 */
	private AdapterView.OnItemLongClickListener mLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			Log.d(TAG, "onItemLongClick");
			return true;
		}
	};
	@Override
	protected void onPause() {
		// Set before the superclass call, so reports stop being queued as soon as the pause
		// begins.
		pauseFlag=true;
		super.onPause();
		 Log.d(TAG, "onPause");
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		// Coming back from the stopped state empties the list, and onStart, which follows, clears
		// it again.
		downloadList.clear();
		Log.d(TAG, "onRestart");
	}

	@Override
	protected void onResume() {
		pauseFlag=false;
		super.onResume();
		// Clearing removeFile lets names stopped earlier show again if the service reports them.
		removeFile.clear();
		// When already connected, this asks the service to refreshState; on first launch mService
		// is still null, and onServiceConnected makes the same call.
		try {
			if(mService!=null)
			mService.refreshState();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		Log.d(TAG, "onResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The list starts empty on every start and is refilled from progress reports.
		downloadList.clear();
		Log.d(TAG, "onStart");
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d(TAG, "onStop");
	}


}

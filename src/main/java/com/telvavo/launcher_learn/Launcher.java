/*
 * Runs a fixed-grid home screen for two school grades. onCreate checks the device, reads the saved
 * grade, loads that grade's screen configs from XML, builds scaled cell pages, page dots, dock and
 * menu buttons, and binds a download service. Taps go through onClick, which only starts a shake
 * or half-fade animation; onAnimationEnd then acts by apk type: it launches an app, changes page,
 * queries for updates, switches grade or opens the exit password dialogs. Worker threads talk to
 * the UI only by posting mHandler message codes, and the service callback feeds the progress shown
 * in the update list.
 */
package com.telvavo.launcher_learn;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.telvavo.bgset.BackgroundSet;
import com.telvavo.service.DownloadFileService;
import com.telvavo.service.IRemoteService;
import com.telvavo.service.RemoteMessageCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Acts as its own listener for clicks, animation ends and check-box changes, so bubbles, page dots
 * and the password "show" boxes all report back to this activity.
 */
public class Launcher extends Activity implements View.OnClickListener,
		Animation.AnimationListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * View id bases. Page dot i gets PAGE_ID+i and its highlighted twin gets PAGE_SEL_ID+i, so
	 * onClick recovers the screen as id-PAGE_ID. The ranges stay apart only while there are fewer
	 * than 100 screens.
	 */
	public static final int HOTSEAT_ID = 10;
	public static final int MENU_ID = 20;
	public static final int MENUSEL_ID = 30;
	public static final int PAGE_ID = 100;
	public static final int PAGE_SEL_ID = 200;
	public static final int Bubble_ID = 1000;

	/**
	 * Grade values are stored under SP_KEY_FIRST and index Bg_Grade_ID. Message 13 cycles them
	 * 0→1→0.
	 */
	public static final int GRADE_PRIMARY = 0;
	public static final int GRADE_MIDDLE = 1;

	private static final String TAG = "SuborLauncher";
	private static final String LAUNCHER_PACKNAME = "com.android.launcher";
	private static final String LAUNCHER_CLASSNAME = "com.android.launcher2.Launcher";
	private static final String SP_NAME = "subor_grade";
	private static final String SP_KEY_FIRST = "first";
	/**
	 * Extra password the landing dialog accepts besides the stored one; entering it also resets
	 * the stored password to an empty string.
	 */
	private static final String SUPER_CODE = "SUPER_CODE_PLACEHOLDER";
	private static final String GOTO_PRIMARY = "准备进入小学界面,请稍候...";
	private static final String GOTO_MIDDLE = "准备进入中学界面,请稍候...";

	static final float WXGA_SCREEN_WIDTH = 1280;
	static final float WXGA_TABLET_HEIGHT = 752;

	/**
	 * Grid numbers are in reference pixels. setCellPara multiplies x values by herryWidthRatio and
	 * y values by herryRatio at layout time.
	 */
	static final int CELL_X_NUM = 6;
	static final int CELL_Y_NUM = 2;
	static final int CELL_X0 = 60;
	static final int CELL_X1 = 60;
	static final int CELL_Y = 104;
	static final int CELL_Y_GAP = 40;
	/**
	 * Read once while the static initializers run, so changing it later leaves CELL_WIDTH and
	 * CELL_HEIGHT unchanged. The bubble factories still multiply icon scale by its current value.
	 */
	private static float CELL_SCALE = 1.0f;
	static final int CELL_WIDTH = (int) (150 * CELL_SCALE);
	static final int CELL_HEIGHT = (int) (178 * CELL_SCALE);

	/**
	 * setCellPara expects this order: x0, x1, y, gap, width, height, columns, rows. Indices 0, 1
	 * and 4 scale by width, 2, 3 and 5 by height, and 6 and 7 stay as counts.
	 */
	private static final int[] celldata = { CELL_X0, CELL_X1, CELL_Y,
			CELL_Y_GAP, CELL_WIDTH, CELL_HEIGHT, CELL_X_NUM, CELL_Y_NUM };

	static final int PAGE_X_NUM = 6;
	static final int PAGE_Y_NUM = 1;
	static final int PAGE_GAP = 0;
	private static float PAGE_SCALE = 1.0f;
	static final int PAGE_WIDTH = (int) (64 * PAGE_SCALE);
	static final int PAGE_HEIGHT = (int) (42 * PAGE_SCALE);

	// 页码
	static final int WXGA_PAGE_X0 = 440;
	static final int WXGA_PAGE_X1 = 440;
	static final int WXGA_PAGE_Y = 544;
	/**
	 * Page-dot strip in the same eight-value order: six 64×42 slots in one row at reference y 544.
	 */
	private static final int[] WXGA_pageData = { WXGA_PAGE_X0, WXGA_PAGE_X1,
			WXGA_PAGE_Y, PAGE_GAP, PAGE_WIDTH, PAGE_HEIGHT, PAGE_X_NUM,
			PAGE_Y_NUM };
	static final int HOTSEAT_X_NUM = 5;
	static final int HOTSEAT_Y_NUM = 1;
	private static float HOTSEAT_SCALE = 1.0f;
	static final int HOTSEAT_WIDTH = (int) (150 * HOTSEAT_SCALE);
	static final int HOTSEAT_HEIGHT = (int) (140 * HOTSEAT_SCALE);

	static final int WXGA_HOTSEAT_X0 = 180;
	static final int WXGA_HOTSEAT_X1 = 180;
	static final int WXGA_HOTSEAT_Y = 600;
	static final int HOTSEAT_GAP = 0;
	/**
	 * Hotseat strip: five 150×140 slots in one row at reference y 600.
	 */
	private static final int[] WXGA_hotseatData = { WXGA_HOTSEAT_X0,
			WXGA_HOTSEAT_X1, WXGA_HOTSEAT_Y, HOTSEAT_GAP, HOTSEAT_WIDTH,
			HOTSEAT_HEIGHT, HOTSEAT_X_NUM, HOTSEAT_Y_NUM };

	/**
	 * Drawable name that initNewBubble uses for invisible leisure placeholders.
	 */
	static final String ICON_SHADOW_ID = "icon_shadow";

	/**
	 * Row height and icon size in the update list, in reference pixels. With herryRatio 1.5 a row
	 * is 96 px.
	 */
	static final int LIST_IMG_GRID = 64;

	/**
	 * x, y, width and height of the dock background, passed to setImageViewPosition.
	 */
	static final int[] WXGA_DockBase = { 140, 620, 1000, 132 };

	static final int[] MenuButton_Primary_ID = { R.drawable.menu_button0_primary,
			R.drawable.menu_button1_primary };

	static final int[] MenuButton_Primary_Sel_ID = { R.drawable.menu_button0_sel_primary,
			R.drawable.menu_button1_sel_primary };

	static final int[] MenuButton_Middle_ID = { R.drawable.menu_button0_middle,
			R.drawable.menu_button1_middle };

	static final int[] MenuButton_Middle_Sel_ID = { R.drawable.menu_button0_sel_middle,
			R.drawable.menu_button1_sel_middle };

	/**
	 * x, y, width and height for the update button (row 0) and the register button (row 1), in
	 * reference pixels.
	 */
	static final int[][] MenuButtonData = { { 914, 0, 135, 82 },
			{ 1051, 0, 135, 82 } };

	public static final int[] Bg_Grade_ID = { R.drawable.launcher_bg_primary,
			R.drawable.launcher_bg_middle };

	static final int[] WXGA_BgImage = { 0, 0, 1280, 800 };

	static final int[] WXGA_TitileMenu = { 0, 0, 1280, 96 };

	private Workspace mWorkspace;

	private RelativeLayout mHotLayout;
	private RelativeLayout mMenuButton;
	private RelativeLayout mPageIndex;
	private RelativeLayout mPageIndexSelect;
	private RelativeLayout mDockBase;
	private RelativeLayout mBgImage;
	private RelativeLayout mBgSnap;
	public RelativeLayout mDragLayer;
	private CellLayout mCellHotseat;
	/**
	 * One CellLayout per configured screen, indexed by screen number. initCellLayout sizes it from
	 * mPageIndexNumMax, so initPageIndex must run first.
	 */
	private CellLayout mCellLayouts[];
	private Drawable mBackground;
	private Drawable mBackground_index;
	TextView mContentText;

	private BubbleTextView mCurrentBubbleTextView;
	private BubbleTextView mBubbleRegister;

	private SharedPreferences mSharedPreferences;
	private SharedPreferences.Editor mEditor;
	public DBHelper mDBHelper;
	private AlertDialog dialogRegister;
	private AlertDialog dialogLanding;
	private EditText editTextRegister;
	private EditText editTextLanding;
	private CheckBox checkBoxRegister;
	private CheckBox checkBoxLanding;
	private ListView mListview;
	SimpleAdapter mAdapter;
	private AlertDialog mListDialog;
	private ProgressDialog mProcessBar;
	private AlertDialog mSettingDialog;
	private AlertDialog mTryErrorDialog;
	/**
	 * True when the list dialog shows a single download, so the service callback closes it when
	 * that download ends. Message 6, the multi-app update list, sets it false.
	 */
	private Boolean mListDialogSingleFlag;
	/**
	 * Local app records. The first entry is always the launcher's own record from
	 * setPackInfoFromLauncher, followed by the apps added while the XML loads.
	 */
	private ArrayList<PackageInformation> mLocalApkList;
	private ArrayList<XMLConfigHelper.ScreenConfig> mScreenConfigs;
	private XMLConfigHelper mXmlConfigHelper;
	private UpdateApps mUpdateApps;
	private ImageView mBgSnapImage;
	boolean mIsSnapRight;
	BackgroundSet mBgSet;
	StorageSet mStorageSet;
	/**
	 * Number of screens in the current grade, taken from mScreenConfigs.size() in initPageIndex.
	 */
	int mPageIndexNumMax;
	static final int NETWORK_DOWNLOAD_APK = 1;
	public int mGradeTag;
	public static int Screen_Width;
	public static int Screen_Height;
	public static int dpi;
	public static Animation mAnimShake;
	public static Animation mAnimHalf;
	/**
	 * Height and width scale factors, copied from Utilities in getDisplayMetrics. Every layout
	 * number in this class is multiplied by one of them.
	 */
	public static float herryRatio;
	public static float herryWidthRatio;
	public static float ratioBase;
	static final float SNAP_AREA = 100.0f;
	float mSnapLeftArea;
	float mSnapRightArea;
	private ImageView mTitleMenu;
	/**
	 * Main-thread dispatcher for codes posted by worker runnables and the service callback. 0 and
	 * 1 refresh the list, 2–8 and 12 finish update queries, 13 switches grade, 14–16 show dialogs,
	 * 17 warns about the download limit, and 18–19 load the background.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SDCARD_INSTALL_APK:
				if (mListview != null) {
					mListview.invalidateViews();
				}
				break;
			case NETWORK_DOWNLOAD_APK:
				if (mListview != null) {
					mListview.invalidateViews();
					mAdapter.notifyDataSetInvalidated();
				}
				break;
			// Closes the wait spinner and puts the list into single-download mode.
			case 2:
				if (mProcessBar != null) {
					mProcessBar.dismiss();
				}
				mListDialogSingleFlag = true;
				break;
			// Download failure from the service callback: a toast saying the network is congested
			// and the file should be downloaded again.
			case 3:
				Toast.makeText(Launcher.this, " 网络阻塞，下载出错，请重新下载。",
						Toast.LENGTH_SHORT).show();
				break;
			// Server error: closes both the spinner and the list before the toast, so no stale
			// dialog remains.
			case 4:
				if (mProcessBar != null) {
					mProcessBar.dismiss();
				}
				if (mListDialog != null) {
					mListDialog.dismiss();
				}
				Toast.makeText(Launcher.this, "  服务器出现异常，请稍后再试！  ",
						Toast.LENGTH_SHORT).show();
				break;
			// Posted when a runnable catches SQLException; the toast asks the user to check the
			// network.
			case 5:
				if (mProcessBar != null) {
					mProcessBar.dismiss();
				}
				if (mListDialog != null) {
					mListDialog.dismiss();
				}
				Toast.makeText(Launcher.this, "  网络出现异常，请检查网络连接情况！  ",
						Toast.LENGTH_SHORT).show();
				break;
			// Update-list mode. The list dialog is built lazily by createUpdateList, and its width
			// is written after show(): 800 reference px times herryWidthRatio, for example 1200 px
			// at 1.5.
			case 6:
				if (mProcessBar != null) {
					mProcessBar.dismiss();
				}
				mListDialogSingleFlag = false;
				createUpdateList();
				mListDialog.setTitle("更新列表");
				mListDialog.setIcon(android.R.drawable.ic_menu_search);
				mListDialog.show();
				WindowManager.LayoutParams paras = mListDialog.getWindow()
						.getAttributes();
				paras.width = (int) (800 * herryWidthRatio);
				mListDialog.getWindow().setAttributes(paras);
				break;
			case 7:
				if (mProcessBar != null) {
					mProcessBar.dismiss();
				}
				Toast.makeText(Launcher.this, "  服务器上没有该应用程序的相关信息！  ",
						Toast.LENGTH_SHORT).show();
				break;
			// Single app or data download. The title depends on mDownLoadData. Only the first
			// mUpdateList entry is checked, so the list must hold at least one entry or get(0)
			// throws. That entry starts downloading at once when its "seek" is 0.
			case 8:
				if (mProcessBar != null) {
					mProcessBar.dismiss();
				}
				createUpdateList();
				mListDialogSingleFlag = true;
				if (mDownLoadData) {
					mListDialog.setTitle("正在下载数据包");
				} else {
					mListDialog.setTitle("正在下载");
				}
				mListDialog.setIcon(android.R.drawable.stat_sys_download);
				mListDialog.show();
				WindowManager.LayoutParams paras1 = mListDialog.getWindow()
						.getAttributes();
				paras1.width = (int) (800 * herryWidthRatio);
				mListDialog.getWindow().setAttributes(paras1);
				Map<String, Object> map = mUpdateList.get(0);
				int download_num = (Integer) map.get("seek");
				if (download_num == 0) {
					String src = (String) map.get("src");
					startDownload(src);
				}
				break;
			case 12:
				if (mProcessBar != null) {
					mProcessBar.dismiss();
				}
				Toast.makeText(Launcher.this, " 所有应用程序为最新版 ，无最新程序。  ",
						Toast.LENGTH_SHORT).show();
				break;
			// Grade switch. Jumps to screen 0, advances the grade (1 wraps to 0), recycles every
			// cached bitmap, reloads configs, saves the grade and rebuilds all views. It then
			// removes the loading overlay and sets mCurrentGrade back to -1, so onClick accepts
			// the next grade tap.
			case 13:
				snapToFirstScreen();
				mGradeTag++;
				if (mGradeTag > GRADE_MIDDLE) {
					mGradeTag = GRADE_PRIMARY;
				}
				for (int j = 0; j < mAllBitmap.size(); j++) {
					Bitmap bitm = mAllBitmap.get(j);
					distoryBitmap(bitm);
				}
				mAllBitmap.clear();
				// Must come before initLauncher, because initPageIndex takes the page count from
				// mScreenConfigs.
				mScreenConfigs = mXmlConfigHelper.getScreenConfigs(mGradeTag);
				setGradeTag(mGradeTag);
				// Cuts mLocalApkList back to the single self record; the XML load inside
				// initLauncher adds the new grade's apps again.
				setPackInfoFromLauncher();
				initLauncher();
				mWorkspace.invalidate();
				mDragLayer.removeView(mLoadLauncherTv);
				mCurrentGrade = -1;
				break;
			case 14:
				dialogRegister.show();
				WindowManager.LayoutParams paras2 = dialogRegister.getWindow()
						.getAttributes();
				paras2.width = (int) (640 * herryWidthRatio);
				dialogRegister.getWindow().setAttributes(paras2);
				break;
			// Clears any previous entry before showing the login dialog.
			case 15:
				editTextLanding.setText("");
				dialogLanding.show();
				WindowManager.LayoutParams paras3 = dialogLanding.getWindow()
						.getAttributes();
				paras3.width = (int) (640 * herryWidthRatio);
				dialogLanding.getWindow().setAttributes(paras3);
				break;
			// Does nothing when createTryErrorDialog has not yet built the dialog.
			case 16:
				if (mTryErrorDialog != null) {
					mTryErrorDialog.show();
					WindowManager.LayoutParams paras4 = mTryErrorDialog
							.getWindow().getAttributes();
					paras4.width = (int) (640 * herryWidthRatio);
					mTryErrorDialog.getWindow().setAttributes(paras4);
				}
				break;
			case 17:
				Toast.makeText(Launcher.this, "  下载任务已达到上限，请先完成当前下载任务。  ",
						Toast.LENGTH_SHORT).show();
				break;
			// Background loading runs on a worker thread, which posts 19 when the bitmap is ready.
			case 18:
				new Thread(runSetBgThread).start();
				break;
			// Applies the bitmap prepared by mBgSet on the UI thread.
			case 19:
				setBg(mBgSet.getBgBitmap());
			default:
				break;
			}
		};
	};

	/**
	 * Row data for the list dialog. mUpdateList is the adapter's source, and each row map uses the
	 * keys "name", "src", "icon" and "seek".
	 */
	List<Map<String, Object>> mLocalList = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> mUpdateList = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> mDownloadExist = new ArrayList<Map<String, Object>>();
	/**
	 * Maps file name to a progress percent or a DownloadFileService status code. It is written
	 * from the service callback and read by the adapter while drawing, so it is wrapped as a
	 * synchronized map.
	 */
	Map<String, Object> downloadFileMap = Collections.synchronizedMap(new HashMap<String, Object>());
	public String ExternalSDpath = null;
	/**
	 * Bitmaps kept here are recycled on grade switch and in onDestroy, so none of them may still
	 * be on screen at those points.
	 */
	public ArrayList<Bitmap> mAllBitmap = new ArrayList<Bitmap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// mOk gates the whole setup and also the cleanup in onDestroy. When it is false the
		// activity finishes without building any views.
		mOk = CheckSetup(this);
		if (!mOk) {
			Toast.makeText(this, " 机型不匹配，程序不能运行。  ", Toast.LENGTH_SHORT)
					.show();
			this.finish();
		}
		else {
			mAllBitmap.clear();
			// Must run before any layout work, because every position and size is multiplied by
			// herryRatio or herryWidthRatio.
			getDisplayMetrics();
			initAnim();
			
			setContentView(R.layout.launcher);
			// Creates mEditor and sets mGradeTag. initCode, the background index and setGradeTag
			// all rely on these.
			getGradeData();
			initCode();
			mLocalApkList = new ArrayList<PackageInformation>();
			// If the UpdateApps constructor throws IOException, mUpdateApps stays null, and the
			// update and launch paths that read it would fail later.
			try {
				mUpdateApps = new UpdateApps(this, mLocalApkList);
				mUpdateList.clear();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Order matters: the self record and configs must exist, and setupViews must find the
			// views, before initLauncher uses them.
			setPackInfoFromLauncher();
			initXmlConfigHelper();
			setupViews();
			
			Intent mIntent = new Intent();
			mIntent.setClass(this, DownloadFileService.class);
			// mService arrives later through mConnection; until then no progress callback is
			// registered.
			bindService(mIntent, mConnection, Context.BIND_AUTO_CREATE);
			mStorageSet = new StorageSet(this);
			
			// Shows the grade's built-in background at once; message 18 later replaces it with the
			// image chosen by BackgroundSet.
			Bitmap bitmap = BitmapFactory
					.decodeResource(this.getResources(), Bg_Grade_ID[mGradeTag]);
			mBgSnapImage.setImageBitmap(bitmap);
			setWidgetPosition(mBgSnapImage, 0, 0, 0, 0);
			getDisplayMetrics();
			initLauncher();
			// Only the current page's bubbles stay focusable, so key navigation does not move into
			// pages that are off screen.
			clearAllIconFocus();
			setCurPageIconFocus(mWorkspace.getCurrentScreen());
			mSetting = new Settings(this);
			mBgSet = new BackgroundSet(this);
			mHandler.sendMessage(mHandler.obtainMessage(18));
		}
	}

	/**
	 * Shows the configured name of the given screen; the index must be below
	 * mScreenConfigs.size().
	 */
	public void setContentName(int current_screen) {
		mContentText.setText(mScreenConfigs.get(current_screen).getName());
	}

	/**
	 * commit() writes synchronously, so the next getGradeData reads the same grade even if the
	 * process ends right after.
	 */
	public void setGradeTag(int tag) {
		mEditor.putInt(SP_KEY_FIRST, tag);
		mEditor.commit();
	}

	/**
	 * Builds an id from the device id, SIM serial and ANDROID_ID. The "" + prefix turns a null
	 * value into the text "null" instead of throwing.
	 */
	public String getUUID(Context context) {
		final TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		final String tmDevice = "" + tm.getDeviceId();
		final String tmSerial = "" + tm.getSimSerialNumber();
		final String androidId = ""
				+ android.provider.Settings.Secure.getString(
						context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);

		// The high 64 bits are the ANDROID_ID string's hash. The low 64 bits are the device-id
		// hash shifted left 32 bits, OR'ed with the serial hash. The int serial hash is
		// sign-extended on widening, so a serial hash of -1 sets the whole low word to all ones
		// whatever the device hash is.
		UUID deviceUuid = new UUID(androidId.hashCode(),
				((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());

		return deviceUuid.toString();
	}

	/**
	 * Computes the id twice and compares the strings; the result is false only when the two calls
	 * return different text.
	 */
	Boolean CheckSetup(Context context) {
		String id0 = "";
		String id1 = "";
		id0 = getUUID(context);
		id1 = getUUID(context);
		return id0.equals(id1);
	}

	
	
	/**
	 * Skips null and already recycled bitmaps, so callers may pass the same bitmap more than once.
	 */
	public void distoryBitmap(Bitmap bmb) {
		if ((bmb != null) && !bmb.isRecycled()) {
			bmb.recycle();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		downloadFileMap.clear();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mOk){
        try {
            // A null mUpdateApps or a failing close() both land in the empty catch, so the rest of
            // teardown still runs.
            if (mUpdateApps.conn != null) {
                mUpdateApps.conn.close();
            }
            if (mUpdateApps.stmt != null ) {
                mUpdateApps.stmt.close();
            }
        } catch (Exception e) {
        }
        if (mDBHelper != null) {
        	mDBHelper.close();
        }
        
		if (mUpdateApps != null) {
			mUpdateApps.destroyJdbc();
		}

		// Unregisters the callback before unbinding so the service stops calling into this
		// activity.
		if (mService != null) {
			try {
				mService.unregisterCallback(mCallback);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			mService = null;
		}
		if (mConnection != null) {
			unbindService(mConnection);
		}

		// Also stops the service by its action string, in addition to unbinding from it.
		Intent intent = new Intent("com.telvavo.service.DownloadFileService");
		stopService(intent);

		for (int j = 0; j < mAllBitmap.size(); j++) {
			Bitmap bitm = mAllBitmap.get(j);
			distoryBitmap(bitm);
		}

		if ((mBgBitmap != null) && !mBgBitmap.isRecycled()) {
			mBgBitmap.recycle();
			mBgBitmap = null;
		}
		
		((ViewGroup) mWorkspace.getParent()).removeAllViews();
		mWorkspace.removeAllViews();
		mWorkspace = null;
		
		mMenuButton.removeAllViews();
		mPageIndex.removeAllViews();
		mPageIndexSelect.removeAllViews();
		mBgImage.removeAllViews();
		
		if (mBgSet != null) {
			mBgSet.Destroy();
		}
	}
	}

	/**
	 * Opens the private grade preferences and defaults to primary when nothing has been saved.
	 */
	private void getGradeData() {
		mSharedPreferences = getSharedPreferences(SP_NAME, MODE_PRIVATE);
		mEditor = mSharedPreferences.edit();
		mGradeTag = mSharedPreferences.getInt(SP_KEY_FIRST, GRADE_PRIMARY);
	}

	/**
	 * Resets the list to one record for this launcher itself. Apk type -2 sets it apart from the
	 * types used by XML entries, and its name reads "interface update".
	 */
	private void setPackInfoFromLauncher() {
		mLocalApkList.clear();
		String pkg_name = this.getPackageName();
		String cls_name = this.getApplicationInfo().className;
		Drawable Icon = this.getResources().getDrawable(R.drawable.sreen_icon);
		PackageInformation pkg = new PackageInformation();
		pkg.setPackageName(pkg_name);
		pkg.setClassName(cls_name);
		pkg.setIcon(Icon);
		pkg.setAppName("界面更新");
		pkg.setApkType(-2);
		mLocalApkList.add(pkg);
	}

	/**
	 * Loads the focus selectors once. The page dots use them in initPageIndex and the focus
	 * listener.
	 */
	public void initBgMenu() {
		mBackground = this.getResources().getDrawable(R.drawable.hotseat_selector);
		mBackground_index = this.getResources().getDrawable(R.drawable.pageindex_selecotor);

		mTitleMenu = (ImageView) findViewById(R.id.BgTitleMenuBg);
		Bitmap menu = Utilities.getSacleBitmap(this, BitmapFactory.decodeResource(
				getResources(), R.drawable.title_menu_bg), herryWidthRatio,
				herryRatio);
		mTitleMenu.setImageBitmap(menu);
		// Margins are left 0, top 0, right 0 and bottom 656 reference px. The 96-px title bar
		// therefore fills the top of the 752-px reference height (656 + 96 = 752).
		setWidgetPosition(mTitleMenu, WXGA_TitileMenu[0], WXGA_TitileMenu[1],
				WXGA_TitileMenu[0], 656);
	}

	public void setBg(Bitmap bitmap) {
		mBgSnapImage.setImageBitmap(bitmap);

		setWidgetPosition(mBgSnapImage, 0, 0, 0, 0);
	}

	private void initXmlConfigHelper() {
		mXmlConfigHelper = new XMLConfigHelper(this);
		mScreenConfigs = mXmlConfigHelper.getScreenConfigs(mGradeTag);
	}

	/**
	 * Both animations report to onAnimationEnd, which tells them apart by identity. Because they
	 * are static, one instance of each is shared.
	 */
	private void initAnim() {
		mAnimShake = AnimationUtils.loadAnimation(this, R.anim.shake);
		mAnimShake.setAnimationListener(this);
		mAnimHalf = AnimationUtils.loadAnimation(this, R.anim.fade_out_half);
		mAnimHalf.setAnimationListener(this);
	}

	/**
	 * Looks up the containers from R.layout.launcher; it must run after setContentView or every
	 * lookup returns null.
	 */
	private void setupViews() {
		mDragLayer = (RelativeLayout) findViewById(R.id.drag_layer);
		mWorkspace = (Workspace) findViewById(R.id.workspace);
		mWorkspace.setLauncher(this);

		mMenuButton = (RelativeLayout) findViewById(R.id.Menu_Button);
		mHotLayout = (RelativeLayout) findViewById(R.id.hotlayout);
		mPageIndex = (RelativeLayout) findViewById(R.id.page_index);
		mPageIndexSelect = (RelativeLayout) findViewById(R.id.page_index_select);
		mDockBase = (RelativeLayout) findViewById(R.id.dock_bar);
		mBgImage = (RelativeLayout) findViewById(R.id.Bg_Image);
		mBgSnap = (RelativeLayout) findViewById(R.id.BgSnap);
		mBgSnapImage = (ImageView) findViewById(R.id.BgSnapImage);
	}

	/**
	 * Order matters: initPageIndex sets mPageIndexNumMax, which initCellLayout then uses to size
	 * mCellLayouts before the XML fills them.
	 */
	private void initLauncher() {
		initBgMenu();
		initMenuButton();
		initPageIndex();
		setupDockView();
		initCellLayout();

		mContentText = (TextView) findViewById(R.id.content_name);
		// 38 reference px scaled by the height ratio, for example 57 px at ratio 1.5.
		mContentText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				38 * herryRatio);
		setContentName(0);
		setWidgetPosition(mContentText, 20, 10, 0, 0);
	}

	/**
	 * Rebuilds the two fixed menu buttons, "software update" and "registration". Their apk types
	 * send them to the update query and the register launch in bubbleAction.
	 */
	private void initMenuButton() {
		mMenuButton.removeAllViews();

		BubbleTextView bubble;
		String icon_name0 = "menu_button0_middle";
		String icon_name1 = "menu_button1_middle";
		bubble = getNewBubblt(icon_name0, "软件更新", XMLConfigHelper.XML_TYPE_UPDATE);
		setImageViewPosition(mMenuButton, bubble, MenuButtonData[0][0],
				MenuButtonData[0][1], MenuButtonData[0][2],
				MenuButtonData[0][3]);

		bubble = getNewBubblt(icon_name1, "正版注册", XMLConfigHelper.XML_TYPE_REG);
		setImageViewPosition(mMenuButton, bubble, MenuButtonData[1][0],
				MenuButtonData[1][1], MenuButtonData[1][2],
				MenuButtonData[1][3]);
	}

	/**
	 * Scales a geometry array for a CellLayout. For example, with a width ratio of 1.5 and a
	 * height ratio of 1.2, celldata becomes x0 90, y 124 (from 124.8), width 225 and height 213
	 * (from 213.6); the counts 6 and 2 stay the same.
	 */
	private CellLayout.Cell setCellPara(int[] array) {
		int cellpara[] = new int[array.length];
		cellpara[0] = (int) (array[0] * herryWidthRatio);
		cellpara[1] = (int) (array[1] * herryWidthRatio);
		cellpara[2] = (int) (array[2] * herryRatio);
		cellpara[3] = (int) (array[3] * herryRatio);
		cellpara[4] = (int) (array[4] * herryWidthRatio);
		cellpara[5] = (int) (array[5] * herryRatio);
		cellpara[6] = array[6];
		cellpara[7] = array[7];
		return new CellLayout.Cell(cellpara);
	}

	/**
	 * Rebuilds the hotseat and one CellLayout per screen, each tagged with its index, and then
	 * fills them from the grade's XML.
	 */
	private void initCellLayout() {
		int index;
		mHotLayout.removeAllViews();
		mCellHotseat = new CellLayout(this, setCellPara(WXGA_hotseatData));
		mHotLayout.addView(mCellHotseat);

		if (mWorkspace.getChildCount() > 0) {
			mWorkspace.removeAllViews();
		}

		// Sized from the dot count, so a grade with fewer screens shrinks the workspace on a grade
		// switch.
		mCellLayouts = new CellLayout[mPageIndexNumMax];
		for (index = 0; index < mCellLayouts.length; index++) {
			CellLayout cellLayout = new CellLayout(this, setCellPara(celldata));
			cellLayout.setTag(index);
			mCellLayouts[index] = cellLayout;
			mWorkspace.addView(cellLayout);
		}
		
		mXmlConfigHelper.addViewFromXml(mGradeTag);
	}

	/**
	 * Sets every dot back to unselected: the plain dot is visible and its highlighted twin hidden.
	 * Both dot sets must exist for every index below mPageIndexNumMax.
	 */
	public void clearPageIndex() {
		int i;
		for (i = 0; i < mPageIndexNumMax; i++) {
			ImageView view = (ImageView) mPageIndexSelect
					.findViewById(i + PAGE_SEL_ID);
			view.setVisibility(View.INVISIBLE);
			view = (ImageView) mPageIndex.findViewById(i + PAGE_ID);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Swaps one dot to its highlighted image. Callers run clearPageIndex first so that only one
	 * dot is highlighted.
	 */
	public void setPageIndex(int id) {
		ImageView view = (ImageView) mPageIndex.findViewById(id + PAGE_ID);
		view.setVisibility(View.INVISIBLE);
		view = (ImageView) mPageIndexSelect.findViewById(id + PAGE_SEL_ID);
		view.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Runs on both focus gain and focus loss. It clears every plain dot's background, then gives
	 * the view the hotseat selector when its id is a page dot (100–199) or falls in 20–30.
	 */
	View.OnFocusChangeListener onFocusChangeListener=new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			CellLayout pageindex = (CellLayout) mPageIndex.getChildAt(0);
			ImageView view;
			int i;
			for (i = 0; i < mPageIndexNumMax; i++) {
				view = (ImageView) pageindex.getChildAt(i);
				view.setBackgroundDrawable(null);
			}
			i = v.getId();
			if(i>=PAGE_ID&&i<PAGE_SEL_ID){
				v.setBackgroundDrawable(mBackground);
			}else if(i>=MENU_ID&&i<=MENUSEL_ID){
				v.setBackgroundDrawable(mBackground);
			}
		}
	};

	/**
	 * Two CellLayouts with the same geometry are stacked. The plain dots are clickable and
	 * focusable; the highlighted dots sit in the second layer and only have their visibility
	 * toggled.
	 */
	private void initPageIndex() {
		ImageView view;
		mPageIndex.removeAllViews();
		CellLayout pageindex = new CellLayout(this, setCellPara(WXGA_pageData));
		mPageIndex.addView(pageindex);

		mPageIndexSelect.removeAllViews();
		CellLayout pageindexselect = new CellLayout(this,
				setCellPara(WXGA_pageData));
		mPageIndexSelect.addView(pageindexselect);

		mPageIndexNumMax = mScreenConfigs.size();

		for (int i = 0; i < mPageIndexNumMax; i++) {
			view = new ImageView(this);
			// Dot i takes column i of row 0 in the strip.
			view.setLayoutParams(new CellLayout.LayoutParams(i, 0, 1, 1));
			Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.index_primary);
			bitmap = Utilities.getSacleBitmap(this, bitmap, herryWidthRatio,
					herryRatio);
			view.setImageBitmap(bitmap);
			view.setBackgroundDrawable(mBackground_index);
			view.setClickable(true);
			view.setId(i + PAGE_ID);
			view.setOnClickListener(this);
			view.setFocusable(true);
			view.setOnFocusChangeListener(onFocusChangeListener);
			pageindex.addView(view);

			view = new ImageView(this);
			view.setLayoutParams(new CellLayout.LayoutParams(i, 0, 1, 1));
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.index_sel_primary);
			bitmap = Utilities.getSacleBitmap(this, bitmap, herryWidthRatio,
					herryRatio);
			view.setImageBitmap(bitmap);
			view.setVisibility(View.INVISIBLE);
			view.setId(i + PAGE_SEL_ID);
			pageindexselect.addView(view);
		}
		clearPageIndex();
		setPageIndex(mWorkspace.getCurrentScreen());
	}

	/**
	 * Treats every child of every page as a BubbleTextView; any other view type there throws
	 * ClassCastException.
	 */
	public void clearAllIconFocus() {
		int i, j;
		for (i = 0; i < mPageIndexNumMax; i++) {
			for (j = 0; j < mCellLayouts[i].getChildCount(); j++) {
				BubbleTextView view = (BubbleTextView) mCellLayouts[i]
						.getChildAt(j);
				view.setFocusable(false);
			}
		}
	}

	public void setCurPageIconFocus(int position) {
		for (int i = 0; i < mCellLayouts[position].getChildCount(); i++) {
			BubbleTextView view = (BubbleTextView) mCellLayouts[position]
					.getChildAt(i);
			view.setFocusable(true);
		}
	}

	/**
	 * Any exception while decoding or placing the dock image is swallowed, which leaves the dock
	 * empty.
	 */
	private void setupDockView() {
		Bitmap bitmap;
		try {
			mDockBase.removeAllViews();
			ImageView imageView = new ImageView(this);
			bitmap = BitmapFactory.decodeResource(this.getResources(),
					R.drawable.base);
			bitmap = Utilities.getSacleBitmap(this, bitmap, herryWidthRatio,
					herryRatio);
			imageView.setImageBitmap(bitmap);
			setImageViewPosition(mDockBase, imageView, WXGA_DockBase[0],
					WXGA_DockBase[1], WXGA_DockBase[2], WXGA_DockBase[3]);
		} catch (Exception e) {
		}
	}

	/**
	 * Menu-bar bubble with no grid cell. Screen number -2 marks it apart from page and hotseat
	 * bubbles.
	 */
	private BubbleTextView getNewBubblt(String icon_draw_name, String name,
			int apktype) {
		BubbleTextView bubble = new BubbleTextView(this);
		bubble.setDpiIconChange(this, icon_draw_name, herryWidthRatio
				* CELL_SCALE, herryRatio * CELL_SCALE);
		bubble.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		bubble.setName(name);
		bubble.setOnClickListener(this);
		bubble.setApkType(apktype);
		bubble.setScreenNum(-2);
		bubble.setFocusable(true);

		return bubble;
	}

	/**
	 * Leisure slots become invisible placeholders drawn with the shadow icon, so they keep their
	 * grid cell occupied.
	 */
	private BubbleTextView initNewBubble(String icon_draw_name, int position,
			String name, int x, int y, int spanX, int spanY,
			String packageName, int apkType, String className, String sdpath) {
		BubbleTextView bubble = new BubbleTextView(this);
		if (apkType == XMLConfigHelper.XML_TYPE_LEISURE) {
			bubble.setVisibility(View.INVISIBLE);
			icon_draw_name = ICON_SHADOW_ID;
		} else {
			bubble.setVisibility(View.VISIBLE);
		}
		// Hotseat bubbles are always placed in row 0, whatever y the config gives.
		if (position == XMLConfigHelper.XML_POSITION_HOTSEAT) {
			bubble.setLayoutParams(new CellLayout.LayoutParams(x, 0, spanX,
					spanY));
		} else {
			bubble.setLayoutParams(new CellLayout.LayoutParams(x, y, spanX,
					spanY));
		}
		bubble.setRow(x, y);
		bubble.setPackageName(packageName, className);
		bubble.setOnClickListener(this);
		bubble.setDpiIconChange(this, icon_draw_name, herryWidthRatio
				* CELL_SCALE, herryRatio * CELL_SCALE);
		bubble.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		bubble.setApkType(apkType);
		bubble.setScreenNum(position);
		bubble.setName(name);
		bubble.setSdpath(sdpath);
		// Only page-0 and hotseat bubbles start focusable, which matches the screen shown after
		// loading.
		if (position == 0 || position == XMLConfigHelper.XML_POSITION_HOTSEAT) {
			bubble.setFocusable(true);
		} else {
			bubble.setFocusable(false);
		}
		return bubble;
	}

	private PackageInformation getPackageInformation(String name,
			String packageName, String className, Drawable icon,
			String icon_draw_name, int apkType) {
		PackageInformation pkg = new PackageInformation();
		pkg.setAppName(name);
		pkg.setPackageName(packageName);
		pkg.setClassName(className);
		pkg.setIcon(icon);
		pkg.setIconDrawName(icon_draw_name);
		pkg.setApkType(apkType);
		return pkg;
	}

	/**
	 * Resolves the icon by drawable name in this package. getIdentifier returns 0 for an unknown
	 * name, and getDrawable(0) then throws Resources.NotFoundException.
	 */
	private void setOtherApkBubble(BubbleTextView bubble, String name,
			String packageName, String icon_draw_name, String className,
			int apkType) {
		Drawable drawable;
		Resources r = getResources();
		int id = r.getIdentifier(icon_draw_name, "drawable",
				getApplicationInfo().packageName);
		drawable = getResources().getDrawable(id);
		bubble.setName(name);
		bubble.setApkType(apkType);
		bubble.setPackageName(packageName, className);
		bubble.setIcon(drawable);
		PackageInformation pkg = getPackageInformation(name, packageName,
				className, drawable, icon_draw_name, apkType);
		mLocalApkList.add(pkg);
	}

	/**
	 * The register entry is recognised by its display name "正版注册". It is kept off the grid in
	 * mBubbleRegister and launched only from the register menu button. Every other entry goes to
	 * the hotseat or to page position, which must be below mPageIndexNumMax, and non-leisure
	 * entries are also recorded in mLocalApkList.
	 */
	public void addAppInLayout(int position, String name, String icon_draw_name,
			int x, int y, int spanX, int spanY, String packageName, int apkType,
			String className, String sdPath, int snap) {
		BubbleTextView bubble;
		if (name.equals("正版注册")) {
			mBubbleRegister = new BubbleTextView(this);
			setOtherApkBubble(mBubbleRegister, name, packageName,
					icon_draw_name, className, apkType);
		} else {
			bubble = initNewBubble(icon_draw_name, position, name, x, y, spanX,
					spanY, packageName, apkType, className, sdPath);
			bubble.setSnap(snap);
			if (position == XMLConfigHelper.XML_POSITION_HOTSEAT) {
				mCellHotseat.addView(bubble);
			} else {
				mCellLayouts[position].addView(bubble);
			}
			if (apkType != XMLConfigHelper.XML_TYPE_LEISURE) {
				PackageInformation pkg = getPackageInformation(name, packageName,
						className, bubble.getIcon(), icon_draw_name, apkType);
				mLocalApkList.add(pkg);
			}
		}

	}

	/**
	 * Working camera values. The radio and check listeners edit them, and they are copied into
	 * mSetting only when Save is pressed.
	 */
	RadioButton mRate0;
	RadioButton mRate1;
	RadioButton mRate2;
	RadioButton mMode0;
	RadioButton mMode1;
	CheckBox mCheckScreen;
	LinearLayout mSettingLayout;
	Settings mSetting;
	int mCamera_resolution;
	int mCamera_screen;
	int mCamera_mode;
	/**
	 * Indexed by mSetting.camera_resolution (0–2) to find the radio button to check.
	 */
	static final int[] Setting_RateId = { R.id.radio20, R.id.radio21,
			R.id.radio22 };

	/**
	 * Calling setChecked fires the group and box listeners when the state changes, which loads the
	 * stored values into the working fields. Any failure, such as a resolution outside 0–2, shows
	 * a toast instead.
	 */
	private void setSettingDialog() {
		try {
			mSetting.GetCameraAt();
			RadioButton mRate = (RadioButton) mSettingLayout
					.findViewById(Setting_RateId[mSetting.camera_resolution]);
			mRate.setChecked(true);
			if (mSetting.camera_data == 0) {
				mCheckScreen.setChecked(false);
			} else {
				mCheckScreen.setChecked(true);
			}
		} catch (Exception e) {
			Toast.makeText(this, " 摄像头初始设置异常  ", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Built once and then reused; bubbleAction creates it only when mSettingDialog is null.
	 */
	private void createSettingDialog() {
		mSettingLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.list_setting, null);
		mCheckScreen = (CheckBox) mSettingLayout.findViewById(R.id.cb1);
		mCheckScreen.setOnCheckedChangeListener(mChangeCheckScreen);
		mRate0 = (RadioButton) mSettingLayout.findViewById(R.id.radio20);
		mRate1 = (RadioButton) mSettingLayout.findViewById(R.id.radio21);
		mRate2 = (RadioButton) mSettingLayout.findViewById(R.id.radio22);
		((RadioGroup) mSettingLayout.findViewById(R.id.radioGroup2))
				.setOnCheckedChangeListener(mChangeRadio2);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("摄像头设置");
		builder.setIcon(android.R.drawable.ic_menu_camera);
		builder.setView(mSettingLayout);
		builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mSetting.camera_resolution = mCamera_resolution;
				mSetting.camera_data = mCamera_screen;
				mSetting.SetCameraAt();
			}
		});
		builder.setNegativeButton("取消", null);
		mSettingDialog = builder.create();
	}

	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			mService = IRemoteService.Stub.asInterface(service);

			try {
				mService.registerCallback(mCallback);
				Log.d(TAG, "registerCallback");
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.d(TAG, "onServiceDisconnected");
		}
	};

	IRemoteService mService;

	/**
	 * Called by the service with a file name and either a status code or a progress value. It
	 * updates the synchronized map, closes a single-download list when a download ends, and leaves
	 * all other UI work to mHandler.
	 */
	private final RemoteMessageCallback mCallback = new RemoteMessageCallback.Stub() {

		@Override
		public void updateProcess(String fileName, int seek)
				throws RemoteException {
			// No free download channel: posts the warning message 17 and closes the dialog if it
			// shows a single download.
			if (seek == DownloadFileService.DOWNLOAD_FILE_NOFREE_CHANNEL) {
				mHandler.sendMessage(mHandler.obtainMessage(17));
				if ((mListDialog != null) && mListDialogSingleFlag) {
					mListDialog.dismiss();
				}
			} 
			else if (seek == DownloadFileService.DOWNLOAD_FILE_COMPLETE) {
				downloadFileMap.remove(fileName);
				if ((mListDialog != null) && mListDialogSingleFlag) {
					mListDialog.dismiss();
				}
			} else if (seek == DownloadFileService.DOWNLOAD_FILE_FAIL) {
				Log.i("LauncherDbg", " Launcher 接收出错广播 ");
				downloadFileMap.remove(fileName);
				if ((mListDialog != null) && mListDialogSingleFlag) {
					mListDialog.dismiss();
				}
				// Removes any queued failure toast first, so repeated failures leave only one
				// pending.
				mHandler.removeMessages(3);
				mHandler.sendMessage(mHandler.obtainMessage(3));
				return;
			} else if (seek == DownloadFileService.DOWNLOAD_FILE_START) {
				downloadFileMap.put(fileName, 0);
				mHandler.removeMessages(SDCARD_INSTALL_APK);
				mHandler.sendMessage(mHandler.obtainMessage(SDCARD_INSTALL_APK));
			} else {
				// Any other value is stored as the file's progress percentage.
				downloadFileMap.put(fileName, seek);
			}

			// While updateInterval is a multiple of five a list refresh is posted; otherwise the
			// counter moves up by one. It starts at 0, so the first report refreshes.
			if (updateInterval % 5 == 0) {
				mHandler.removeMessages(SDCARD_INSTALL_APK);
				mHandler.sendMessage(mHandler.obtainMessage(SDCARD_INSTALL_APK));
			} else {
				updateInterval++;
			}
		}
	};

	public Bitmap mBgBitmap = null;

	/**
	 * Sizes each row's icon and progress bar from LIST_IMG_GRID and shows each file's progress;
	 * super.getView then binds "name" into the reused row.
	 */
	public class listAdapter extends SimpleAdapter {
		public listAdapter(Context context,
				List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
			super(context, data, resource, from, to);
		}
		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.list3, null);
			}
			int grid = (int) (LIST_IMG_GRID * herryRatio);
			Map<String, Object> map = (Map<String, Object>) mListview
					.getItemAtPosition(position);
			// Rows are matched to downloads by the last path segment of "src", which is the key
			// used in downloadFileMap.
			String fileName = getFileName((String) map.get("src"));

			ProgressBar progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar1);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, grid);
			progressBar.setLayoutParams(params);
			ImageView img = (ImageView) convertView.findViewById(R.id.listitem_img);

			Drawable icon = (Drawable) mUpdateList
					.get(position).get("icon");
			img.setImageDrawable(icon);
			LinearLayout.LayoutParams lparms = new LinearLayout.LayoutParams(grid,grid);
			img.setLayoutParams(lparms);

			TextView textView = (TextView) convertView
					.findViewById(R.id.listitem_name);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					36 * herryRatio);
			RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,grid);
			
			// Shifts the name one icon width to the right of the icon, for example 96 px when
			// herryRatio is 1.5.
			params0.setMargins(grid, 0, -grid, 0);
			textView.setLayoutParams(params0);
			
			if (downloadFileMap.containsKey(fileName)) {				
				progressBar.setVisibility(View.VISIBLE);
				// The DOWNLOAD_FILE_EXTRA status draws a full bar instead of a percentage.
				if(((Integer)downloadFileMap.get(fileName)) == DownloadFileService.DOWNLOAD_FILE_EXTRA){
					progressBar.setMax(100);
					progressBar.setProgress(100);
				}
				else{		
					progressBar.setIndeterminate(false);
					progressBar.setMax(100);
					progressBar.setProgress(((Integer)downloadFileMap.get(fileName)).intValue());
				}				
				textView.setTextColor(Color.BLACK);
				textView.setBackgroundColor(Color.TRANSPARENT);
			} else {
				progressBar.setVisibility(View.INVISIBLE);
				// Rows that are not downloading highlight the last tapped row as white text on
				// blue.
				if(selectedPosition == position){
					textView.setTextColor(Color.WHITE);
					textView.setBackgroundColor(Color.BLUE);
				}else{
					textView.setTextColor(Color.BLACK);
					textView.setBackgroundColor(Color.TRANSPARENT);
				}
				progressBar.setVisibility(View.INVISIBLE);
			}
			return super.getView(position, convertView, parent);
		}
	}

	/**
	 * Counter used by the service callback to decide when to post a list refresh.
	 */
	int updateInterval;
	/**
	 * -1 means no row is selected. The first tap on a row selects it, and a second tap on the same
	 * row downloads it.
	 */
	int selectedPosition = -1;
	Boolean mProgramFinish = true;
	/**
	 * Runs on a worker thread. The sqlCon result maps to messages: 1 → 6 (show the list), 0 → 8
	 * (download directly), 2 → 12 (all up to date), SQL_CONNECT_ERROR → 4. mConnectOver is set
	 * first, so a new query is accepted once this one ends.
	 */
	public Runnable updateListPro = new Runnable() {
		@Override
		public void run() {
			try {
				int result = mUpdateApps.sqlCon();
				mUpdateApps.mConnectOver = true;
				if(mProgramFinish){
					if (result == 1) {
						mHandler.sendMessage(mHandler.obtainMessage(6));
					}
					// 直接进行下载的流程
					else if (result == 0) {
						mHandler.sendMessage(mHandler.obtainMessage(8));
					} else if (result == 2) {
						mHandler.sendMessage(mHandler.obtainMessage(12));
					} else if (result == UpdateApps.SQL_CONNECT_ERROR) {
						mHandler.sendMessage(mHandler.obtainMessage(4));
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
				mUpdateApps.mConnectOver = true;
				mHandler.sendMessage(mHandler.obtainMessage(5));
			}
		}
	};

	/**
	 * Uses the bubble's data URL when it already has one; otherwise it asks the server. A found
	 * record sets mDownLoadData, so message 8 titles the dialog as a data package.
	 */
	public Runnable downloadDataPro = new Runnable() {
		@Override
		public void run() {
			try {
				if (mSingleBubble.getSdHttp() == null) {
					int result = mUpdateApps.sqlSeekBubbleDataHttp(mSingleBubble);
					mUpdateApps.mConnectOver = true;
					if (mProgramFinish) {
						if (result == UpdateApps.SQL_RECORD_ERROR) {
							mHandler.sendMessage(mHandler.obtainMessage(7));
						} else if (result == UpdateApps.SQL_RECORD_FIND) {
							mDownLoadData = true;
							mHandler.sendMessage(mHandler.obtainMessage(8));
						} else {
							mHandler.sendMessage(mHandler.obtainMessage(4));
						}
					}
				} else {
					mUpdateApps.setBubbleDataHttp(mSingleBubble);
					mHandler.sendMessage(mHandler.obtainMessage(8));
				}
			} catch (SQLException e) {
				e.printStackTrace();
				mUpdateApps.mConnectOver = true;
				mHandler.sendMessage(mHandler.obtainMessage(5));
			}
		}
	};

	/**
	 * Looks up one app on the server. A found record clears mDownLoadData, so message 8 uses the
	 * plain download title.
	 */
	public Runnable updateSinglePro = new Runnable() {
		@Override
		public void run() {
			try {
				int result = mUpdateApps.sqlSeek(mSingleBubble);
				mUpdateApps.mConnectOver = true;
				if(mProgramFinish){
					if (result == UpdateApps.SQL_RECORD_ERROR) {
						mHandler.sendMessage(mHandler.obtainMessage(7));
					} else if (result == UpdateApps.SQL_RECORD_FIND) {
						mDownLoadData = false;
						mHandler.sendMessage(mHandler.obtainMessage(8));
					} else {
						mHandler.sendMessage(mHandler.obtainMessage(4));
					}
				}
			} catch (SQLException e) {
				e.printStackTrace();
				mUpdateApps.mConnectOver = true;
				mHandler.sendMessage(mHandler.obtainMessage(5));
			}
		}
	};

	// Keeps the dialog open after a positive or neutral button click
	class ButtonHandler extends Handler {
		/**
		 * Held weakly so the handler does not keep the dialog alive.
		 */
		private WeakReference<DialogInterface> mDialog;

		public ButtonHandler(DialogInterface dialog) {
			mDialog = new WeakReference<DialogInterface>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			// Only positive and neutral clicks are passed to their listener, which must dismiss
			// the dialog itself; every other message code is dropped.
			switch (msg.what) {

			case DialogInterface.BUTTON_NEUTRAL:
			case DialogInterface.BUTTON_POSITIVE:
				((DialogInterface.OnClickListener) msg.obj).onClick(
						mDialog.get(), msg.what);
				break;
			}
		}
	}

	/**
	 * Built only once. Later calls reuse the same ListView, adapter and dialog, all backed by
	 * mUpdateList.
	 */
	public void createUpdateList() {
		if (mListview == null) {
			mListview = new ListView(this);
			mListview.setBackgroundColor(Color.WHITE);

			mAdapter = new listAdapter(this, mUpdateList,R.layout.list3, new String[] { "name" },
					new int[] { R.id.listitem_name });
			mListview.setAdapter(mAdapter);
			mListview.setCacheColorHint(0);
			mListview.setClickable(true);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setView(mListview);
			mListDialog = builder.create();

			mListview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The second tap on the selected row starts its download when "seek"
							// is 0. A tap on any other row only selects it and posts a refresh so
							// the highlight redraws.
							if(selectedPosition==position){
								Map<String, Object> map = (Map<String, Object>) parent
										.getItemAtPosition(position);
								int download_num = (Integer) map.get("seek");
								if (download_num == 0) {
									String src = (String) map.get("src");
									startDownload(src);
								}
							}else{
							    selectedPosition = position;
								mHandler.sendMessage(mHandler.obtainMessage(SDCARD_INSTALL_APK));
							}
						}
					});
		}
	}

	/**
	 * Returns the text after the last '/', so "a/b/c.apk" gives "c.apk". A path with no '/' gives
	 * null.
	 */
	public String getFileName(String pathandname) {
		int start = pathandname.lastIndexOf("/");
		int end = pathandname.length();
		if (start != -1) {
			return pathandname.substring(start + 1, end);
		} else {
			return null;
		}
	}

	/**
	 * src is appended directly after a fixed HTTPS host, so it must start with '/'. The service
	 * receives the full address in the "urlFile" extra.
	 */
	private void startDownload(String src) {
		String file = String.format("https://www.download-server.example%s", src);
		Intent mIntent = new Intent();
		mIntent.putExtra("urlFile", file);
		mIntent.setClass(this, DownloadFileService.class);
		startService(mIntent);
	}

	/**
	 * Each call creates a new spinner and overwrites mProcessBar; the result messages dismiss
	 * whichever one is current.
	 */
	public void createWaitDialog() {
		mProcessBar = new ProgressDialog(this);
		mProcessBar
				.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProcessBar.setTitle("     更新中......    ");
		mProcessBar.setMessage("      正在连接服务器， 请等待            ");
		mProcessBar.setIndeterminate(false);
		mProcessBar.setCancelable(true);
		mProcessBar.show();
	}

	/**
	 * Message 0 only invalidates the list views, so it is reused for every list refresh.
	 */
	static final int SDCARD_INSTALL_APK = 0;
	private BubbleTextView mSingleBubble;

	int mCountTimer;
	boolean mSnapFlag;

	/**
	 * Edge-scroll timer that reschedules itself every 500 ms until it is removed from mHandler. On
	 * the fourth tick it scrolls one screen toward mIsSnapRight and resets the count to 1, so
	 * later scrolls come every three ticks (1.5 s).
	 */
	Runnable countTime = new Runnable() {

		@Override
		public void run() {
			mCountTimer++;
			mHandler.postDelayed(this, 500);
			if (mCountTimer > 3) {
				if (mIsSnapRight) {
					mWorkspace.scrollRight();
				} else {
					mWorkspace.scrollLeft();
				}

				mCountTimer = 1;
			}
		}
	};

	/**
	 * Maps the check box to 1 or 0 in mCamera_screen.
	 */
	private CompoundButton.OnCheckedChangeListener mChangeCheckScreen = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				mCamera_screen = 1;
			} else {
				mCamera_screen = 0;
			}
		}
	};

	/**
	 * Maps the checked resolution radio to 0, 1 or 2, matching the index order of Setting_RateId.
	 */
	private RadioGroup.OnCheckedChangeListener mChangeRadio2 = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == mRate0.getId()) {
				mCamera_resolution = 0;
			} else if (checkedId == mRate1.getId()) {
				mCamera_resolution = 1;
			} else if (checkedId == mRate2.getId()) {
				mCamera_resolution = 2;
			}
		}
	};

	private RadioGroup.OnCheckedChangeListener mChangeRadio1 = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == mMode0.getId()) {
				mCamera_mode = 0;
			} else if (checkedId == mMode1.getId()) {
				mCamera_mode = 1;
			}
		}
	};

	/**
	 * Polls the storage state up to 100001 times without sleeping and stops as soon as it reads
	 * mounted. After the loop it loads the bitmap off the UI thread, mounted or not, and posts 19
	 * to apply it.
	 */
	public Runnable runSetBgThread = new Runnable() {
		@Override
		public void run() {
			Boolean isSDPresent = false;
			int i = 0;
			for (i = 0; i <= 100000; i++) {
				isSDPresent = Environment.getExternalStorageState()
						.equals(Environment.MEDIA_MOUNTED);
				if (isSDPresent) {
					break;
				}
			}
			Log.i("LauncherDbg", "SDPresentTimes=" + i);
			mBgSet.setBgBitmap();
			mHandler.sendMessage(mHandler.obtainMessage(19));
		}
	};
	
	/**
	 * -1 means no grade switch is in progress. setGradeChangeReady sets it and message 13 resets
	 * it, so grade taps are ignored in between.
	 */
	private int mCurrentGrade = -1;
	private TextView mLoadLauncherTv;
	private Toast t_disp = null;

	/**
	 * Covers the drag layer with a label naming the target grade, on black at alpha 0xaa (about
	 * 67%), until message 13 removes it.
	 */
	void setGradeChangeReady() {
		mCurrentGrade = GRADE_PRIMARY;

		mLoadLauncherTv = new TextView(this);
		if (mGradeTag == GRADE_PRIMARY) {
			mLoadLauncherTv.setText(GOTO_MIDDLE);
		} else if (mGradeTag == GRADE_MIDDLE) {
			mLoadLauncherTv.setText(GOTO_PRIMARY);
		}
		mLoadLauncherTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30 * herryRatio);
		mLoadLauncherTv.setBackgroundColor(Color.argb(0xaa, 0, 0, 0));
		mLoadLauncherTv.setTextColor(Color.WHITE);
		mLoadLauncherTv.setGravity(Gravity.CENTER);
		mDragLayer.addView(mLoadLauncherTv, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * The rebuild runs from the message queue, after onAnimationEnd has returned.
	 */
	void setGradeChange() {
		mHandler.sendMessage(mHandler.obtainMessage(13));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if (v instanceof BubbleTextView) {
			mCurrentBubbleTextView = (BubbleTextView) v;
			if (((BubbleTextView) v).getScreenNum() == XMLConfigHelper.XML_POSITION_HOTSEAT) {
				if (((BubbleTextView) v).getApkType() == XMLConfigHelper.XML_TYPE_GRADE) {
					if (mCurrentGrade != -1) {
						return;
					}
					setGradeChangeReady();
				}
				mCurrentBubbleTextView.startAnimation(mAnimShake);
			} else { 
				mCurrentBubbleTextView.startAnimation(mAnimHalf);
			}
		} else if (id >= PAGE_ID && id < PAGE_SEL_ID) {
			mWorkspace.snapToScreen(id - PAGE_ID);
		}
	}

	/**
	 * Carries out a bubble's action by apk type once its animation has ended.
	 */
	private void bubbleAction(BubbleTextView view) {
		switch (view.getApkType()) {
		case XMLConfigHelper.XML_TYPE_APP:
		case XMLConfigHelper.XML_TYPE_APPHIDE:
			runActivity(view);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case XMLConfigHelper.XML_TYPE_SNAP:
			mWorkspace.snapToScreen(view.getSnap());
			break;
		case XMLConfigHelper.XML_TYPE_UPDATE:
			// Without Wi-Fi it only calls setNetwork. Otherwise it refuses while an earlier query
			// is still running (mConnectOver false), or shows a spinner and starts updateListPro
			// on a new thread.
			if (!mUpdateApps.isWiFiActive()) {
				mUpdateApps.setNetwork();
				break;
			} else if (checkDownloadMax()) {
				Toast.makeText(this, "  下载进程达到上限  ", Toast.LENGTH_SHORT).show();
				break;
			} else if (!mUpdateApps.mConnectOver) {
				Toast.makeText(this, " 服务器数据库查询中，请稍后再连接   ",
						Toast.LENGTH_SHORT).show();
				break;
			} else {
				mDownLoadData = false;
				createWaitDialog();
				new Thread(updateListPro).start();

			}
			break;
		case XMLConfigHelper.XML_TYPE_REG:
			runActivity(mBubbleRegister);
			break;
		case XMLConfigHelper.XML_TYPE_BACKGROUND:
			mBgSet.getBgPic();
			break;
		case XMLConfigHelper.XML_TYPE_CAMERA:
			if (mSettingDialog == null) {
				createSettingDialog();
			}
			setSettingDialog();
			mSettingDialog.show();
			WindowManager.LayoutParams paras = mSettingDialog.getWindow()
					.getAttributes();
			paras.width = (int) (640 * herryWidthRatio);
			mSettingDialog.getWindow().setAttributes(paras);
			break;
		default:
			break;
		}
	}
	
	private void snapToFirstScreen() {
		mWorkspace.snapToScreen(0);
	}

	/**
	 * Empty override: Back does nothing on this home screen.
	 */
	@Override
	public void onBackPressed() {
	};

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == mAnimShake) {
			switch (mCurrentBubbleTextView.getApkType()) {
			case XMLConfigHelper.XML_TYPE_GRADE:
				setGradeChange();
				break;
			case XMLConfigHelper.XML_TYPE_EXIT:
				String password = mSharedPreferences.getString("password", null);
				showRegisterDialog();
				showLandingDialog();
				if (password == null) {
					mHandler.sendMessage(mHandler.obtainMessage(14));
				} else {
					mHandler.sendMessage(mHandler.obtainMessage(15));
				}
				break;
			default:
				bubbleAction(mCurrentBubbleTextView);
				break;
			}
			mCurrentBubbleTextView = null;
		} else if (animation == mAnimHalf) {
			if (mCurrentBubbleTextView != null) {
				bubbleAction(mCurrentBubbleTextView);
				mCurrentBubbleTextView = null;
			}
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	/**
	 * GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled but kept their data. A
	 * null or empty name returns false without a lookup.
	 */
	public boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager()
					.getApplicationInfo(packageName,
							PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void downloadNetWorkApk() {

	}

	/**
	 * Returns 0 and stores the path in mApkInstallFileName when some .apk in the folder declares
	 * the wanted package; otherwise it returns 1. A missing folder is created first, and an
	 * archive that cannot be parsed gives a null info and is skipped through the catch.
	 */
	int judgeInstallApkPro(String path, String packname) {
		int result = 1;
		PackageManager pm = getPackageManager();
		PackageInfo info;

		String apk_pkn;

		File f = new File(path);
		File file;
		if (!f.exists()) {
			f.mkdirs();
		}
		// 过滤，保证只遍历*.apk文件;
		File[] files = f.listFiles(fileFilter);
		if (files == null) {
			return result;
		}

		for (int j = 0; j < files.length; j++) {
			try {
				file = files[j];
				info = pm.getPackageArchiveInfo(file.getAbsolutePath(),
						PackageManager.GET_ACTIVITIES);

				apk_pkn = info.applicationInfo.packageName;
			} catch (Exception e) {
				continue;
			}
			if (packname.equals(apk_pkn)) {
				result = 0;
				mApkInstallFileName = path + "/" + file.getName();
				return result;
			}
		}
		return result;
	}

	/**
	 * Set only by a successful judgeInstallApkPro and read right after it by runActivity.
	 */
	private String mApkInstallFileName = null;

	private FileFilter fileFilter = new FileFilter() {
		// The match ignores case, so "A.APK" is accepted.
		public boolean accept(File file) {
			return file.getName().toLowerCase().endsWith(".apk");
		}
	};

	/**
	 * Checks the download folder under each storage root in order and stops at the first match.
	 */
	int installApkPro(String packname) {
		int size = mStorageSet.sd_path.size();
		String sdpath;
		int j;

		for (j = 0; j < size; j++) {
			sdpath = mStorageSet.sd_path.get(j).RelativePath;
			sdpath = sdpath + "/教学软件/DownloadFileService";

			if (judgeInstallApkPro(sdpath, packname) == 0) {
				return 0;
			}
		}
		return 1;
	}

	/**
	 * Picks the title of message 8's dialog: data package or app download.
	 */
	Boolean mDownLoadData = false;

	Boolean checkDownloadExist(String pkg_name, String cls_name) {
		return false;
	}

	Boolean checkDownloadMax() {
		return false;
	}

	/**
	 * Three outcomes. A missing app installs a downloaded apk if one is found, otherwise
	 * UpdateApps is asked to download it. An installed app with an sdpath launches only when that
	 * data exists on some storage root, otherwise its data is requested. An app with no sdpath
	 * launches straight away.
	 */
	public void runActivity(BubbleTextView view) {

		String package_name = view.getPackageName();
		String class_name = view.getClassName();

		mDownLoadData = false;
		mSingleBubble = null;

		if (!checkApkExist(this, package_name)) {
			int result = installApkPro(package_name);
			if (result == 0) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(mApkInstallFileName)),
						"application/vnd.android.package-archive");
				startActivity(intent);
				return;
			} else if (result == 1) {
				if (checkDownloadMax()) {
					Toast.makeText(this, "  下载进程达到上限  ", Toast.LENGTH_SHORT).show();
					return;
				} else if (!mUpdateApps.mConnectOver) {
					Toast.makeText(this, " 服务器数据库查询中，请稍后再连接   ",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					mSingleBubble = view;
					mUpdateApps.askDownloadApk(package_name);
				}
				return;
			}
		}

		if ((view.getSdpath() != null) && !view.getSdpath().equals("")) {
			int size = mStorageSet.sd_path.size();
			String sdpath;
			int j;

			for (j = 0; j < size; j++) {
				sdpath = mStorageSet.sd_path.get(j).RelativePath;
				sdpath = sdpath + view.getSdpath();
				if (new File(sdpath).exists()) {
					break;
				}
			}

			// j < size means the loop stopped on a storage root that holds the data.
			if (j < size) {
				gotoActivity(package_name, class_name);
				return;
			} else {
				if (checkDownloadMax()) {
					Toast.makeText(this, "  下载进程达到上限  ", Toast.LENGTH_SHORT).show();
					return;
				} else if (!mUpdateApps.mConnectOver) {
					Toast.makeText(this, " 服务器数据库查询中，请稍后再连接   ",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					mSingleBubble = view;
					mUpdateApps.askDownloadApkData();
				}
			}
		} else {
			gotoActivity(package_name, class_name);
		}
	}

	/**
	 * Launching is allowed for the "mb.setup" package or when CheckNote passes. It first tries the
	 * package name as an intent action, then falls back to an explicit MAIN component, asking the
	 * system for the launcher class when none is configured.
	 */
	private void gotoActivity(String package_name, String class_name) {
		if(package_name.equals("mb.setup") || CheckNote()){
			try {
				Intent intent = new Intent(package_name);
				startActivity(intent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			} catch (Exception e) {
				try {
					ComponentName cn;
					String s = "";
					if (class_name.equals("")) {
						// 未配置类名时，向系统查询该包的启动 activity
						s = getClassName(package_name);
					} else {
						s = class_name;
					}
					cn = new ComponentName(package_name, s);
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setComponent(cn);
					startActivity(intent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				} catch (Exception e1) {
					showErrMsg(ERR_MSG_NO_INSTALL);
				}
			}
		}
		else{
			createTryErrorDialog();
			mHandler.sendMessage(mHandler.obtainMessage(16));
		}
	}

	/**
	 * Returns the first launcher activity the package declares, or null when there is none or the
	 * query throws.
	 */
	private String getClassName(String package_name) {
		String s = null;
		try {
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			resolveIntent.setPackage(package_name);
			List<ResolveInfo> apps = getPackageManager().queryIntentActivities(
					resolveIntent, 1);
			if (apps.size() != 0) {
				ResolveInfo info = apps.get(0);
				if (info != null) {
					s = info.activityInfo.name;
				}
			}
		} catch (Exception e) {
		}
		return s;
	}

	/**
	 * An unknown tag leaves the message empty, and an empty toast is still shown.
	 */
	private void showErrMsg(int tag) {
		String err = "";
		switch (tag) {
		case ERR_MSG_NO_INSTALL:
			err = getResources().getString(R.string.msg_err_no_install);
			break;
		case ERR_MSG_NO_FOUND:
			err = getResources().getString(R.string.msg_err_no_found);
			break;
		default:
			break;
		}
		Toast.makeText(this, err, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Stores an empty password on first start. The exit path then opens the login dialog, where an
	 * empty entry matches.
	 */
	void initCode() {
		String password = mSharedPreferences.getString("password", null);
		if (password == null) {
			mEditor.putString("password", "");
			mEditor.commit();
		}
	}

	private static final int ERR_MSG_NO_INSTALL = 0;
	private static final int ERR_MSG_NO_FOUND = 1;

	/**
	 * Confirm accepts the stored password or SUPER_CODE, then starts the stock launcher component
	 * as a new task. Change-password needs the current password first and then opens the register
	 * dialog through message 14.
	 */
	private void showLandingDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入登陆密码");
		LinearLayout lymain = new LinearLayout(this);
		lymain.setOrientation(LinearLayout.VERTICAL);
		editTextLanding = new EditText(this);
		editTextLanding.setHint("点击输入密码");
		editTextLanding.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editTextLanding.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		checkBoxLanding = new CheckBox(this);
		checkBoxLanding.setText("显示密码");
		checkBoxLanding.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		checkBoxLanding.setOnCheckedChangeListener(this);
		lymain.addView(editTextLanding);
		lymain.addView(checkBoxLanding);
		builder.setView(lymain);
		builder.setIcon(android.R.drawable.ic_media_rew);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String passWordString = editTextLanding.getText().toString();
				String pwString = mSharedPreferences.getString("password", null);
				if (passWordString.equals(pwString)
						|| passWordString.equals(SUPER_CODE)) {
					if (passWordString.equals(SUPER_CODE)) {
						mEditor.putString("password", "");
						mEditor.commit();
					}
					dialogLanding.dismiss();
					Intent main = new Intent();
					main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ComponentName cn = new ComponentName(LAUNCHER_PACKNAME,
							LAUNCHER_CLASSNAME);
					main.setComponent(cn);
					startActivity(main);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				} else {
					Toast.makeText(Launcher.this, "你输入的密码有误,请重新输入！",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogLanding.dismiss();
			}
		});
		builder.setNeutralButton("修改密码", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String passWordString = editTextLanding.getText().toString();
				String pwString = mSharedPreferences.getString("password", null);
				if (passWordString.equals(pwString)) {
					dialogLanding.dismiss();
					mHandler.sendMessage(mHandler.obtainMessage(14));
				} else {
					Toast.makeText(Launcher.this, "请输入原密码后,在修改密码！", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
		dialogLanding = builder.create();
		ButtonHandler buttonHandler = new ButtonHandler(dialogLanding);

		// Replaces the dialog's internal button handler with ButtonHandler by reflection, so a
		// wrong password leaves the dialog open. If reflection fails the default handling stays in
		// place.
		try {
			Field field = dialogLanding.getClass().getDeclaredField("mAlert");
			field.setAccessible(true);
			Object obj = field.get(dialogLanding);
			field = obj.getClass().getDeclaredField("mHandler");
			field.setAccessible(true);
			field.set(obj, buttonHandler);
		} catch (Exception e) {
		}
	}

	/**
	 * Save stores whatever was typed, including empty text, and then opens the login dialog
	 * through message 15.
	 */
	private void showRegisterDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入你要设定的密码");
		LinearLayout lymain = new LinearLayout(this);
		lymain.setOrientation(LinearLayout.VERTICAL);
		editTextRegister = new EditText(this);
		editTextRegister.setHint("点击输入密码");
		editTextRegister.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		editTextRegister.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		checkBoxRegister = new CheckBox(this);
		checkBoxRegister.setText("显示密码");
		checkBoxRegister.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		checkBoxRegister.setOnCheckedChangeListener(this);
		lymain.addView(editTextRegister);
		lymain.addView(checkBoxRegister);
		builder.setView(lymain);
		builder.setIcon(android.R.drawable.ic_media_rew);
		builder.setPositiveButton("保存", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String passString = editTextRegister.getText().toString();
				mEditor.putString("password", passString);
				mEditor.commit();
				dialogRegister.dismiss();
				mHandler.sendMessage(mHandler.obtainMessage(15));
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogRegister.dismiss();
			}
		});
		dialogRegister = builder.create();
		ButtonHandler buttonHandler = new ButtonHandler(dialogRegister);

		// Same handler swap as the login dialog, so the register dialog closes only when its own
		// listener calls dismiss.
		try {
			Field field = dialogRegister.getClass().getDeclaredField("mAlert");
			field.setAccessible(true);
			Object obj = field.get(dialogRegister);
			field = obj.getClass().getDeclaredField("mHandler");
			field.setAccessible(true);
			field.set(obj, buttonHandler);
		} catch (Exception e) {
		}
	}

	/**
	 * Switches the matching field between hidden and visible password input, then moves the cursor
	 * back to the end of the text.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == checkBoxRegister) {
			if (checkBoxRegister.isChecked()) {
				editTextRegister
						.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				Editable etable = editTextRegister.getText();
				Selection.setSelection(etable, etable.length());
			} else {
				editTextRegister
						.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				Editable etable = editTextRegister.getText();
				Selection.setSelection(etable, etable.length());
			}
		} else if (buttonView == checkBoxLanding) {
			if (checkBoxLanding.isChecked()) {
				editTextLanding
						.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				Editable etable = editTextLanding.getText();
				Selection.setSelection(etable, etable.length());
			} else {
				editTextLanding
						.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				Editable etable = editTextLanding.getText();
				Selection.setSelection(etable, etable.length());
			}
		}
	}

	/**
	 * Refreshes the shared scale factors from the current screen size; every later layout call
	 * depends on them.
	 */
	public void getDisplayMetrics() {
		DisplaySet display = DisplaySet.getInstance(this);
		display.GetScreenSize();
		Utilities.getDisplayMetrics(display.screen_width, display.screen_height);
		herryRatio = Utilities.herryRatio;
		herryWidthRatio = Utilities.herryWidthRatio;
	}

	/**
	 * Wraps the view in its own AnyLayout at scaled x, y, width and height. The dock (140, 620,
	 * 1000, 132) with ratios 1.5 and 1.2 becomes (210, 744, 1500, 158).
	 */
	private void setImageViewPosition(RelativeLayout layout, ImageView view,
			int x, int y, int width, int height) {
		AnyLayout.AnyPara para = new AnyLayout.AnyPara((int) (x * herryWidthRatio),
				(int) (y * herryRatio), (int) (width * herryWidthRatio),
				(int) (height * herryRatio));
		AnyLayout anylayout = new AnyLayout(this, para);
		layout.addView(anylayout);
		view.setLayoutParams(new AnyLayout.LayoutParams());
		anylayout.addView(view);
	}

	private void setImageViewPosition(RelativeLayout layout, View view, int x,
			int y, int width, int height) {
		AnyLayout.AnyPara para = new AnyLayout.AnyPara((int) (x * herryWidthRatio),
				(int) (y * herryRatio), (int) (width * herryWidthRatio),
				(int) (height * herryRatio));
		AnyLayout anylayout = new AnyLayout(this, para);
		layout.addView(anylayout);
		view.setLayoutParams(new AnyLayout.LayoutParams());
		anylayout.addView(view);
	}

	/**
	 * The view's current layout params must be MarginLayoutParams. The margins are changed in
	 * place on those params.
	 */
	private void setWidgetPosition(View view, int left, int top, int right,
			int bottom) {
		Rect r = new Rect();
		r.left = (int) (left * herryWidthRatio);
		r.top = (int) (top * herryRatio);
		r.right = (int) (right * herryWidthRatio);
		r.bottom = (int) (bottom * herryRatio);
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.setMargins(r.left, r.top, r.right, r.bottom);
	}

	Boolean mOk;

	/**
	 * Passes only when the notes provider has a row titled with the encrypted device UUID and a
	 * row titled "sd" whose note equals the card CID from getSdcardId. If encryption throws, the
	 * lookup uses an empty title.
	 */
	private boolean CheckNote() {
		boolean ret = false;
		String[] columns = { "title", "note", };
		String encrypt = "";
		String Sdid = getSdcardId();
		try {
			encrypt = SimpleCrypto.encrypt("CRYPTO_SEED_PLACEHOLDER", getUUID(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		NotePadProvider.cur = managedQuery(NotePad.Notes.CONTENT_URI,
				columns, "title=?",
				new String[] { encrypt }, null);
		if(NotePadProvider.cur.moveToFirst()){
			NotePadProvider.cur = managedQuery(NotePad.Notes.CONTENT_URI,
						columns, "title=?",
						new String[] { "sd" }, null);
			if(NotePadProvider.cur.moveToFirst()){
				if(NotePadProvider.cur.getString(NotePadProvider.cur.getColumnIndex("note")).equals(Sdid)){
					ret = true;
				}
			}	
		}	
		return ret;
	}

	/**
	 * Reads the "权限" note and decrypts it; only a trial ("试用") can return true. The span is read
	 * after the first two characters up to the unit, so "试用3天" gives "3", which is 72 hours.
	 * Within the span it returns false; once the span has passed it deletes the row titled with
	 * the encrypted UUID and returns true.
	 */
	boolean Istryto() {
		boolean ret = true;
		String[] columns = { "title", "note", "created", "modified", };
		try {
			Cursor cur = managedQuery(NotePad.Notes.CONTENT_URI,
					columns, "title=?",
					new String[] { "权限" }, null);
			if(cur.moveToFirst()){
				String note = cur.getString(cur.getColumnIndex("note"));
				if (note != null) {
					try {
						permissions = SimpleCrypto.decrypt("CRYPTO_SEED_PLACEHOLDER", note);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (permissions.contains("试用")) {
						int h = 0;
						if (permissions.contains("天")) {
							h = 24*Integer.parseInt(permissions.substring(2, permissions.indexOf("天")));
						} else if (permissions.contains("小时")) {
							h = Integer.parseInt(permissions.substring(2, permissions.indexOf("小时")));
						}
						// "modified" must be epoch milliseconds. th is whole hours elapsed, and it
						// is negative if the clock has been set back, which the check treats as
						// expired.
						long th = (System.currentTimeMillis() - Long.parseLong(cur.getString(cur.getColumnIndex("modified"))))/(1000*60*60);
						if (th < h && th >=0) {
							ret = false;
						} else {
							try {
								note = SimpleCrypto.encrypt("CRYPTO_SEED_PLACEHOLDER", getUUID(this));
							} catch (Exception e) {
								e.printStackTrace();
							}
							ContentResolver cr = getContentResolver();
							cr.delete(NotePad.Notes.CONTENT_URI, "title=?",
									new String[] { note });	
						}
					} else {
						ret = false;
					}
				} else {
					ret = false;
				}
			} else {
				ret = false;
			}
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	String permissions = null;
	/**
	 * Message dialog saying the card could not be read and asking for a storage card; OK just
	 * cancels it.
	 */
	void createTryErrorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle("版权信息");
		builder.setMessage("读卡失败，请插入存储卡。");
		builder.setPositiveButton("确  定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		mTryErrorDialog = builder.create();
	}

	/**
	 * Scans mmcblk0, mmcblk1 and so on until a cid file is missing, then reads the first line of
	 * the last one found. With mmcblk0 and mmcblk1 present it reads mmcblk1. It returns null when
	 * no cid exists or reading fails.
	 */
	public String getSdcardId(){
		String path;
		String s = null;
		int index = -1;
		int i = 0;
		while (true) {
			path = "/sys/block/mmcblk" + i + "/device/cid";
			File file = new File(path);
			if (file.exists()) {
				index = i;
				i++;
			} else {
				break;
			}
		}
		if (index != -1) {
			path = "/sys/block/mmcblk" + index + "/device/cid";
			BufferedReader CID;
			try {
				CID = new BufferedReader(new FileReader(path));
				s = CID.readLine();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return s;
	}
}

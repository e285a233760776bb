/*
 * A TextView that shows a launcher shortcut as a label with its icon drawn above the text, and
 * carries the shortcut's data: package and class name, grid column and row, screen number, type,
 * version code and icon resource name. setDpiIconChange is the main entry: it sets the text size,
 * finds a drawable resource by name, scales it through Utilities with the x and y factors, and
 * installs a selector background. setFrame, verifyDrawable and drawableStateChanged keep that
 * background tied to the view's bounds and press state. The context must be a Launcher, since init
 * casts it.
 */
package com.telvavo.launcher_learn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

public class BubbleTextView extends TextView{
	 static final float CORNER_RADIUS = 8.0f;
	    static final float PADDING_H = 5.0f;
	    static final float PADDING_V = 1.0f;

	    private final RectF mRect = new RectF();
	   
	    private String mSdHttp;
	    private String mSdpath;
	    private String mName;
	    // locate in row and column
	    private int mRowY;
	    private int mRowX;
	    private int mSnap;
	    private String mLocation;
	    private int mScreenNum;
	    
		private Context mContext; 
		// pkg and clsname
		private String mPackageName;
		private String mClassName;
		
		private Drawable mIcon;
		private int mApkType;
		private String mIconDrawName;
		/**
		 * Starts at 1, and getVcode returns that value until the field is changed.
		 */
		private int mVcode=1;
		
	
		/**
		 * The selector installed by setDpiIconChange; verifyDrawable and drawableStateChanged both
		 * check against this field.
		 */
		private Drawable mBackground;
		private boolean mBackgroundSizeChanged;
		private Paint mPaint;
	    public BubbleTextView(Context context) {
	            this(context, null);
	    }

	    public BubbleTextView(Context context, AttributeSet attrs) {
	            this(context, attrs, 0);
	    }

	    /**
	     * The shorter constructors chain here with null attrs and defStyle 0. The context is
	     * stored before init runs because init casts mContext to Launcher.
	     */
	    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
	            super(context, attrs, defStyle);
	            mContext = context;
	            init();
	    }
	    
	    public String getSdHttp() {
			return mSdHttp;
		}
	    public String getSdpath() {
			return mSdpath;
		}
	    
	    public String getName() {
			return mName;
		}
	    public int getRowX() {
			return mRowX;
		}
	    public int getRowY() {
			return mRowY;
		}
	    public int getScreenNum() {
			return mScreenNum;
		}
	    public int getVcode() {
			return mVcode;
		}
	    
	    public String getIconDrawName() {
			return mIconDrawName;
		}
	    /**
	     * The column (x) and the row (y) are stored in one call, so they always change together.
	     */
	    public void setRow(int x,int y) {
			mRowX = x;
			mRowY = y;
		}
	    public void setScreenNum(int screenNum) {
			mScreenNum = screenNum;
		}
	    public int getSnap() {
			return mSnap;
		}
	    public void setSnap(int mSnap) {
			this.mSnap = mSnap;
		}
	    public String getLocation() {
			return mLocation;
		}
	    public void setLocation(String location) {
			mLocation = location;
		}
	    public void setPackageName(String packageName,String Classname) {
			this.mPackageName = packageName;
			this.mClassName = Classname;
		}
	    
	    public String getPackageName() {
			return mPackageName;
		}
	    public String getClassName() {
			return mClassName;
		}
	    public int getApkType() {
			return mApkType;
		}
	    public void setApkType(int apkType) {
			mApkType = apkType;
		}
	    /**
	     * The stored name and the visible text are kept equal, so getName returns what the label
	     * shows.
	     */
	    public void setName(String name) {
			mName = name;
			setText(name);
		}
	    public void setSdpath(String sdpath) {
			mSdpath =sdpath;
		}
	    public void setSdHttp(String sdhttp) {
			mSdHttp =sdhttp;
		}
	    public void setIconPad(int left,int top)
	    {
	    }
	    	    
	    private void init() {
	    	
	    	mSdHttp = null;
	    	this.setSingleLine(true);
	    	// With setSingleLine, long names are cut at the end with an ellipsis.
	    	setEllipsize(TextUtils.TruncateAt.END);
	    	// The cast throws ClassCastException for any context that is not a Launcher. Both
	    	// branches set black, so the text is black for every grade.
	    	if(((Launcher)mContext).mGradeTag == Launcher.GRADE_PRIMARY)
	    		{this.setTextColor(Color.BLACK);
	    		}
	    	else
	    		this.setTextColor(Color.BLACK);
			}
	   
	    public void setIconBox(float x,float y)
	    {
	    	
	    }
	    
		/**
		 * The order of steps matters: the text size and the icon are set first, and the selector
		 * background is set last. picpath is remembered so that getIconDrawName can return it.
		 */
		public void setDpiIconChange(Context context,String picpath,float x,float y)
		{
			// dpi scale for picture and setdrawdable pic mbitmap
			mIconDrawName = picpath;
			// The size is given in raw pixels, scaled by y. For example, y = 1.5 gives 25 × 1.5 =
			// 37.5 px.
			setTextSize(TypedValue.COMPLEX_UNIT_PX, 25*y);
		
			// The resource is looked up by its name as a drawable in the app's own package, so
			// picpath must be a drawable's resource name and not a file path.
			int mResourceAddr=getResources().getIdentifier(picpath,"drawable", mContext.getApplicationInfo().packageName);
			Bitmap bm=BitmapFactory.decodeResource(getResources(),mResourceAddr);
		
				setBackgroundStateListDrawable(bm,x,y);
				// The drawable is stored in mBackground before it is set, so verifyDrawable
				// recognises it as soon as it starts asking for redraws.
				mBackground = getResources().getDrawable(R.drawable.shortcut_selector);
				setBackgroundDrawable(mBackground);
		}
		
		public void setBitmap(Bitmap m){
			this.mBitmap=m;
		}
		public Bitmap getBitmap(){
			return mBitmap;
		}
		public Drawable getIcon(){
			return mIcon;
		}
		public void setIcon(Drawable m){
			mIcon = m;
		}
		private  Bitmap mBitmap;
		/**
		 * The scaled bitmap becomes mBitmap and is wrapped in mIcon. It goes in the top compound
		 * slot, so the icon sits above the label at the bitmap's own size.
		 */
		public void setBackgroundStateListDrawable(Bitmap bmp)
		{
			mBitmap = Utilities.getSacleBitmap(bmp);
			mIcon= new BitmapDrawable(mBitmap);
			this.setCompoundDrawablesWithIntrinsicBounds(null, mIcon, null, null);
		}
		/**
		 * Works the same as the one-argument version, but the x and y factors and the Launcher
		 * context are passed to the scaling call.
		 */
		public void setBackgroundStateListDrawable(Bitmap id,float x,float y)
		{
			
		    mBitmap=Utilities.getSacleBitmap((Launcher)mContext,id,x,y);
			mIcon = new BitmapDrawable(mBitmap);
			this.setCompoundDrawablesWithIntrinsicBounds(null, mIcon, null, null);
		}
		
	    @Override
	    protected boolean setFrame(int left, int top, int right, int bottom) {
	            // The old bounds must be compared before super.setFrame runs. After that call,
	            // getLeft() and the other getters already return the new values.
	            if (getLeft() != left || getRight() != right || getTop() != top || getBottom() != bottom) {
	                    mBackgroundSizeChanged = true;
	            }
	            return super.setFrame(left, top, right, bottom);
	    }

	    @Override
	    protected boolean verifyDrawable(Drawable who) {
	            // Returning true for mBackground lets that drawable's invalidate calls redraw this
	            // view.
	            return who == mBackground || super.verifyDrawable(who);
	    }

	    @Override
		public void setCompoundDrawablesWithIntrinsicBounds(
				Drawable left, Drawable top, Drawable right, Drawable bottom) {
			super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
		}

		@Override
	    protected void drawableStateChanged() {
	            // mBackground is null until setDpiIconChange runs. When it is set, the view's
	            // pressed and focused state is copied into the selector so it can change its look.
	            Drawable d = mBackground;
	            if (d != null && d.isStateful()) {
	                    d.setState(getDrawableState());
	            }
	            super.drawableStateChanged();
	    }

	    @Override
	    protected void onAttachedToWindow() {
	    	super.onAttachedToWindow();
	    }
	    @Override
	    public void setEllipsize(TextUtils.TruncateAt where){
		    super.setEllipsize(where);
		    
	    }
	    
	    @Override
	    public void setSingleLine(boolean singleLine){
	    	super.setSingleLine(singleLine);
	    }

	    @Override
	    protected void onDetachedFromWindow() {
	    	super.onDetachedFromWindow();
	    }

	}

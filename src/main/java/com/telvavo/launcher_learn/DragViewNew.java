/*
 * Draws a scaled copy of a drawable resource at a movable position. The constructor scales the
 * bitmap with the Launcher's ratios and caches half its width and height. init and dragViewMove
 * both place the bitmap so the given point lands at its center, then request a redraw.
 */
package com.telvavo.launcher_learn;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class DragViewNew extends View {
	Bitmap mBitmap;
	Canvas mCanvas;
	Paint mPaint;
	public float X_r, Y_r;
	float mWidthOff;
	float mHeightOff;
	Launcher mLauncher;

	float mMoveX;
	float mMoveY;

	public DragViewNew(Context context, int resId) {
		super(context);
		// The context must be a Launcher, or this cast throws ClassCastException.
		mLauncher = (Launcher) context;
		mBitmap = Utilities.getSacleBitmap(
				mLauncher,
				BitmapFactory.decodeResource(this.getResources(),
						resId),
				Launcher.herryWidthRatio, Launcher.herryRatio);
		if (null == mCanvas) {
			mCanvas = new Canvas(mBitmap);
		}
		mWidthOff = mBitmap.getWidth() / 2;
		mHeightOff = mBitmap.getHeight() / 2;

		mMoveX = mBitmap.getWidth() / 2;
		mMoveY = mBitmap.getHeight() / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (null != mBitmap)
			canvas.drawBitmap(mBitmap, X_r, Y_r, null);
		super.onDraw(canvas);
	}

	public void init(float x, float y) {
		X_r = x - mWidthOff;
		Y_r = y - mHeightOff;
		invalidate();
	}

	void dragViewMove(float x, float y) {
		try {
			X_r = x - mMoveX;
			Y_r = y - mMoveY;
			invalidate();
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
	}
	
}

/*
 * Lays each child page out one full width to the right of the previous one and shows a page by
 * scrolling to it. snapToScreen keeps the current index in range and has the launcher refresh its
 * page marks, title and icon focus for that page.
 */
package com.telvavo.launcher_learn;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Holds the page CellLayouts side by side, one screen wide each, and shows one at a time.
 */
public class Workspace extends ViewGroup {
	private Launcher mLauncher;
	private int mCurrentScreen;

	public Workspace(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLauncher(Launcher launcher) {
		mLauncher = launcher;
	}

	public int getCurrentScreen() {
		return mCurrentScreen;
	}

	public void snapToScreen(int whichScreen) {
		// Clamps to the page range: with three pages 5 becomes 2 and -1 becomes 0; with no pages
		// min gives -1 and max raises it to 0.
		mCurrentScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		scrollTo(mCurrentScreen * getWidth(), 0);
		// mLauncher stays null until setLauncher is called, and snapping before then only moves
		// the view.
		if (mLauncher != null) {
			mLauncher.clearPageIndex();
			mLauncher.setPageIndex(mCurrentScreen);
			mLauncher.setContentName(mCurrentScreen);
			mLauncher.clearAllIconFocus();
			mLauncher.setCurPageIconFocus(mCurrentScreen);
		}
	}

	public void scrollLeft() {
		if (mCurrentScreen > 0) {
			snapToScreen(mCurrentScreen - 1);
		}
	}

	public void scrollRight() {
		if (mCurrentScreen < getChildCount() - 1) {
			snapToScreen(mCurrentScreen + 1);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Repeats the scroll because snapToScreen may run before layout, while getWidth() is still
		// 0.
		scrollTo(mCurrentScreen * width, 0);
	}
}

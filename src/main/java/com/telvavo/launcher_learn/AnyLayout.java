/*
 * Places one view at a fixed left and top offset and size inside a RelativeLayout by turning
 * AnyPara into RelativeLayout margins and size, then stretches each child to cover that box
 * exactly during measure and layout.
 */
package com.telvavo.launcher_learn;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A box at a given spot and size inside its RelativeLayout parent; its one child fills it.
 */
public class AnyLayout extends ViewGroup {

	/**
	 * Position and size for the constructor: x and y become the left and top margins, width and
	 * height the layout size in pixels.
	 */
	public static class AnyPara {
		int x;
		int y;
		int width;
		int height;

		public AnyPara(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams() {
			super(MATCH_PARENT, MATCH_PARENT);
		}
	}

	public AnyLayout(Context context, AnyPara para) {
		super(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(para.width, para.height);
		params.leftMargin = para.x;
		params.topMargin = para.y;
		setLayoutParams(params);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Spec sizes are taken whatever the mode, so the box reports exactly what its parent
		// offers and every child is forced to that size.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(0, 0, r - l, b - t);
		}
	}
}

/*
 * Lays children out on a fixed grid: Cell holds the grid geometry, each child's LayoutParams names
 * its cell and span, and the horizontal gap is derived from the current width so the columns
 * spread across it. Measure sizes every child exactly to its span and layout places it from its
 * cell index, both with the same gap.
 */
package com.telvavo.launcher_learn;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * A grid of cells: xCount columns from x0, yCount rows from y, each cell cellWidth by cellHeight,
 * rows yGap apart; the columns share the width left between x0 and x1.
 */
public class CellLayout extends ViewGroup {

	public static class Cell {
		int x0;
		int x1;
		int y;
		int yGap;
		int cellWidth;
		int cellHeight;
		int xCount;
		int yCount;

		/**
		 * Reads the eight ints in this fixed order: x0, x1, y, yGap, cellWidth, cellHeight,
		 * xCount, yCount; a shorter array throws ArrayIndexOutOfBoundsException.
		 */
		public Cell(int[] para) {
			x0 = para[0];
			x1 = para[1];
			y = para[2];
			yGap = para[3];
			cellWidth = para[4];
			cellHeight = para[5];
			xCount = para[6];
			yCount = para[7];
		}
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int cellX;
		public int cellY;
		public int cellHSpan;
		public int cellVSpan;

		public LayoutParams(int cellX, int cellY, int spanX, int spanY) {
			super(MATCH_PARENT, MATCH_PARENT);
			this.cellX = cellX;
			this.cellY = cellY;
			this.cellHSpan = spanX;
			this.cellVSpan = spanY;
		}
	}

	private final Cell mCell;

	public CellLayout(Context context, Cell cell) {
		super(context);
		mCell = cell;
	}

	/**
	 * Width left after both margins and all cells, split among the xCount - 1 gaps: width 1280, x0
	 * = x1 = 40 and four cells of 200 give (1280 - 80 - 800) / 3 = 133, the remainder dropped. A
	 * single column has no gap, which also avoids dividing by zero.
	 */
	private int xGap(int width) {
		if (mCell.xCount < 2) {
			return 0;
		}
		return (width - mCell.x0 - mCell.x1 - mCell.xCount * mCell.cellWidth) / (mCell.xCount - 1);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		int gap = xGap(getMeasuredWidth());
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// A span of n covers n cells and n - 1 gaps: span 2 with the figures above is 2 * 200
			// + 133 = 533.
			int width = lp.cellHSpan * mCell.cellWidth + (lp.cellHSpan - 1) * gap;
			int height = lp.cellVSpan * mCell.cellHeight + (lp.cellVSpan - 1) * mCell.yGap;
			child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int gap = xGap(r - l);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			// Cell 1 with the figures above starts at 40 + 1 * (200 + 133) = 373.
			int left = mCell.x0 + lp.cellX * (mCell.cellWidth + gap);
			int top = mCell.y + lp.cellY * (mCell.cellHeight + mCell.yGap);
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
	}
}

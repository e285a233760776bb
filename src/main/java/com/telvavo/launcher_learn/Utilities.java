/*
 * Keeps two global scale factors, screen width and height over the design size, set by
 * getDisplayMetrics and read by the one-argument scaling; both stay 1.0 until it is called.
 */
package com.telvavo.launcher_learn;

import android.graphics.Bitmap;

/**
 * Screen ratios against the WXGA design size, and bitmap scaling by them.
 */
public final class Utilities {
	public static float herryRatio = 1.0f;
	public static float herryWidthRatio = 1.0f;

	public static void getDisplayMetrics(int width, int height) {
		herryWidthRatio = width / Launcher.WXGA_SCREEN_WIDTH;
		herryRatio = height / Launcher.WXGA_TABLET_HEIGHT;
	}

	public static Bitmap getSacleBitmap(Bitmap bitmap) {
		// Unlike the overload below, the result is not added to launcher.mAllBitmap, so the caller
		// keeps it.
		return scale(bitmap, herryWidthRatio, herryRatio);
	}

	/**
	 * The scaled bitmap is kept in launcher.mAllBitmap, which the launcher recycles.
	 */
	public static Bitmap getSacleBitmap(Launcher launcher, Bitmap bitmap, float x, float y) {
		Bitmap scaled = scale(bitmap, x, y);
		if (scaled != null) {
			launcher.mAllBitmap.add(scaled);
		}
		return scaled;
	}

	private static Bitmap scale(Bitmap bitmap, float x, float y) {
		if (bitmap == null) {
			return null;
		}
		// Truncates to whole pixels but keeps at least one: a 1-pixel bitmap at ratio 0.5 gives
		// (int) 0.5 = 0, raised to 1.
		int width = Math.max(1, (int) (bitmap.getWidth() * x));
		int height = Math.max(1, (int) (bitmap.getHeight() * y));
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}

/*
 * Converts dp to pixels using the display density and reads the screen height in pixels.
 */
package com.evtanix.sat.util;

import android.content.Context;

/**
 * 屏幕密度与尺寸换算
 */
public final class DensityUtil {

	/**
	 * dp 转为像素，四舍五入。
	 */
	public static int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * 屏幕高度（像素）。
	 */
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}

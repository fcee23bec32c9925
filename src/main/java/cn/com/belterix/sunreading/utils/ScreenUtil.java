/*
 * Converts between dp, sp and px using the display density and the font-scaled density, rounding
 * to the nearest whole pixel.
 */
package cn.com.belterix.sunreading.utils;

import android.content.Context;

/**
 * dp、sp 与 px 的换算
 */
public class ScreenUtil {

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive values: 10 dp at density 2.75 is 27.5,
		// which becomes 28.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	public static int px2sp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}
}

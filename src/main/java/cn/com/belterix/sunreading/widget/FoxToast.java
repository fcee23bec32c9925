/*
 * Static helpers that each show a standard Toast; the warning and exception variants build the
 * same plain Toast as showToast, and each int overload resolves a string resource first.
 */
package cn.com.belterix.sunreading.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示框：普通提示、警告和异常提示，duration 为 Toast.LENGTH_SHORT / LENGTH_LONG（0 即 SHORT）。
 */
public class FoxToast {

	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void showToast(Context context, int resId, int duration) {
		// getString throws Resources.NotFoundException for an unknown id before any Toast is made.
		showToast(context, context.getString(resId), duration);
	}

	public static void showWarning(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void showWarning(Context context, int resId, int duration) {
		showWarning(context, context.getString(resId), duration);
	}

	public static void showException(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	public static void showException(Context context, int resId, int duration) {
		showException(context, context.getString(resId), duration);
	}
}

/*
 * Scales a 1..255 level to the window's 0..1 fraction; for example, 128 gives about 0.50.
 */
package cn.com.belterix.sunreading.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 只改当前窗口的亮度，不改系统设置
 */
public class BrightnessUtils {

	/**
	 * @param brightness 1..255
	 */
	public static void setCurWindowBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = brightness / 255f;
		// Assigning the attributes back makes the window apply the change.
		activity.getWindow().setAttributes(lp);
	}
}

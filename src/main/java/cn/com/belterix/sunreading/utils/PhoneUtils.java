/*
 * Reads the display height and guesses whether the device draws an on-screen navigation bar.
 */
package cn.com.belterix.sunreading.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * 手机窗口相关的工具
 */
public class PhoneUtils {

	/** 窗口可用高度（px） */
	public static int getWindowHeight(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		// getMetrics on the default display reports the area available to apps, which can leave
		// out system decorations such as the navigation bar.
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/** 是否有虚拟导航栏：没有实体菜单键和返回键时认为有 */
	public static boolean checkDeviceHasNavigationBar(Context context) {
		boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		return !hasMenuKey && !hasBackKey;
	}
}

/*
 * Screen size comes from resource display metrics and status bar height from the platform dimen
 * resource; vendor-specific switches for dark status bar text go through reflection and return
 * false when the vendor API is absent.
 */
package cn.com.belterix.sunreading.utils;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 屏幕尺寸与状态栏相关的工具
 */
public class UiHelper {

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Returns 0 when the platform does not define the dimen.
		return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
	}

	/**
	 * 小米系统设置状态栏深色文字，不是小米系统时返回 false
	 */
	public static boolean MIUISetStatusBarLightMode(Window window, boolean dark) {
		if (window == null) {
			return false;
		}
		try {
			Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
			// The field is static, so the object passed to getInt is ignored.
			int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
			Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
			// The arguments are value then mask: dark sets the flag bits, and light writes 0 under
			// the same mask to clear them.
			setExtraFlags.invoke(window, dark ? darkModeFlag : 0, darkModeFlag);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * 魅族系统设置状态栏深色文字，不是魅族系统时返回 false
	 */
	public static boolean FlymeSetStatusBarLightMode(Window window, boolean dark) {
		if (window == null) {
			return false;
		}
		try {
			WindowManager.LayoutParams lp = window.getAttributes();
			Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
			Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
			// setAccessible allows reading and writing the fields even if they are not public.
			darkFlag.setAccessible(true);
			meizuFlags.setAccessible(true);
			int bit = darkFlag.getInt(null);
			int value = meizuFlags.getInt(lp);
			meizuFlags.setInt(lp, dark ? (value | bit) : (value & ~bit));
			// Setting the attributes back makes the window apply the changed flags.
			window.setAttributes(lp);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}

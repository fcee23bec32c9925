/*
 * Makes the status bar translucent and lays a colored view of status-bar height at the top of the
 * window's decor view. The view starts hidden; setStatusBarTintEnabled shows it and setTintColor
 * paints it, also coloring the navigation bar if that was enabled first.
 */
package cn.com.belterix.sunreading.common;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.com.belterix.sunreading.utils.UiHelper;

/**
 * 沉浸式状态栏着色：状态栏设为半透明，在其下方放一块着色的视图；
 * 内容需要自己留出 getConfig().getStatusBarHeight() 的上边距。
 */
public class SystemBarTintManager {

	private final Window window;
	private final View statusBarTintView;
	private final SystemBarConfig config;
	private boolean navBarTintEnabled;

	public SystemBarTintManager(Activity activity) {
		window = activity.getWindow();
		// The translucent flag lets the window's content, and so the tint view, show in the status
		// bar area.
		window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		config = new SystemBarConfig(UiHelper.getStatusBarHeight(activity));
		statusBarTintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, config.getStatusBarHeight());
		params.gravity = Gravity.TOP;
		statusBarTintView.setLayoutParams(params);
		statusBarTintView.setVisibility(View.GONE);
		((ViewGroup) window.getDecorView()).addView(statusBarTintView);
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		// Only read inside setTintColor, so enable this before setting the color.
		navBarTintEnabled = enabled;
	}

	public void setTintColor(int color) {
		statusBarTintView.setBackgroundColor(color);
		if (navBarTintEnabled) {
			// Window.setNavigationBarColor exists from API level 21 on.
			window.setNavigationBarColor(color);
		}
	}

	public SystemBarConfig getConfig() {
		return config;
	}

	public static class SystemBarConfig {
		private final int statusBarHeight;

		SystemBarConfig(int statusBarHeight) {
			this.statusBarHeight = statusBarHeight;
		}

		public int getStatusBarHeight() {
			return statusBarHeight;
		}
	}
}

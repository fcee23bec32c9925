/*
 * Covers the main screen's four footer tabs, the version check and update download after a login,
 * the Me page, About and logging out, against StandInServer. logIn() is the shared entry for the
 * update cases. It starts with no saved account, patches the server's version record, logs in on
 * the login screen and waits until the version check has been asked for and has finished. Update
 * dialogs are then worked through their buttons. Downloads are judged by the progress bar, toasts,
 * files under the update path and the driver's list of external intents.
 */
package cn.com.belterix.sunreading.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.AppDriver;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.common.Constants;
import cn.com.belterix.sunreading.utils.VersionManager;
import standin.StandInServer;

/** The main screen's tabs, the app's update, the Me page, About and log out. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

	/**
	 * Up to 100 settle rounds, then an assert, so a condition that is never met fails with the
	 * message below.
	 */
	static void waitFor(AppDriver d, BooleanSupplier done) {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			d.settle();
		}
		assertTrue("waited in vain", done.getAsBoolean());
	}

	static String text(AppDriver d, int id) {
		return ((TextView) d.view(id)).getText().toString();
	}

	/**
	 * Starts with no saved account and logs the student in on the login screen, as on the first run (which
	 * saves the account and its details), with the stand-in's version record changed by the given pairs.
	 */
	@SuppressWarnings("unchecked")
	static AppDriver logIn(String user, Object... version) {
		// Null credentials start with no saved account, so the login screen comes up.
		AppDriver d = AppDriver.start(null, null);
		StandInServer server = StandInServer.start();
		synchronized (server.data()) {
			// The arguments are key-then-value pairs, so their count must be even; logIn(user,
			// "version", "2.0", "force", true) sets two fields.
			for (int i = 0; i < version.length; i += 2) {
				((Map<String, Object>) server.data().get("version")).put((String) version[i], version[i + 1]);
			}
		}
		AppContext.isUpdateExist = true;
		((EditText) d.view(R.id.view_login_username)).setText(user);
		((EditText) d.view(R.id.view_login_password)).setText("123456");
		d.click(R.id.view_login_positive);
		d.current(MainActivity.class);
		// Both a version request in the log and an idle VersionManager are needed; the first alone
		// could hold before the answer has been handled.
		waitFor(d, () -> server.requests().stream().anyMatch(r -> r.contains("android-ygydapp-version"))
				&& !VersionManager.getInstance().isChecking());
		return d;
	}

	private static View button(AppDriver d, int id) {
		return d.dialog().findViewById(id);
	}

	/**
	 * Each footer tab must select itself and show its own marker view, while every other tab is
	 * unselected and its marker is absent or hidden. The loop ends on the bookcase tab it started
	 * on.
	 */
	@Test
	public void switchesTheFourTabs() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		assertTrue(d.view(R.id.ll_footer_my_books).isSelected());
		assertTrue(d.view(R.id.read_count_box).isShown());
		int[][] tabs = {{R.id.ll_footer_books_lib, R.id.tv_classify}, {R.id.ll_footer_community, R.id.ll_rank_list},
				{R.id.ll_footer_me_view, R.id.rl_about}, {R.id.ll_footer_my_books, R.id.read_count_box}};
		for (int[] tab : tabs) {
			d.click(tab[0]);
			assertTrue(d.view(tab[0]).isSelected());
			assertTrue(d.view(tab[1]).isShown());
			for (int[] other : tabs) {
				if (other != tab) {
					assertFalse(d.view(other[0]).isSelected());
					View v = d.current().findViewById(other[1]);
					// Null counts as hidden, for a marker that is not in the current view tree.
					assertTrue(v == null || !v.isShown());
				}
			}
		}
	}

	/**
	 * An optional update. The dialog offers a later option, and the positive button starts the
	 * download with the bar at 0%. At the end the installer intent goes out, the file has 40960
	 * bytes, the bar hides and the dialog closes.
	 */
	@Test
	public void optionalUpdateDownloadsTheApkWithTheBarAndStartsTheInstaller() {
		AppDriver d = logIn("xiaoming", "version", "1.1");
		assertTrue(d.visibleTexts().contains("最新版本：1.1\n更新内容：\n1. 新增成长森林\n2. 修复已知问题"));
		assertEquals("以后再说", ((TextView) button(d, R.id.widget_confirm_negative)).getText().toString());
		View bar = d.view(R.id.widget_download);
		// The bar is checked right after the click, before any settling, while it still reads 0%.
		button(d, R.id.widget_confirm_positive).performClick();
		assertTrue(bar.isShown());
		assertEquals("0%", text(d, R.id.widget_download_value));
		waitFor(d, () -> !d.externalIntents.isEmpty());
		Intent install = d.externalIntents.get(0);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The file name is built from the offered version.
		assertEquals(40960, new File(Constants.buildUpdateAPKPath() + "SunReading1.1.apk").length());
		assertFalse(bar.isShown());
		assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
		assertNull(d.dialog());
	}

	/**
	 * Installed 1.9 against offered 1.10: the dialog shows, so the parts are compared as numbers
	 * (10 > 9) and not as text, where 1.10 would sort below 1.9.
	 */
	@Test
	public void updateIsOfferedWhenAPartOfTheNewVersionHasMoreDigits() throws Exception {
		PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
		PackageInfo installed = pm.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
		installed.versionName = "1.9";
		shadowOf(pm).installPackage(installed);
		AppDriver d = logIn("xiaoming", "version", "1.10");
		assertTrue(d.visibleTexts().contains("最新版本：1.10\n更新内容：\n1. 新增成长森林\n2. 修复已知问题"));
	}

	/**
	 * A forced update hides the later option. Back during the download asks to cancel, and
	 * cancelling leaves neither the finished nor the partial file and sends no installer intent.
	 */
	@Test
	public void forcedUpdateAsksOnBackAndCancelStopsTheDownloadAndRemovesThePartialFile() {
		AppDriver d = logIn("xiaoming", "version", "2.0", "force", true);
		assertTrue(d.visibleTexts().contains("最新版本：2.0\n更新内容：\n1. 新增成长森林\n2. 修复已知问题"));
		assertFalse(button(d, R.id.widget_confirm_negative).isShown());
		StandInServer server = StandInServer.start();
		File apk = new File(Constants.buildUpdateAPKPath() + "SunReading2.0.apk");
		// the stand-in holds the APK's answer until the download is cancelled
		synchronized (server.data()) {
			button(d, R.id.widget_confirm_positive).performClick();
			assertTrue(d.view(R.id.widget_download).isShown());
			d.current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(d.visibleTexts().contains("正在下载新版本，确定要取消吗？"));
			button(d, R.id.widget_confirm_positive).performClick();
		}
		File partial = new File(Constants.buildUpdateAPKPath() + "SunReading2.0.tmp");
		// Waits for the APK request to have reached the server, the server to be idle and the .tmp
		// file to be gone before checking the files.
		waitFor(d, () -> server.requests().stream().anyMatch(r -> r.contains("SunReading.apk")) && !server.busy() && !partial.exists());
		d.settle();
		assertFalse(d.view(R.id.widget_download).isShown());
		assertFalse(apk.exists());
		assertFalse(partial.exists());
		assertTrue(d.externalIntents.isEmpty());
		d.current(MainActivity.class);
	}

	/**
	 * A download URL the server cannot serve ends in the network error toast, a hidden bar and no
	 * installer intent.
	 */
	@Test
	public void failedDownloadShowsTheErrorAndHidesTheBar() {
		AppDriver d = logIn("xiaoming", "version", "1.2", "url", "http://www.reading-service.example/files/missing.bin");
		button(d, R.id.widget_confirm_positive).performClick();
		waitFor(d, () -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(d.view(R.id.widget_download).isShown());
		assertTrue(d.externalIntents.isEmpty());
	}

	/**
	 * Logging in with the current version brings no update dialog. The Me page shows the student's
	 * name and loads the avatar with a time parameter, and About shows the app name and version.
	 * Logout clears the saved user id and auth key but keeps the user name in the login field.
	 */
	@Test
	public void mePageShowsNameAndAvatarAboutAndLogsOut() {
		AppDriver d = logIn("xiaoming");
		assertNull(d.dialog()); // the same version: no update dialog
		d.click(R.id.ll_footer_me_view);
		assertEquals("王小明同学", text(d, R.id.tv_user_name));
		ImageView avatar = d.view(R.id.iv_avatar);
		waitFor(d, () -> avatar.getDrawable() != null && !(avatar.getDrawable() instanceof BitmapDrawable));
		assertTrue(StandInServer.start().requests().stream().anyMatch(r -> r.contains("/files/avatar/1001.png?time=")));

		d.click(R.id.rl_about);
		d.current(AboutActivity.class);
		assertEquals("学生阅读", text(d, R.id.tv_app_name));
		assertTrue(text(d, R.id.tv_version).contains("1.0"));
		d.click(R.id.widget_header_back);

		d.click(R.id.ll_logout);
		assertTrue(d.visibleTexts().contains("确定退出当前登录吗？"));
		d.click(button(d, R.id.widget_confirm_positive));
		d.current(LoginView.class);
		// The user name field stays filled after logout.
		assertEquals("xiaoming", text(d, R.id.view_login_username));
		assertEquals("", AppContext.getSharedPreferenceUtils().getString("key_user_id"));
		assertEquals("", AppContext.getSharedPreferenceUtils().getString("key_auth_key")); // the next start asks to log in
	}
}

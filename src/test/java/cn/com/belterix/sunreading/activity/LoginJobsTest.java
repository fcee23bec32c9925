/*
 * Robolectric tests for app start and the login screen, checked against StandInServer's request
 * log and the app's shared preferences. Each test starts the app with or without saved credentials
 * and fills in the login screen when it shows. It then checks the current activity, toasts, saved
 * preference keys, the static HttpUtils token and the requests sent. assertLoginReady fixes the
 * state that any failed or refused login must return to.
 */
package cn.com.belterix.sunreading.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.AppDriver;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.utils.HttpUtils;
import cn.com.belterix.sunreading.utils.SharedPreferenceUtils;
import standin.StandInServer;

/** The start and the login: AppStart with and without a saved account, and the login screen's outcomes. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

	/**
	 * A request log entry begins with method and URL; after this prefix the login URL holds a key
	 * segment and then a query.
	 */
	private static final String LOGIN = "GET http://www.reading-service.example/services/lexin/login/";

	@Before
	public void freshProcess() {
		HttpUtils.token = null; // a new process has no token; the sandbox keeps statics between tests
	}

	private static AppDriver loginScreen() {
		// Passing null for both credentials means no saved account, so the login screen opens.
		AppDriver driver = AppDriver.start(null, null);
		driver.current(LoginView.class);
		return driver;
	}

	private static void logIn(AppDriver driver, String user, String password) {
		((EditText) driver.view(R.id.view_login_username)).setText(user);
		((EditText) driver.view(R.id.view_login_password)).setText(password);
		// The text is set directly on the fields without typing events, then the positive button
		// is clicked.
		driver.click(R.id.view_login_positive);
	}

	private static SharedPreferenceUtils prefs() {
		return AppContext.getSharedPreferenceUtils();
	}

	private static void assertLoginReady(AppDriver driver) {
		driver.current(LoginView.class);
		// The button is back, the loading view is hidden and both fields take input again.
		assertEquals(View.VISIBLE, driver.view(R.id.view_login_positive).getVisibility());
		assertEquals(View.GONE, driver.view(R.id.clover_loading).getVisibility());
		assertTrue(driver.view(R.id.view_login_username).isEnabled());
		assertTrue(driver.view(R.id.view_login_password).isEnabled());
		assertNull(prefs().getString("jwt_token"));
	}

	@Test
	public void startWithoutAccountShowsLoginScreen() {
		AppDriver driver = loginScreen();
		assertTrue(driver.visibleTexts().contains("登录"));
		assertEquals(View.VISIBLE, driver.view(R.id.view_login_username).getVisibility());
		assertEquals(View.VISIBLE, driver.view(R.id.view_login_password).getVisibility());
		assertLoginReady(driver);
		// Nothing is requested before the user logs in.
		assertTrue(StandInServer.start().requests().isEmpty());
	}

	@Test
	public void studentLogsInAndTheTokenGoesWithTheNextRequest() {
		AppDriver driver = loginScreen();
		logIn(driver, "xiaoming", "123456");

		MainActivity main = driver.current(MainActivity.class);
		assertTrue(main.findViewById(R.id.ll_footer_my_books).isSelected());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("xiaoming", prefs().getString("key_username"));
		assertEquals("1001", prefs().getString("key_user_id"));
		assertEquals("student", prefs().getString("key_role"));
		String jwt = prefs().getString("jwt_token");
		assertFalse(jwt.isEmpty());

		List<String> requests = StandInServer.start().requests();
		String login = requests.get(0);
		assertTrue(login, login.startsWith(LOGIN));
		// The key sits between the login prefix and the '?'; it must be hex only and must not
		// contain the plain password.
		String key = login.substring(LOGIN.length(), login.indexOf('?'));
		assertTrue(key, key.matches("[0-9a-f]+") && !key.contains("123456"));
		assertEquals(key, prefs().getString("key_auth_key")); // kept for auto-login instead of the plain password
		// The password itself is saved only as an empty string.
		assertEquals("", prefs().getString("key_password"));
		// The login request itself carries no token.
		assertTrue(login, login.contains("noSchoolLogin=true") && !login.contains("Bearer"));
		assertTrue(requests.size() > 1);
		// The request after login carries the new token, logged at the end of its entry.
		assertTrue(requests.get(1), requests.get(1).endsWith(" Bearer " + jwt));
	}

	@Test
	public void emptyFieldsAreRefusedWithoutARequest() {
		AppDriver driver = loginScreen();
		logIn(driver, "", "123456");
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		logIn(driver, "xiaoming", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

		assertLoginReady(driver);
		// Neither refused attempt sends a request.
		assertTrue(StandInServer.start().requests().isEmpty());
	}

	@Test
	public void wrongPasswordFailsAndStaysOnLogin() {
		AppDriver driver = loginScreen();
		logIn(driver, "xiaoming", "654321");

		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertLoginReady(driver);
		// A wrong password costs exactly one request and leaves no token saved.
		assertEquals(1, StandInServer.start().requests().size());
	}

	@Test
	public void teacherIsRefusedWithTheDialog() {
		AppDriver driver = loginScreen();
		logIn(driver, "teacher", "123456");

		Dialog dialog = driver.dialog();
		assertTrue(driver.visibleTexts().contains("您的身份不是学生，不能登录"));
		// Closing the dialog leaves a ready login screen, and the static token stays null.
		driver.click(dialog.findViewById(R.id.widget_confirm_positive));
		assertNull(driver.dialog());
		assertLoginReady(driver);
		assertNull(HttpUtils.token);
	}

	@Test
	public void serverFailureShowsItsMessage() {
		AppDriver driver = loginScreen();
		synchronized (StandInServer.start().data()) {
			StandInServer.start().data().remove("users"); // the login now answers 500
		}
		logIn(driver, "xiaoming", "123456");

		assertEquals("登录失败，服务器没有响应", ShadowToast.getTextOfLatestToast());
		assertLoginReady(driver);
	}

	@Test
	public void startWithSavedAccountGoesStraightToMain() {
		// Saved credentials skip the login screen because the start logs in by itself.
		AppDriver driver = AppDriver.start("xiaoming", "123456");

		driver.current(MainActivity.class);
		assertTrue(driver.view(R.id.ll_footer_my_books).isSelected());
		List<String> requests = StandInServer.start().requests();
		assertTrue(requests.get(0), requests.get(0).startsWith(LOGIN));
		assertTrue(requests.get(1), requests.get(1).contains(" Bearer "));
		assertTrue(HttpUtils.token.startsWith("Bearer "));
		assertNull(prefs().getString("key_password")); // logged in again from the saved login key alone
	}

	@Test
	public void startWithRefusedSavedAccountShowsLogin() {
		AppDriver driver = AppDriver.start("xiaoming", "654321");

		assertLoginReady(driver);
		assertEquals(1, StandInServer.start().requests().size());
		assertNull(HttpUtils.token);
	}
}

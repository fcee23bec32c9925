package cn.com.belterix.sunreading;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.com.belterix.sunreading.activity.AppStart;
import cn.com.belterix.sunreading.api.AccountApiImpl;
import standin.StandInServer;

/**
 * Plays the host's part for tests and the start command: starts the stand-in server, then the app as
 * Android does (the Application from the manifest, then the launcher AppStart), and keeps the activity
 * stack going: an activity that another starts is created and shown, one that finishes is destroyed and
 * the one below resumes (with its result, if it was started for one). Intents that leave the app are
 * kept in {@link #externalIntents}.
 */
public class AppDriver {

	public final List<Intent> externalIntents = new ArrayList<Intent>();
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();

	/** Starts the stand-in (fresh data), saves the account when given, and starts the app. */
	public static AppDriver start(String username, String password) {
		StandInServer.start().reset();
		// a start is a new process: FileProvider's static cache holds the storage roots of the test that filled it
		org.robolectric.util.ReflectionHelpers.setStaticField(android.support.v4.content.FileProvider.class, "sCache", new java.util.HashMap<String, Object>());
		if (username != null) {
			AppContext.getSharedPreferenceUtils().put("key_username", username);
			// as a first login leaves it: the login key, no plain password
			AppContext.getSharedPreferenceUtils().put("key_auth_key", new AccountApiImpl().getPrivateCipherAuthKey(username, password));
		}
		AppDriver driver = new AppDriver();
		driver.launch(new Intent(RuntimeEnvironment.getApplication(), AppStart.class));
		driver.settle();
		return driver;
	}

	public Activity current() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	@SuppressWarnings("unchecked")
	public <T extends Activity> T current(Class<T> type) {
		Activity a = current();
		if (!type.isInstance(a)) {
			throw new AssertionError("expected " + type.getSimpleName() + " but showing "
					+ (a == null ? "nothing" : a.getClass().getSimpleName()));
		}
		return (T) a;
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T view(int id) {
		View v = current().findViewById(id);
		if (v == null) {
			throw new AssertionError("no view " + current().getResources().getResourceEntryName(id));
		}
		return (T) v;
	}

	/** Taps a view of the current screen and lets the app settle. */
	public void click(int id) {
		click(view(id));
	}

	public void click(View v) {
		if (!v.performClick()) {
			throw new AssertionError("view did not take the click: " + v);
		}
		settle();
	}

	/** Drags a finger over a view by dy pixels (down when positive) in small steps, lifts it and lets the app settle. */
	public void swipe(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = dy > 0 ? v.getHeight() / 4f : v.getHeight() * 3 / 4f;
		for (int i = 0; i <= 11; i++) {
			int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 11 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
			android.view.MotionEvent ev = android.view.MotionEvent.obtain(t, t + i * 10, action, x, y + dy * Math.min(i, 10) / 10f, 0);
			v.dispatchTouchEvent(ev);
			ev.recycle();
		}
		settle();
	}

	/** Touches a view at its centre and lifts the finger, sent through its window as a real tap (its parents see it first), and lets the app settle. */
	public void tap(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
			android.view.MotionEvent ev = android.view.MotionEvent.obtain(t, t + action * 20, action, at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f, 0);
			v.getRootView().dispatchTouchEvent(ev);
			ev.recycle();
		}
		settle();
	}

	/** Presses Back on the current screen. */
	public void back() {
		current().onBackPressed();
		settle();
	}

	/**
	 * Runs the main looper and the background work until the app is quiet (10 s at most). The looper's
	 * clock moves on to tasks posted with a delay of up to 2 s, as time would pass on a device.
	 */
	public void settle() {
		settle(10000);
	}

	public void settle(long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		int quiet = 0;
		while (quiet < 3 && System.currentTimeMillis() < end) {
			ShadowLooper looper = shadowOf(Looper.getMainLooper());
			boolean busy = !looper.isIdle() || backgroundBusy();
			looper.idle();
			long wait = looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
			if (!busy && looper.getNextScheduledTaskTime().toMillis() > 0 && wait <= 2000) {
				looper.idleFor(Duration.ofMillis(Math.max(wait, 0)));
				busy = true;
			}
			busy |= followActivities();
			if (busy) {
				quiet = 0;
			} else {
				quiet++;
			}
			sleep(30);
		}
	}

	private static boolean backgroundBusy() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || StandInServer.start().busy();
	}

	private boolean followActivities() {
		boolean changed = false;
		Application app = RuntimeEnvironment.getApplication();
		Intent next;
		while ((next = shadowOf(app).getNextStartedActivity()) != null) {
			if (next.getComponent() == null) {
				externalIntents.add(next);
			} else {
				launch(next);
			}
			changed = true;
		}
		// Robolectric only records started services: run each one's start command, in order
		while ((next = shadowOf(app).getNextStartedService()) != null) {
			try {
				Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(next.getComponent().getClassName());
				Robolectric.buildService(cls, next).create().get().onStartCommand(next, 0, 1);
			} catch (ClassNotFoundException e) {
				throw new AssertionError(e);
			}
			changed = true;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing()) {
				finish(i);
				changed = true;
			}
		}
		return changed;
	}

	@SuppressWarnings("unchecked")
	private void launch(Intent intent) {
		try {
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			if (!stack.isEmpty() && !current().isFinishing()) {
				stack.get(stack.size() - 1).pause().stop();
			}
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
			stack.add(c);
			c.setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private void finish(int index) {
		ActivityController<? extends Activity> c = stack.remove(index);
		boolean wasTop = index == stack.size();
		Activity finished = c.get();
		if (wasTop) {
			c.pause();
		}
		c.stop().destroy();
		if (wasTop && !stack.isEmpty()) {
			ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
			Activity prev = below.get();
			if (shadowOf(finished).getResultIntent() != null || shadowOf(finished).getResultCode() != Activity.RESULT_CANCELED) {
				deliverResult(prev, finished);
			}
			below.restart().resume();
		}
	}

	private void deliverResult(Activity prev, Activity finished) {
		try {
			shadowOf(prev).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		} catch (RuntimeException e) {
			// not started for a result: nothing to deliver
		}
	}

	/** The dialog shown last, if it is still showing. */
	public android.app.Dialog dialog() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** Every visible TextView's text on the current screen (and a showing dialog), in tree order. */
	public List<String> visibleTexts() {
		List<String> texts = new ArrayList<String>();
		collect(current().getWindow().getDecorView(), texts);
		if (dialog() != null) {
			collect(dialog().getWindow().getDecorView(), texts);
		}
		return texts;
	}

	private static void collect(View v, List<String> texts) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				texts.add(t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), texts);
			}
		}
	}

	/** Draws the current screen into a PNG file (needs @GraphicsMode(NATIVE)). */
	public void screenshot(File file) throws Exception {
		View root = current().getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}

package cn.com.belterix.sunreading.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.belterix.sunreading.utils.task.BaseTask;
import cn.com.belterix.sunreading.utils.task.HttpException;

/** The rules of the core classes that every job rests on. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

	private static BaseTask<Void, String> task(final String result, final HttpException error, final CountDownLatch hold,
			final List<String> calls) {
		BaseTask<Void, String> task = new BaseTask<Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					if (hold != null) {
						hold.await(5, TimeUnit.SECONDS);
					}
				} catch (InterruptedException ignored) {
				}
				if (error != null) {
					publishProgress(error);
					return null;
				}
				return result;
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<String>() {
			@Override
			public void onSucess(String r) {
				calls.add("success:" + r);
			}

			@Override
			public void onFailed(HttpException e) {
				calls.add("failed:" + e.getMessage());
			}
		});
		return task;
	}

	private static void finish(BaseTask<Void, String> task) throws Exception {
		try {
			task.get(5, TimeUnit.SECONDS);
		} catch (java.util.concurrent.CancellationException ignored) {
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void baseTaskEndsInExactlyOneCallback() throws Exception {
		// a published error, wrapped as BookImpl wraps it, ends in one onFailed that keeps the inner message
		List<String> calls = new ArrayList<String>();
		BaseTask<Void, String> failing = task("ignored", new HttpException(new HttpException("1")), null, calls);
		failing.execute();
		finish(failing);
		assertEquals("[failed:1]", calls.toString());

		// no error: onSucess even for a null result, also through asynExecute
		calls.clear();
		BaseTask<Void, String> empty = task(null, null, null, calls);
		empty.asynExecute();
		finish(empty);
		assertEquals("[success:null]", calls.toString());

		// a cancelled task calls neither
		calls.clear();
		CountDownLatch hold = new CountDownLatch(1);
		BaseTask<Void, String> cancelled = task("late", null, hold, calls);
		cancelled.execute();
		cancelled.cancel(true);
		hold.countDown();
		finish(cancelled);
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[]", calls.toString());
	}

	@Test
	public void formatUrlJoinsParametersAsGiven() {
		Map<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("version", "1.0");
		params.put("page", 2);
		assertEquals("http://books.example/api/bookshelf?version=1.0&page=2",
				HttpUtils.formatUrl("http://books.example/api/bookshelf", params));
		// a url that has its own query goes on with &, and a pre-encoded value is not encoded again
		params.clear();
		params.put("search", "%25E4%25B9%25A6");
		assertEquals("http://reading.example/api/tree?state=other&search=%25E4%25B9%25A6",
				HttpUtils.formatUrl("http://reading.example/api/tree?state=other", params));
		assertEquals("http://x.example/a", HttpUtils.formatUrl("http://x.example/a", null));
	}

	@Test
	public void preferencesDefaultToEmptyAndZero() {
		SharedPreferenceUtils sp = SharedPreferenceUtils.getInstances("readingInkScreen", RuntimeEnvironment.getApplication());
		// AppStart takes 0 for "no font size / no background saved yet" and null for "no account"
		assertEquals(0f, sp.getFloat("key_read_font_size"), 0f);
		assertEquals(0, sp.getInt("key_read_bg_color"));
		assertNull(sp.getString("key_username"));
		assertEquals(1L, sp.getLong("key_position", 1));
		sp.put("key_read_font_size", 42f);
		assertEquals(42f, SharedPreferenceUtils.getInstances("readingInkScreen", RuntimeEnvironment.getApplication())
				.getFloat("key_read_font_size"), 0f);
	}
}

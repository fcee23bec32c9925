package cn.com.belterix.sunreading.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.belterix.sunreading.AppDriver;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.bean.OfflineBookResult;
import cn.com.belterix.sunreading.common.Constants;
import cn.com.belterix.sunreading.utils.download.DownloadService;
import cn.com.belterix.sunreading.utils.http.OkHttpUtils;
import standin.StandInServer;

/** The offline book screen: details, the attachment downloaded through DownloadService, cancel, open. */
@RunWith(RobolectricTestRunner.class)
public class OfflineBookJobsTest {

	private static Button button(AppDriver d) {
		return d.view(R.id.btn_download);
	}

	private static boolean shows(AppDriver d, String buttonText) {
		// The button counts only while visible and showing exactly this text; waitFor polls this
		// check.
		return button(d).getVisibility() == View.VISIBLE && buttonText.equals(button(d).getText().toString());
	}

	private static String progress(AppDriver d) {
		return ((TextView) d.view(R.id.widget_download_value)).getText().toString();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> book(String id) {
		for (Map<String, Object> b : (List<Map<String, Object>>) StandInServer.start().data().get("books")) {
			if (id.equals(b.get("id"))) {
				return b;
			}
		}
		throw new AssertionError(id);
	}

	@Test
	public void offlineBookDownloadsWithProgressAndOpens() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		ReaderJobsTest.tap(d, "古诗里的四季");
		// The exact visible texts of the screen, in order.
		assertEquals(Arrays.asList("图书详情", "古诗里的四季", "作者：王诗", "简介：二十首写四季的古诗，配有注释和赏析。", "下载"), d.visibleTexts());

		button(d).performClick(); // the service starts at the next settle
		assertEquals(View.VISIBLE, d.view(R.id.download_box).getVisibility());
		assertEquals("0%", progress(d));
		// Built with Gson from JSON holding only the name, then given status 3 and progress 42, as
		// if the service had reported them.
		OfflineBookResult.AttachesBean running = new com.google.gson.Gson().fromJson("{\"name\":\"古诗里的四季\"}",
				OfflineBookResult.AttachesBean.class);
		running.setStatus(3);
		running.setProgress(42);
		LocalBroadcastManager.getInstance(d.current()).sendBroadcast(new Intent(DownloadService.ACTION_DOWNLOAD_BROAD_CAST)
				.putExtra(DownloadService.EXTRA_APP_INFO, running));
		// Local broadcasts are delivered on the main looper, so idling it runs the screen's
		// receiver.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("42%", progress(d));

		// Waits for the real download to finish and the button to offer opening the file.
		ReaderJobsTest.waitFor(d, () -> shows(d, "用第三方应用打开"));
		assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, d.view(R.id.download_box).getVisibility());
		File pdf = new File(Constants.buildFilePath() + "古诗里的四季.pdf");
		// The saved file must be 24576 bytes long.
		assertEquals(24576, pdf.length());

		d.click(R.id.btn_download); // opened by another app
		// AppDriver records intents aimed outside the app; the last one is the open request.
		Intent open = d.externalIntents.get(d.externalIntents.size() - 1);
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("古诗里的四季.pdf", open.getData().getLastPathSegment());
		assertEquals("application/pdf", open.getType());
	}

	@Test
	public void cancelAsksAndStopsTheDownload() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		ReaderJobsTest.tap(d, "春晓朗读音频");
		final List<Integer> reported = new ArrayList<Integer>();
		// Records the status of every broadcast the service sends during this test.
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				reported.add(((OfflineBookResult.AttachesBean) intent.getSerializableExtra(DownloadService.EXTRA_APP_INFO)).getStatus());
			}
		}, new IntentFilter(DownloadService.ACTION_DOWNLOAD_BROAD_CAST));

		// the stand-in holds the attachment's answer while the user cancels
		synchronized (StandInServer.start().data()) {
			button(d).performClick();
			d.settle(300);
			d.view(R.id.iv_cancel_down).performClick();
			assertTrue(d.visibleTexts().contains("确定要取消下载吗？"));
			// Only the dialog's confirm button cancels.
			d.dialog().findViewById(R.id.widget_confirm_positive).performClick();
			d.settle(300);
		}
		assertTrue(shows(d, "下载"));
		assertEquals(View.GONE, d.view(R.id.download_box).getVisibility());
		ReaderJobsTest.waitFor(d, () -> reported.contains(0)); // the service reports the cancel
		okhttp3.ConnectionPool pool = OkHttpUtils.getInstance().connectionPool();
		ReaderJobsTest.waitFor(d, () -> pool.connectionCount() == pool.idleConnectionCount()); // its connection is given back
		assertFalse(reported.contains(6));
		// Neither the finished file nor its temporary file is left behind.
		assertFalse(new File(Constants.buildFilePath() + "春晓朗读.mp3").exists());
		assertFalse(new File(Constants.buildFilePath() + "春晓朗读.tmp").exists());
	}

	@Test
	public void backKeyAsksToShelveBeforeLeaving() {
		AppDriver d = AppDriver.start("xiaohong", "123456"); // not on her shelf
		d.click(R.id.ll_footer_books_lib);
		d.click(((ViewGroup) d.view(R.id.ll_level_container)).getChildAt(2)); // three books, this one last
		ListView list = d.view(R.id.listview);
		list.setSelection(list.getCount() - 2); // above the footer
		d.settle();
		ReaderJobsTest.tap(d, "古诗里的四季");
		d.click(R.id.ll_book_read);
		ReaderJobsTest.backKey(d); // the screen stays while the dialog asks
		d.current(OfflineBookReadActivity.class);
		// Confirming adds the book to the shelf and leaves the reader for the detail screen.
		d.click(d.dialog().findViewById(R.id.widget_confirm_positive));
		assertEquals("已加入书架", ShadowToast.getTextOfLatestToast());
		d.current(BookDetailActivity.class);
	}

	@Test
	public void failedDownloadAndVanishedBook() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		synchronized (StandInServer.start().data()) {
			((List<?>) StandInServer.start().data().get("books")).remove(book("4"));
		}
		ReaderJobsTest.tap(d, "古诗里的四季"); // still on the screen, gone from the stand-in
		// The book's detail request fails, so this toast shows and the app stays on MainActivity.
		assertEquals("教师已经取消分享此书或图书不存在", ShadowToast.getTextOfLatestToast());
		d.current(MainActivity.class);
		assertFalse(d.visibleTexts().contains("古诗里的四季")); // the bookcase reloaded

		ReaderJobsTest.tap(d, "春晓朗读音频");
		synchronized (StandInServer.start().data()) {
			// The attach entry is removed only after the detail screen has loaded, so the download
			// request is the one that fails.
			book("5").remove("attach");
		}
		d.click(R.id.btn_download);
		ReaderJobsTest.waitFor(d, () -> shows(d, "下载"));
		assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
		// After the failure the button shows 下载 again and the progress box is hidden.
		assertEquals(View.GONE, d.view(R.id.download_box).getVisibility());
	}
}

/*
 * Drives the image reader and the text reader end to end under Robolectric with native graphics,
 * so text widths and hence page breaks are real. Helpers feed touches and keys to the current
 * activity and then settle the main looper. Checks read the screen, the StandInServer request log
 * and shared data map, and the app's preferences. Expected progress labels are not fixed strings:
 * percent() lays out the book's text with a fresh PageFactory and the current font, so it follows
 * whatever font size a test has chosen. Writes to the server's data are made under a lock on that
 * map.
 */
package cn.com.belterix.sunreading.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.AppDriver;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.utils.ScreenUtil;
import cn.com.belterix.sunreading.utils.SharedPreferenceUtils;
import cn.com.belterix.sunreading.widget.pageview.PageConfig;
import cn.com.belterix.sunreading.widget.pageview.PageFactory;
import standin.StandInServer;

/** The two online readers, worked through their own screens against the stand-in (real text widths). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderJobsTest {

	private static final String FOX = "小狐狸的森林", STARS = "星星的旅行", WALL = "长城的故事";
	/**
	 * Character count of the text book and the denominator of every expected progress label; the
	 * opening test also checks it against the book-length extra passed to the text reader.
	 */
	private static final int FOX_LEN = 1834;

	/** Taps the visible text (a shelf cell, a tab, a list row) through its clickable parent. */
	static void tap(AppDriver d, String text) {
		// Searches the whole window of the current activity, and the first match in depth-first
		// child order wins.
		View v = find(d.current().getWindow().getDecorView(), text);
		assertNotNull(text, v);
		// Climbs from the label to the nearest ancestor with a click listener, since the label
		// itself usually has none; some ancestor must have one.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		d.click(v);
	}

	private static View find(View v, String text) {
		// One test covers both ends of the search: a hidden view yields null and cuts off its
		// whole subtree, while a visible TextView with exactly equal text is the match.
		if (v.getVisibility() != View.VISIBLE || v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v.getVisibility() == View.VISIBLE ? v : null;
		}
		// The loop condition also checks for ViewGroup, so a plain View or a TextView that does
		// not match falls through to null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** A horizontal finger drag over the screen; then frames are drawn while a pager settles, as on a device. */
	private static void swipe(AppDriver d, float from, float to) {
		Activity a = d.current();
		// All events share the down time t; the moves are 20 ms apart and the up comes at 120 ms,
		// giving the drag a definite speed.
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 200, 0));
		// Five equal steps. For next() (280 to 40) the x values are 232, 184, 136, 88 and 40, all
		// at y 200.
		for (int i = 1; i <= 5; i++) {
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, from + (to - from) * i / 5, 200, 0));
		}
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, to, 200, 0));
		d.settle();
		View root = a.getWindow().getDecorView();
		// View.draw calls computeScroll, where a pager advances its scroll animation. Three rounds
		// of 400 ms idle, each followed by a draw into this offscreen bitmap, let that animation
		// run out.
		Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
			root.draw(canvas);
		}
		// A final settle runs whatever the finished page change posted.
		d.settle();
	}

	/** Presses and lets go of the Back key on the current screen, as a device sends it. */
	static void backKey(AppDriver d) {
		Activity a = d.current();
		// Both halves are sent because an Activity acts on Back when the key is released after a
		// tracked press.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		d.settle();
	}

	private static void next(AppDriver d) {
		// A right-to-left drag, which turns to the next page.
		swipe(d, 280, 40);
	}

	private static PopupWindow popup() {
		// Latest popup window recorded by Robolectric's application shadow; the font, background,
		// brightness and catalogue buttons each open one.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static <T extends View> T inPopup(int id) {
		return popup().getContentView().findViewById(id);
	}

	/** Taps row i of the catalogue window. */
	private static void chapter(AppDriver d, int i) {
		ListView list = inPopup(R.id.widget_catagory_list);
		// Passes the laid-out child at i as the row view and i as both position and id, so child i
		// must be row i, with the list not scrolled.
		list.performItemClick(list.getChildAt(i), i, i);
		d.settle();
	}

	private static String label(AppDriver d) {
		return ((TextView) d.view(R.id.tv_current_page_number)).getText().toString();
	}

	static void waitFor(AppDriver d, BooleanSupplier done) {
		// Up to 50 rounds of settle(200), then the last check asserts, so a condition that is
		// never met fails the test.
		for (int i = 0; i < 50 && !done.getAsBoolean(); i++) {
			d.settle(200);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The green of the page image that the pager shows (the stand-in's pages differ in it). */
	private static int pageGreen(AppDriver d) {
		ViewPager pager = d.view(R.id.pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			Drawable image = ((ImageView) pager.getChildAt(i).findViewById(R.id.iv_page)).getDrawable();
			// The child whose left edge equals the pager's scroll offset is the page in view.
			// Until its image is a BitmapDrawable it is skipped, and 0 is returned.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX() && image instanceof BitmapDrawable) {
				return Color.green(((BitmapDrawable) image).getBitmap().getPixel(0, 0));
			}
		}
		return 0;
	}

	private static int requested(String part) {
		int n = 0;
		// Counts log entries that contain the fragment anywhere, so a path prefix such as
		// "/books/1/txt?" counts every text fetch.
		for (String r : StandInServer.start().requests()) {
			n += r.contains(part) ? 1 : 0;
		}
		return n;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(String name) {
		return (List<Map<String, Object>>) StandInServer.start().data().get(name);
	}

	private static Map<String, Object> progress(String book) {
		for (Map<String, Object> p : list("progress")) {
			// Progress rows are matched on user id 1001 and the book id; null comes back when the
			// book has no row.
			if ("1001".equals(p.get("user")) && book.equals(p.get("book"))) {
				return p;
			}
		}
		return null;
	}

	private static int history(String book) {
		// Read straight from the server's data, so it shows what the app last reported, not what
		// it holds locally.
		return ((Number) progress(book).get("history")).intValue();
	}

	private static String foxText() {
		for (Map<String, Object> b : list("books")) {
			if ("1".equals(b.get("id"))) {
				// The joined paragraphs form the whole text that chars() lays out; the book with
				// id 1 is the text book.
				return String.join("\n", (List<String>) b.get("paragraphs"));
			}
		}
		throw new AssertionError();
	}

	/** Characters the engine puts on the page that starts at the 1-based position (current font). */
	private static int chars(int position) {
		// The factory takes a 0-based start, hence position - 1. It shares the app's PageConfig,
		// so a font size set by a test applies here too.
		PageFactory f = new PageFactory(RuntimeEnvironment.getApplication(), AppContext.getInstance().getConfig(), position - 1);
		f.appendContentAfter(foxText());
		// Only the character count of the first page laid out from that start is needed.
		return f.getNextPageModel().getCharCount();
	}

	/** The reader's progress label for the page that starts at the 1-based position. */
	private static String percent(int position) {
		// Adds the page's characters to its start, divides by the book length and caps the result
		// at 100. For example, a start of 820 with 200 characters on the page gives 1020 * 100 /
		// 1834 = 55.616..., shown as 55.62%.
		return new DecimalFormat("0.00").format(Math.min(100f, (position + chars(position)) * 100f / FOX_LEN)) + "%";
	}

	private static SharedPreferenceUtils prefs() {
		return AppContext.getSharedPreferenceUtils();
	}

	/**
	 * A book without a grant shows a toast and the main screen stays. An image book opens the
	 * pager reader with six pages. A text book opens the text reader with its id, name, history,
	 * length, furthest point, shelf flag and cover in the extras.
	 */
	@Test
	public void openingAnOnlineBookRoutesByGrantAndKind() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		tap(d, "小蝌蚪找妈妈"); // page images, not granted
		assertEquals("没有授权，无法读书！", ShadowToast.getTextOfLatestToast());
		d.current(MainActivity.class);

		tap(d, STARS); // page images
		d.current(BookReadDetailActivity.class);
		assertEquals(6, ((ViewPager) d.view(R.id.pager)).getAdapter().getCount());
		d.click(R.id.header_back);

		tap(d, FOX); // text
		Bundle x = d.current(PageReadActivity.class).getIntent().getExtras();
		// All extras are joined into one string so a single comparison shows every mismatch.
		// History and the furthest point are both 820 here.
		assertEquals("1 小狐狸的森林 820 1834 820 true http://books.example/files/cover/1.png", x.getString("bookId") + " "
				+ x.getString("bookName") + " " + x.getInt("historyWordCount") + " " + x.getInt("pageBookCount") + " "
				+ x.getInt("key_max_read_count") + " " + x.getBoolean("isSelfCollected") + " " + x.getString("key_book_cover"));
	}

	/**
	 * The image book starts on its saved page 3 of 6. Each right-to-left swipe moves one page on
	 * and reports the position, and a swipe past page 6 shows the end box.
	 */
	@Test
	public void imageReaderTurnsReportsAndEnds() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		tap(d, STARS);
		assertEquals("3/6", label(d));
		// Waits for the real page image before swiping, so the label and the pager agree on the
		// page in view.
		waitFor(d, () -> Math.abs(pageGreen(d) - 0xE4) < 4); // the stand-in's image of page index 2 (decoded in 16 bits)

		next(d);
		assertEquals("4/6", label(d));
		assertEquals(4, history("2"));
		next(d);
		assertEquals("5/6", label(d));
		// By the time page 5 of 6 shows, a finish report has already been sent and the server
		// marks the book done.
		assertTrue(requested("/books/2/done") > 0);
		assertEquals(true, progress("2").get("done"));
		next(d);
		assertEquals("6/6", label(d));
		assertEquals(View.GONE, d.view(R.id.read_done_box).getVisibility());
		next(d); // past the last page
		assertEquals(View.VISIBLE, d.view(R.id.read_done_box).getVisibility());

		// Going back to the first page hides the end box; six swipes then run past the last page
		// again before the footer back button leaves.
		d.click(R.id.ll_to_index);
		assertEquals("1/6", label(d));
		assertEquals(View.GONE, d.view(R.id.read_done_box).getVisibility());
		for (int i = 0; i < 6; i++) {
			next(d);
		}
		d.click(R.id.ll_back);
		d.current(MainActivity.class);
	}

	/**
	 * Opening fetches from character 1 up to the saved position 820 plus 1000. A page turn then
	 * fetches the next 1000 characters from 1821. Leaving saves the position, reopening uses the
	 * kept text, and the end and restart paths are checked.
	 */
	@Test
	public void textReaderPagesFetchesResumesAndEnds() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		tap(d, FOX);
		assertEquals(1, requested("/books/1/txt?start=1&end=1820&"));
		// Page starts: the book opens at the saved position 820, and the next page begins right
		// after the characters the first page holds.
		int first = 820, second = first + chars(first);
		assertEquals(percent(first), label(d));

		next(d); // the held text runs low: the rest is fetched
		assertEquals(percent(second), label(d));
		assertEquals(1, requested("/books/1/txt?start=1821&end=2821&"));
		// A left-to-right drag goes back a page, so the first label shows again.
		swipe(d, 40, 280);
		assertEquals(percent(first), label(d));
		next(d);

		d.click(R.id.header_back);
		// Leaving stores the position of the page in view in two places: in preferences, under a
		// key built from the host id and the book id, and on the server as history.
		assertEquals(second, prefs().getLong("key_txt_read_position_" + AppContext.getInstance().getHost().getId() + "_1", 0));
		assertEquals(second, history("1"));
		tap(d, FOX); // resumes from the cached text
		// Still two text requests in all: the reopened reader lays out the text it kept instead of
		// fetching again.
		assertEquals(2, requested("/books/1/txt?"));
		assertEquals(percent(second), label(d));

		// At most 30 page turns to reach the end label.
		for (int i = 0; i < 30 && !label(d).equals("100.00%"); i++) {
			next(d);
		}
		assertEquals("100.00%", label(d));
		assertTrue(requested("/books/1/done") > 0);
		assertEquals(true, progress("1").get("done"));
		next(d);
		assertEquals(View.VISIBLE, d.view(R.id.read_done_box).getVisibility());
		swipe(d, 40, 280); // a backward swipe only hides the box
		assertEquals(View.GONE, d.view(R.id.read_done_box).getVisibility());
		assertEquals("100.00%", label(d));
		next(d);
		assertEquals(View.VISIBLE, d.view(R.id.read_done_box).getVisibility());
		d.click(R.id.ll_to_index); // again from the first page
		// From the first page the range is 1 to 1 + 1000.
		assertEquals(1, requested("/books/1/txt?start=1&end=1001&"));
		assertEquals(percent(1), label(d));
		d.click(R.id.header_back);
		d.current(MainActivity.class);
	}

	/**
	 * A small font, the fourth background and a brightness are each applied at once, saved in
	 * preferences and put back on the next start.
	 */
	@Test
	public void fontBackgroundAndBrightnessAreAppliedAndKept() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		tap(d, FOX);
		PageConfig config = AppContext.getInstance().getConfig();
		d.click(R.id.iv_font_size);
		d.click(inPopup(R.id.tv_size_small));
		// The small size is 16 sp converted to pixels for this screen.
		float small = ScreenUtil.sp2px(d.current(), 16);
		assertEquals(small, config.getFontSizePX(), 0f);
		assertEquals(small, prefs().getFloat("key_read_font_size"), 0f);
		next(d); // the page was laid out again in the small font: the next one starts after it
		// The expected label uses chars() with the font now in force, so it matches the
		// re-laid-out page.
		assertEquals(percent(820 + chars(820)), label(d));
		d.click(R.id.iv_font_size);
		// When the font popup opens again, the chosen size is marked in white.
		assertEquals(d.current().getResources().getColor(R.color.white), ((TextView) inPopup(R.id.tv_size_small)).getCurrentTextColor());
		popup().dismiss();

		d.click(R.id.iv_bg_color);
		d.click(inPopup(R.id.tv_bg_4));
		int night = d.current().getResources().getColor(R.color.read_page_bg_4);
		// The colour lands on both the reader's root and the page view, and the text colour is set
		// to the first background's colour resource.
		assertEquals(night, ((ColorDrawable) d.view(R.id.root).getBackground()).getColor());
		ViewGroup page = d.view(R.id.page_text_box);
		assertEquals(night, ((ColorDrawable) page.getChildAt(0).getBackground()).getColor());
		assertEquals(R.color.read_page_bg_1, config.getTextColor());
		// Preferences keep the colour resource id, not the resolved colour.
		assertEquals(R.color.read_page_bg_4, prefs().getInt("key_read_bg_color"));

		d.click(R.id.iv_brite);
		SeekBar bar = inPopup(R.id.sb_light);
		long t = SystemClock.uptimeMillis();
		// Down, then up, at three quarters of the bar's width. The up event's time is t + 50
		// because ACTION_DOWN is 0 and ACTION_UP is 1.
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			bar.dispatchTouchEvent(MotionEvent.obtain(t, t + action * 50, action, bar.getWidth() * 3 / 4f, bar.getHeight() / 2f, 0));
		}
		d.settle();
		// The saved brightness is the bar's progress plus one, and the window brightness is that
		// value over 255. For example, progress 191 gives 192, and 192 / 255 = 0.753.
		int brightness = bar.getProgress() + 1;
		assertEquals(brightness / 255f, d.current().getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(brightness, prefs().getInt("key_read_screen_brite"));
		d.click(R.id.header_back);

		// the next start (a fresh process has the default page colours) restores them
		config.setBgColor(R.color.read_page_bg_1);
		// Without this reset, the colours left from before would pass the checks below whether or
		// not the start restores anything.
		config.setTextColor(R.color.main_text);
		d = AppDriver.start("xiaoming", "123456");
		assertEquals(R.color.read_page_bg_4, config.getBgColor());
		assertEquals(R.color.read_page_bg_1, config.getTextColor());
		tap(d, FOX);
		assertEquals(night, ((ColorDrawable) d.view(R.id.root).getBackground()).getColor());
		assertEquals(brightness / 255f, d.current().getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(small, config.getFontSizePX(), 0f);
	}

	/**
	 * A catalogue jump is allowed only to a chapter that starts before the furthest point read. A
	 * later chapter is refused with a toast and the page stays. The same rule holds for the image
	 * book's pages.
	 */
	@Test
	public void catalogueJumpsOnlyToChaptersReached() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		tap(d, FOX);
		d.click(R.id.iv_category);
		chapter(d, 1); // 第二章 starts at 546, before the furthest point read (820)
		assertEquals(percent(546), label(d));
		d.click(R.id.iv_category);
		chapter(d, 3); // 第四章 starts at 1481
		assertEquals("还没读完，不能跳页哦~", ShadowToast.getTextOfLatestToast());
		assertEquals(percent(546), label(d));
		// Opening the catalogue twice fetched the chapter list once.
		assertEquals(1, requested("/books/1/directories"));
		// The catalogue's book entry opens the book's detail screen.
		d.click(inPopup(R.id.widget_catagory_book));
		d.current(BookDetailActivity.class);
		d.back();
		d.click(R.id.header_back);

		tap(d, STARS); // history page 3 of 6
		d.click(R.id.iv_category);
		chapter(d, 0); // 出发, page 1
		assertEquals("1/6", label(d));
		d.click(R.id.iv_category);
		chapter(d, 2); // 回家, page 5
		assertEquals("还没读完，不能跳页哦~", ShadowToast.getTextOfLatestToast());
		assertEquals("1/6", label(d));
	}

	/**
	 * Leaving an on-shelf book only saves. Leaving a book not on the shelf asks, and either answer
	 * closes the reader back to the detail screen.
	 */
	@Test
	public void leavingSavesOrAsksToShelve() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		tap(d, STARS); // on the shelf: the position is reported and the bookcase follows
		next(d);
		d.click(R.id.header_back);
		assertEquals(4, history("2"));
		// The shelf cell shows 4 of 6 pages as 66.67%.
		assertNotNull(find(d.current().getWindow().getDecorView(), "66.67%"));

		d.click(R.id.ll_footer_books_lib);
		tap(d, WALL); // not on the shelf
		d.click(R.id.ll_book_read);
		d.current(PageReadActivity.class);
		d.click(R.id.header_back);
		assertTrue(d.visibleTexts().contains("是否将这本书加入书架？"));
		d.click(d.dialog().findViewById(R.id.widget_confirm_negative)); // no: leaves
		d.current(BookDetailActivity.class);
		// No shelf request for book 9 was made.
		assertEquals(0, requested("/bookshelf/9"));

		d.click(R.id.ll_book_read);
		d.click(R.id.header_back);
		d.click(d.dialog().findViewById(R.id.widget_confirm_positive)); // yes: added
		assertEquals("已加入书架", ShadowToast.getTextOfLatestToast());
		d.current(BookDetailActivity.class);
		d.back();
		d.click(R.id.ll_footer_my_books);
		assertNotNull(find(d.current().getWindow().getDecorView(), WALL));

		// added meanwhile elsewhere: the "already on shelf" answer closes the same way
		d = AppDriver.start("xiaoming", "123456");
		d.click(R.id.ll_footer_books_lib);
		tap(d, WALL);
		d.click(R.id.ll_book_read);
		d.click(R.id.header_back);
		// The entry is added to the server's data, under its lock, after the dialog is up, so the
		// app's add request meets a book already on the shelf.
		synchronized (StandInServer.start().data()) {
			list("shelf").add(new java.util.LinkedHashMap<String, Object>(Map.of("id", "599", "user", "1001", "book", "9", "time", 1L)));
		}
		d.click(d.dialog().findViewById(R.id.widget_confirm_positive));
		assertEquals("已经加入到书架！", ShadowToast.getTextOfLatestToast());
		d.current(BookDetailActivity.class);
	}

	/**
	 * The Back key, and not only the header button, brings up the shelving question in both
	 * readers, and the reader stays open until it is answered.
	 */
	@Test
	public void backKeyAsksBeforeLeaving() {
		AppDriver d = AppDriver.start("xiaohong", "123456"); // neither book is on her shelf
		d.click(R.id.ll_footer_books_lib);
		// Picks the fourth level button in the library to narrow the list.
		d.click(((ViewGroup) d.view(R.id.ll_level_container)).getChildAt(3)); // 星星的旅行 and 森林里的医生
		tap(d, STARS);
		d.click(R.id.ll_book_read);
		backKey(d); // the image reader stays while the dialog asks
		d.current(BookReadDetailActivity.class);
		d.click(d.dialog().findViewById(R.id.widget_confirm_positive));
		assertEquals("已加入书架", ShadowToast.getTextOfLatestToast());
		d.current(BookDetailActivity.class);

		d.back();
		tap(d, "森林里的医生");
		d.click(R.id.ll_book_read);
		backKey(d); // so does the text reader
		d.current(PageReadActivity.class);
		assertTrue(d.visibleTexts().contains("是否将这本书加入书架？"));
		d.click(d.dialog().findViewById(R.id.widget_confirm_negative));
		d.current(BookDetailActivity.class);
	}

	/**
	 * With the saved history moved to 1300 the reader can run to the end. A catalogue jump from
	 * the last page then pages on normally, and no end box appears.
	 */
	@Test
	public void catalogueJumpFromTheLastPagePagesOn() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		synchronized (StandInServer.start().data()) {
			progress("1").put("history", 1300);
		}
		tap(d, FOX);
		for (int i = 0; i < 10 && !label(d).equals("100.00%"); i++) {
			next(d);
		}
		assertEquals("100.00%", label(d));
		d.click(R.id.iv_category);
		chapter(d, 1); // 第二章, 546
		assertEquals(percent(546), label(d));
		next(d);
		assertEquals(View.GONE, d.view(R.id.read_done_box).getVisibility());
		assertEquals(percent(546 + chars(546)), label(d));
	}

	/**
	 * The first text fetch fails, so the reader opens with nothing laid out. Font and background
	 * choices still apply and save. Once the server heals, a catalogue jump fetches the text and
	 * lays it out at the chosen size.
	 */
	@Test
	public void settingsAndJumpsAfterAFailedFirstFetch() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		StandInServer.start().fail("/books/1/txt");
		tap(d, FOX); // no text to lay out
		d.click(R.id.iv_font_size);
		d.click(inPopup(R.id.tv_size_small));
		popup().dismiss();
		d.click(R.id.iv_bg_color);
		d.click(inPopup(R.id.tv_bg_4));
		assertEquals(R.color.read_page_bg_4, prefs().getInt("key_read_bg_color"));
		StandInServer.start().heal();
		d.click(R.id.iv_category);
		chapter(d, 1); // the jump fetches the text, laid out in the size chosen
		assertEquals(percent(546), label(d));
	}

	/**
	 * Chunk size follows the font: 1000 characters in the default size and 2000 in the small one.
	 * History 100 gives a first range of 1 to 1100. The furthest point of 1500 allows a jump to
	 * 1481, which lies past the held text, so it is refetched as 1 to 1481 + 2000 = 3481.
	 */
	@Test
	public void chunkRangesAskedOfTheServer() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		synchronized (StandInServer.start().data()) {
			progress("1").put("history", 100);
			progress("1").put("maxCount", 1500);
		}
		tap(d, FOX);
		// from the first character to the history plus a chunk of 1000
		assertEquals(1, requested("/books/1/txt?start=1&end=1100&"));
		d.click(R.id.iv_font_size);
		d.click(inPopup(R.id.tv_size_small));
		popup().dismiss();
		d.click(R.id.iv_category);
		chapter(d, 3); // 1481, past the held text: refetched from 1 with the small font's chunk of 2000
		assertEquals(1, requested("/books/1/txt?start=1&end=3481&"));
		assertEquals(2, requested("/books/1/txt?"));
		assertEquals(percent(1481), label(d));
	}
}

/*
 * Exercises the bookcase tab from an app start against StandInServer. This covers the shelf grid
 * with its progress labels, offline tags and covers, pull-down refresh and pull-up paging at 15
 * books a page, and the read count and tree. It also covers opening books by type, the long-press
 * delete screen, reloads after changes on other screens, and failed requests. Tests change the
 * server's shared data map under its lock so books or shelf entries appear or vanish. They then
 * drive the grid with drags and read the result from its adapter and the request log.
 */
package cn.com.belterix.sunreading.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import cn.com.belterix.sunreading.AppDriver;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.activity.BookDetailActivity;
import cn.com.belterix.sunreading.activity.BookReadDetailActivity;
import cn.com.belterix.sunreading.activity.DeleteBookShelfActivity;
import cn.com.belterix.sunreading.activity.MainActivity;
import cn.com.belterix.sunreading.activity.MyExperienceActivity;
import cn.com.belterix.sunreading.activity.OfflineBookReadActivity;
import cn.com.belterix.sunreading.activity.SearchActivity;
import cn.com.belterix.sunreading.bean.BookInfoModel;
import cn.com.belterix.sunreading.utils.HttpUtils;
import standin.StandInServer;

/** The bookcase tab's jobs, from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BookcaseJobsTest {

	/**
	 * The seeded shelf in the order the grid lists it.
	 */
	private static final List<String> SHELF = Arrays.asList("小蝌蚪找妈妈", "春晓朗读音频", "古诗里的四季", "星星的旅行", "小狐狸的森林");

	/** Adds n text books named "新书1".., put on the user's shelf (newer than the seed entries) when one is given. */
	@SuppressWarnings("unchecked")
	static void addBooks(String userId, int n) {
		Map<String, Object> data = StandInServer.start().data();
		synchronized (data) {
			List<Map<String, Object>> books = (List<Map<String, Object>>) data.get("books");
			for (int i = 1; i <= n; i++) {
				// Each new book copies the book at index 7 of the seed list, then gets id 100 + i
				// and its own name.
				Map<String, Object> book = new LinkedHashMap<String, Object>(books.get(7));
				book.put("id", String.valueOf(100 + i));
				book.put("name", "新书" + i);
				books.add(book);
				// Shelf entry ids run from 601 and times grow with i, so the last book added has
				// the newest entry; the shelf test expects it first.
				if (userId != null) {
					((List<Object>) data.get("shelf")).add(new LinkedHashMap<String, Object>(Map.of(
							"id", String.valueOf(600 + i), "user", userId, "book", String.valueOf(100 + i), "time", 1736000000L + i)));
				}
			}
		}
	}

	private static PullToRefreshGridView pull(AppDriver d) {
		return d.view(R.id.view_my_bookcase);
	}

	private static List<String> names(GridView grid) {
		List<String> names = new ArrayList<String>();
		// Reads the adapter, so books scrolled out of view are included; cell() below sees only
		// laid-out children.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			names.add(((BookInfoModel) grid.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	private static View cell(GridView grid, String name) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			View c = grid.getChildAt(i);
			if (name.equals(((TextView) c.findViewById(R.id.tv_book_name)).getText().toString())) {
				return c;
			}
		}
		throw new AssertionError("no cell " + name);
	}

	private static String text(View parent, int id) {
		TextView tv = parent.findViewById(id);
		// A hidden label reads as null, so tests can tell a hidden field from an empty one.
		return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : null;
	}

	static int requests(String part) {
		int n = 0;
		for (String r : StandInServer.start().requests()) {
			n += r.contains(part) ? 1 : 0;
		}
		return n;
	}

	/** Scrolls the grid to its end and pulls up there. */
	private static void pullUp(AppDriver d) {
		GridView grid = pull(d).getRefreshableView();
		// Selecting the last item scrolls the grid to its end, so the upward drag of 150 is taken
		// as a pull up rather than a scroll.
		grid.setSelection(grid.getCount() - 1);
		d.settle();
		d.swipe(pull(d), -150);
	}

	/**
	 * Pull down fetches a new first page of 15. Pull up brings page 2 with the 5 seed books, and
	 * since that page is shorter than 15 it is treated as the last.
	 */
	@Test
	public void shelfGridShowsBooksRefreshesAndLoadsMore() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		GridView grid = pull(d).getRefreshableView();
		assertEquals(SHELF, names(grid));
		// Offline books show the offline tag with the progress field hidden; online books show the
		// reverse.
		assertEquals("44.71%", text(cell(grid, "小狐狸的森林"), R.id.tv_read_progress));
		assertEquals("50.00%", text(cell(grid, "星星的旅行"), R.id.tv_read_progress));
		assertEquals("未阅读", text(cell(grid, "小蝌蚪找妈妈"), R.id.tv_read_progress));
		assertEquals(null, text(cell(grid, "星星的旅行"), R.id.tv_offline));
		assertEquals("线下", text(cell(grid, "古诗里的四季"), R.id.tv_offline));
		assertEquals(null, text(cell(grid, "古诗里的四季"), R.id.tv_read_progress));
		// the cover comes from the stand-in (120x160) in place of the 90x120 placeholder
		ImageView cover = cell(grid, "古诗里的四季").findViewById(R.id.iv_cover);
		// Waits up to 50 settles for the cover loaded from the server to replace the placeholder.
		for (int i = 0; i < 50 && cover.getDrawable().getIntrinsicWidth() != 120; i++) {
			d.settle();
		}
		assertEquals(160, cover.getDrawable().getIntrinsicHeight());

		// 15 more books elsewhere: a pull down shows the newest full page, pulls up bring the rest
		addBooks("1001", 15);
		d.swipe(pull(d), 150);
		assertEquals(15, grid.getAdapter().getCount());
		assertEquals("新书15", names(grid).get(0));
		pullUp(d);
		// Page 2 at 15 per page is asked for exactly once: 15 new books plus 5 seed books make 20,
		// with the oldest seed book last.
		assertEquals(1, requests("bookshelf?per_page=15&page=2"));
		assertEquals(20, grid.getAdapter().getCount());
		assertEquals("小狐狸的森林", names(grid).get(19));
		// the short page was the last: pulling up again asks for nothing
		pullUp(d);
		assertEquals(0, requests("page=3"));
		assertEquals(20, grid.getAdapter().getCount());
	}

	/**
	 * The read count and tree level come from the server at start. A book marked done while
	 * another screen is on top raises the count to 3 once the bookcase shows again.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void readCountAndTreeShowAndOpenTheReadingRecord() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		assertEquals("2", ((TextView) d.view(R.id.tv_read_book_count)).getText().toString());
		assertEquals("1级", ((TextView) d.view(R.id.tv_tree)).getText().toString());
		assertEquals(24, ((ProgressBar) d.view(R.id.pb_tree)).getProgress());

		d.click(R.id.read_count_box);
		d.current(MyExperienceActivity.class);
		// a book finished meanwhile shows when the bookcase comes back
		Map<String, Object> data = StandInServer.start().data();
		synchronized (data) {
			((List<Map<String, Object>>) data.get("progress")).get(0).put("done", true);
		}
		d.back();
		d.current(MainActivity.class);
		assertEquals("3", ((TextView) d.view(R.id.tv_read_book_count)).getText().toString());
	}

	@Test
	public void tappingABookOpensItsScreenByType() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		String[] names = {"星星的旅行", "古诗里的四季", "春晓朗读音频"}, ids = {"2", "4", "5"};
		// Book 2 is an image book and opens the pager reader with its name. Books 4 and 5 open the
		// offline reader without a name. Each of the three carries the shelf flag.
		for (int i = 0; i < 3; i++) {
			d.click(cell(pull(d).getRefreshableView(), names[i]));
			Class<? extends Activity> screen = i == 0 ? BookReadDetailActivity.class : OfflineBookReadActivity.class;
			Intent shown = d.current(screen).getIntent();
			assertEquals(ids[i], shown.getStringExtra("bookId"));
			assertTrue(shown.getBooleanExtra("isSelfCollected", false));
			assertEquals(i == 0 ? names[i] : null, shown.getStringExtra("bookName"));
			// Finishing the opened screen by hand returns to the bookcase before the next cell is
			// tapped.
			d.current().finish();
			d.settle();
			d.current(MainActivity.class);
		}
	}

	/**
	 * Long press opens the delete screen with the pressed book already selected. The delete label
	 * counts the selection, and select-all toggles between all five and none. Deleting with
	 * nothing selected sends no request.
	 */
	@Test
	public void longPressDeletesSelectedBooks() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		cell(pull(d).getRefreshableView(), "星星的旅行").performLongClick();
		d.settle();
		d.current(DeleteBookShelfActivity.class);
		TextView delete = d.view(R.id.tv_delete), all = d.view(R.id.tv_check_all);
		GridView grid = d.view(R.id.view_my_bookcase);
		assertEquals("删除(1)", delete.getText().toString());
		d.click(cell(grid, "小蝌蚪找妈妈"));
		assertEquals("删除(2)", delete.getText().toString());
		d.click(all);
		assertEquals("取消", all.getText().toString());
		assertEquals("删除(5)", delete.getText().toString());
		d.click(all);
		assertEquals("全选", all.getText().toString());
		assertEquals("删除(0)", delete.getText().toString());
		d.click(R.id.bottom_box);
		assertEquals(0, requests("DELETE"));
		d.click(cell(grid, "小蝌蚪找妈妈"));
		d.click(cell(grid, "古诗里的四季"));
		assertEquals("删除(2)", delete.getText().toString());

		d.click(R.id.bottom_box);
		// The two chosen books' shelf entries go in one DELETE whose id order is not fixed, so
		// both orders are counted.
		assertEquals(1, requests("bookshelf_ids=505,503") + requests("bookshelf_ids=503,505"));
		d.current(MainActivity.class);
		assertEquals(Arrays.asList("春晓朗读音频", "星星的旅行", "小狐狸的森林"), names(pull(d).getRefreshableView()));

		// cancel leaves the shelf as it is
		cell(pull(d).getRefreshableView(), "小狐狸的森林").performLongClick();
		d.settle();
		d.click(R.id.tv_cancel);
		d.current(MainActivity.class);
		assertEquals(3, pull(d).getRefreshableView().getAdapter().getCount());
		assertEquals(1, requests("DELETE"));
	}

	/**
	 * Started without a book list, the delete screen closes itself and the main screen is current
	 * again.
	 */
	@Test
	public void theDeleteScreenStartedWithoutABookListCloses() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		d.current().startActivity(new Intent(d.current(), DeleteBookShelfActivity.class));
		d.settle();
		d.current(MainActivity.class);
	}

	/**
	 * Adding a new book from search reloads the grid with that book first. Adding a book already
	 * on the shelf sends no new shelf request. Leaving a reader reloads the shelf.
	 */
	@Test
	public void bookcaseFollowsChangesMadeOnOtherScreens() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		GridView grid = pull(d).getRefreshableView();
		d.click(R.id.iv_search);
		((TextView) d.view(R.id.et_search)).setText("蚂蚁");
		d.click(R.id.tv_search);
		ListView results = d.view(R.id.listview);
		// The library tests' tapRow taps the first result below any header rows.
		LibraryJobsTest.tapRow(d, results, results.getHeaderViewsCount());
		d.current(BookDetailActivity.class);
		d.click(R.id.ll_add_to_shelf);
		// the bookcase below has reloaded with the added book
		assertEquals("蚂蚁搬家", names(grid).get(0));
		d.back();
		d.current(SearchActivity.class);
		((TextView) d.view(R.id.et_search)).setText("小狐狸");
		d.click(R.id.tv_search);
		results = d.view(R.id.listview);
		LibraryJobsTest.tapRow(d, results, results.getHeaderViewsCount());
		// The shelf request count is taken before the add, so the check below can show that no
		// reload followed.
		int shelfRequests = requests("GET http://books.example/api/bookshelf?");
		d.click(R.id.ll_add_to_shelf);
		assertFalse(names(grid).contains("小狐狸的森林"));
		assertEquals(shelfRequests, requests("GET http://books.example/api/bookshelf?"));
		d.back();
		d.back();
		d.current(MainActivity.class);
		assertEquals(5, grid.getAdapter().getCount());

		// leaving a reader reloads the shelf
		d.click(cell(grid, "古诗里的四季"));
		d.current(OfflineBookReadActivity.class);
		// The book is added on the server while the reader is open, so only a reload on leaving
		// can bring it into the grid.
		addBooks("1001", 1);
		d.click(R.id.widget_header_back);
		d.current(MainActivity.class);
		assertTrue(names(grid).contains("新书1"));
	}

	/**
	 * User 1003 starts with an empty shelf and sees the load-failure view. The reload button then
	 * fetches the first 15 of 16 added books.
	 */
	@Test
	public void emptyShelfOffersReloadAndFailuresKeepTheShelf() {
		AppDriver d = AppDriver.start("xiaogang", "123456");
		GridView grid = pull(d).getRefreshableView();
		assertEquals(View.VISIBLE, d.view(R.id.view_load_fail).getVisibility());
		addBooks("1003", 16);
		d.click(R.id.reload_page);
		assertEquals(View.GONE, d.view(R.id.view_load_fail).getVisibility());
		assertEquals(15, grid.getAdapter().getCount());

		// failed requests tell of it and keep what is shown; a failed load-more is asked for again
		String token = HttpUtils.token;
		// A bad token makes the server refuse, so both the refresh and the load-more fail. The
		// toast is reset between them so the second check sees a fresh toast.
		HttpUtils.token = "Bearer none";
		d.swipe(pull(d), 150);
		assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		pullUp(d);
		assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertEquals(15, grid.getAdapter().getCount());
		assertEquals(View.GONE, d.view(R.id.view_load_fail).getVisibility());
		HttpUtils.token = token;
		pullUp(d);
		// With the token restored, the load-more asks for page 2 again, two requests in all, and
		// the 16th book arrives.
		assertEquals(2, requests("page=2"));
		assertEquals(16, grid.getAdapter().getCount());
	}

	/**
	 * When a pull down gets an empty shelf, the grid is cleared and the load-failure view is
	 * shown, so the old books do not stay.
	 */
	@Test
	@SuppressWarnings("unchecked")
	public void aRefreshAfterTheShelfWasEmptiedElsewhereClearsTheGrid() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		Map<String, Object> data = StandInServer.start().data();
		synchronized (data) {
			((List<Map<String, Object>>) data.get("shelf")).removeIf(e -> "1001".equals(e.get("user")));
		}
		d.swipe(pull(d), 150);
		assertEquals(View.VISIBLE, d.view(R.id.view_load_fail).getVisibility());
		assertEquals(0, pull(d).getRefreshableView().getAdapter().getCount());
	}
}

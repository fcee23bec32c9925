/*
 * Drives the app through AppDriver from a logged-in start and checks the library tab, the search
 * screen, and the category and recommendation screens against answers from StandInServer. Each
 * test taps views by id and then asserts on what the screen shows (visible texts, book names in a
 * list's adapter, popups, toasts) and on BookcaseJobsTest.requests, which the tests compare with 0
 * or 1 for a piece of query text. Failures are forced by swapping HttpUtils.token for one click or
 * through CommentJobsTest.failOnce. The server's data map is locked while the tests change it or
 * need an answer held back.
 */
package cn.com.belterix.sunreading.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static cn.com.belterix.sunreading.fragment.BookcaseJobsTest.addBooks;
import static cn.com.belterix.sunreading.fragment.BookcaseJobsTest.requests;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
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

import cn.com.belterix.sunreading.AppDriver;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.activity.BookDetailActivity;
import cn.com.belterix.sunreading.activity.ClassifyDetailActivity;
import cn.com.belterix.sunreading.activity.CommentJobsTest;
import cn.com.belterix.sunreading.activity.MainActivity;
import cn.com.belterix.sunreading.activity.SearchActivity;
import cn.com.belterix.sunreading.activity.StudentShareActivity;
import cn.com.belterix.sunreading.activity.TeacherRecommendActivity;
import cn.com.belterix.sunreading.bean.BookInfoModel;
import cn.com.belterix.sunreading.utils.HttpUtils;
import standin.StandInServer;

/** The library tab's jobs, search, and the category screens, from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {

	/**
	 * Collects depth-first in child order, so texts come out in layout order within each group. A
	 * view that is not VISIBLE drops itself and its whole subtree. For a ListView only the rows
	 * currently laid out as children are seen.
	 */
	private static List<String> texts(View v) {
		List<String> texts = new ArrayList<String>();
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return texts;
	}

	/** Names of the books a list holds (spacer rows left out). */
	private static List<String> rows(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Reads the adapter, not the child views, so rows scrolled off screen still count.
			if (item instanceof BookInfoModel && ((BookInfoModel) item).getName() != null) {
				names.add(((BookInfoModel) item).getName());
			}
		}
		return names;
	}

	/** The popup window showing now, if any. */
	private static View popup() {
		View shown = null;
		// Keeps the last shown popup root in the order WindowManagerGlobal returns them, and gives
		// null when none is shown, which the tests assert once a popup should have closed.
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			if (root.getClass().getName().contains("PopupDecorView") && root.isShown()) {
				shown = root;
			}
		}
		return shown;
	}

	/**
	 * Taps a list row as the list hands a tap on: to the row's own click listener if it has one,
	 * else to the list's item click listener.
	 */
	static void tapRow(AppDriver d, ListView list, int position) {
		// Scrolling to the row and settling lets layout run, so the row exists as a child before
		// it is looked up.
		list.setSelection(position);
		d.settle();
		// Children are numbered from the first visible row, so position 5 with row 3 at the top is
		// child 2.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// performClick returns true only when the row had its own click listener to run.
		if (!row.performClick()) {
			list.performItemClick(row, position, list.getItemIdAtPosition(position));
		}
		// Settling again lets the started activity or the closed popup be in place before the
		// caller asserts.
		d.settle();
	}

	private static void tapRow(AppDriver d, ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// For a ListView with header views, adapter index i already counts the headers, so it
			// can be passed on as a list position.
			if (item instanceof BookInfoModel && name.equals(((BookInfoModel) item).getName())) {
				tapRow(d, list, i);
				return;
			}
		}
		// Fails with the book's name instead of tapping some other row.
		throw new AssertionError("no row " + name);
	}

	@Test
	public void libraryFiltersPagesAndOpensBooks() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		d.click(R.id.ll_footer_books_lib);
		ListView list = d.view(R.id.listview);
		ViewGroup sorts = d.view(R.id.ll_classify_container), levels = d.view(R.id.ll_level_container);
		assertEquals(Arrays.asList("全部", "文学", "科普", "历史"), texts(sorts));
		assertEquals(Arrays.asList("全部", "1级", "2级", "3级", "4级", "5级", "6级", "7级", "8级", "9级"), texts(levels));
		// The first page holds 10 books in the default recommended order.
		assertEquals(Arrays.asList("长城的故事", "海底探险记", "星星的旅行", "小狐狸的森林", "乌鸦喝水", "森林里的医生", "小雨点", "月亮船",
				"蚂蚁搬家", "小蝌蚪找妈妈"), rows(list));
		// the footer loads the next page; the short page ends the list
		d.click(R.id.widget_xlistview_footer_text);
		// Page 2 asks for 10 more in the same order.
		assertEquals(1, requests("per_page=10&orderby=recommended&page=2"));
		// Only two books come back, so they land at indexes 10 and 11, after the first ten.
		assertEquals(Arrays.asList("春晓朗读音频", "古诗里的四季"), rows(list).subList(10, 12));
		assertEquals(View.GONE, d.view(R.id.widget_xlistview_footer_text).getVisibility());

		// Child 0 of each filter row is 全部, so child 1 is the first category.
		d.click(sorts.getChildAt(1));
		assertEquals(Arrays.asList("小狐狸的森林", "乌鸦喝水", "小雨点", "月亮船", "小蝌蚪找妈妈", "春晓朗读音频", "古诗里的四季"), rows(list));
		d.click(levels.getChildAt(2));
		// Both filters go into one request, so picking a level keeps the chosen category.
		assertEquals(1, requests("sortid=1&read_level=2"));
		assertEquals(Arrays.asList("小狐狸的森林", "月亮船", "古诗里的四季"), rows(list));

		// the order popup: most read
		d.click(R.id.ll_header_filter);
		ListView orders = popup().findViewById(R.id.widget_popup_list);
		assertEquals(Arrays.asList("老师推荐", "最多人分享", "最多人读"), texts(orders));
		// Row 2 is 最多人读. It closes the popup, and the request keeps the category and level and
		// adds orderby=read.
		tapRow(d, orders, 2);
		assertEquals(null, popup());
		assertEquals(1, requests("sortid=1&read_level=2&orderby=read"));
		assertEquals("最多人读", ((TextView) d.view(R.id.tv_choose_filter)).getText().toString());
		assertEquals(Arrays.asList("月亮船", "小狐狸的森林", "古诗里的四季"), rows(list));

		tapRow(d, list, "月亮船");
		// The book id reaches BookDetailActivity as a string extra.
		assertEquals("8", d.current(BookDetailActivity.class).getIntent().getStringExtra("bookId"));
	}

	@Test
	public void libraryFilterBarPinsAndPopupsShow() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		d.click(R.id.ll_footer_books_lib);
		ListView list = d.view(R.id.listview);
		View pinned = d.view(R.id.ll_filter);
		// The pinned filter bar stays hidden while the list is at its top and shows once the list
		// is scrolled to position 4.
		assertEquals(View.GONE, pinned.getVisibility());
		list.setSelection(4);
		d.settle();
		assertEquals(View.VISIBLE, pinned.getVisibility());
		d.click(pinned);
		assertEquals(Arrays.asList("老师推荐", "最多人分享", "最多人读"), texts(popup().findViewById(R.id.widget_popup_list)));
		// Row 1 of the same order popup is 最多人分享, sent as orderby=shared.
		tapRow(d, (ListView) popup().findViewById(R.id.widget_popup_list), 1);
		assertEquals(1, requests("orderby=shared"));
		list.setSelection(0);
		d.settle();
		assertEquals(View.GONE, pinned.getVisibility());

		d.click(R.id.rl_level);
		assertTrue(texts(popup()).contains("阅读等级说明"));
		// The close target is reached by position inside the popup's layout: first child of the
		// first child of its root.
		d.click(((ViewGroup) ((ViewGroup) popup()).getChildAt(0)).getChildAt(0));
		assertEquals(null, popup());

		d.click(R.id.widget_header_search);
		d.current(SearchActivity.class);
	}

	@Test
	public void libraryShowsEmptyResultsAndFailures() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		d.click(R.id.ll_footer_books_lib);
		ListView list = d.view(R.id.listview);
		// Child 3 is 历史 and level child 1 is 1级. This pair holds no books, so the empty view shows
		// and the adapter has no named rows.
		d.click(((ViewGroup) d.view(R.id.ll_classify_container)).getChildAt(3));
		d.click(((ViewGroup) d.view(R.id.ll_level_container)).getChildAt(1));
		assertEquals(View.VISIBLE, d.view(R.id.empty_view).getVisibility());
		assertEquals(0, rows(list).size());
		// The bad token is used for this one click only and then restored, so later requests are
		// accepted again.
		String token = HttpUtils.token;
		HttpUtils.token = "Bearer none";
		d.click(((ViewGroup) d.view(R.id.ll_level_container)).getChildAt(0));
		HttpUtils.token = token;
		assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, d.view(R.id.empty_view).getVisibility());
		// With 历史 still chosen, 5级 returns one book and hides the empty view again, so a failed
		// load leaves the filters usable.
		d.click(((ViewGroup) d.view(R.id.ll_level_container)).getChildAt(5));
		assertEquals(View.GONE, d.view(R.id.empty_view).getVisibility());
		assertEquals(Arrays.asList("长城的故事"), rows(list));
	}

	@Test
	public void libraryViewMadeAgainAndLeftWhileLoading() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		d.click(R.id.ll_footer_books_lib);
		FragmentManager fm = d.current(MainActivity.class).getSupportFragmentManager();
		Fragment library = fm.findFragmentById(R.id.ll_container);
		// Detaching and attaching rebuilds the fragment's view on the same instance. The filter
		// rows must be filled again: 4 sort labels and 10 level labels.
		fm.beginTransaction().detach(library).attach(library).commit();
		d.settle();
		assertEquals(Arrays.asList("全部", "文学", "科普", "历史"), texts(d.view(R.id.ll_classify_container)));
		assertEquals(10, ((ViewGroup) d.view(R.id.ll_level_container)).getChildCount());
		// the stand-in holds the list's answer while the user leaves the app
		synchronized (StandInServer.start().data()) {
			((ViewGroup) d.view(R.id.ll_level_container)).getChildAt(2).performClick();
			d.current().onBackPressed();
			d.settle(300);
		}
		// After the lock is released the late answer arrives with no activity left, and nothing
		// may reopen one.
		d.settle();
		assertEquals(null, d.current());
	}

	/** Fails the next page once; loading more again asks for that page. */
	private static void loadMoreFailsOnce(AppDriver d) {
		// Makes the request for page 2 fail once, so the retry click below asks for that page
		// again.
		CommentJobsTest.failOnce(d, "page=2");
		assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
		d.click(R.id.widget_xlistview_footer_text);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void failedLoadMoreAsksForTheSamePageAgain() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		d.click(R.id.ll_footer_books_lib);
		loadMoreFailsOnce(d);
		// The retried page 2 still fills indexes 10 and 11, so the failure skipped no page.
		assertEquals(Arrays.asList("春晓朗读音频", "古诗里的四季"), rows((ListView) d.view(R.id.listview)).subList(10, 12));

		// The 11 added books match the search below: one full page plus one.
		addBooks(null, 11);
		d.click(R.id.widget_header_search);
		search(d, "新书");
		loadMoreFailsOnce(d);
		// 10 from the first page plus the one book from the retried second page.
		assertEquals(11, rows((ListView) d.view(R.id.listview)).size());
		d.back();

		// Opened with no extras. Two full pages, 20 rows, show that the retry did not lose page 2.
		d.current().startActivity(new Intent(d.current(), ClassifyDetailActivity.class));
		d.settle();
		loadMoreFailsOnce(d);
		assertEquals(20, rows((ListView) d.view(R.id.lv_detail)).size());
		d.back();

		// The recommendation list is changed under the data map's lock so the server never reads
		// it half-changed. Eleven entries get book ids 101 to 111.
		synchronized (StandInServer.start().data()) {
			for (int i = 101; i <= 111; i++) {
				((List<Object>) StandInServer.start().data().get("recommends")).add(new LinkedHashMap<String, Object>(
						Map.of("book", String.valueOf(i), "teacher", "2001", "class_id", "c1", "reason", "", "time", 1736000000L + i)));
			}
		}
		d.current().startActivity(new Intent(d.current(), TeacherRecommendActivity.class));
		d.settle();
		loadMoreFailsOnce(d);
		assertEquals(15, rows((ListView) d.view(R.id.lv_detail)).size());
	}

	private static void search(AppDriver d, String text) {
		((TextView) d.view(R.id.et_search)).setText(text);
		d.click(R.id.tv_search);
	}

	@Test
	public void searchRefusesBadTextPagesResultsAndKeepsFiveKeywords() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		d.click(R.id.iv_search);
		ViewGroup history = d.view(R.id.ll_flow_search);
		ListView list = d.view(R.id.listview);
		// A user who has not searched yet starts with an empty keyword history.
		assertEquals(0, history.getChildCount());
		search(d, "  ");
		assertEquals("请输入搜索词", ShadowToast.getTextOfLatestToast());
		search(d, "书<>");
		assertEquals("搜索不支持符号哦！", ShadowToast.getTextOfLatestToast());
		// Refused input leaves the result list hidden and sends no books request.
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(0, requests("api/books/?"));

		// the text goes out encoded twice; 11 books match: a page of 10, then one more
		addBooks(null, 11);
		search(d, "新书");
		assertEquals(1, requests("search=%25E6%2596%25B0%25E4%25B9%25A6&ifApp=true"));
		assertEquals(10, rows(list).size());
		d.click(R.id.widget_xlistview_footer_text);
		assertEquals(11, rows(list).size());
		// The clear button shows while the box has text. Tapping it empties the box and hides the
		// button.
		assertEquals(View.VISIBLE, d.view(R.id.iv_cancle).getVisibility());
		d.click(R.id.iv_cancle);
		assertEquals("", ((TextView) d.view(R.id.et_search)).getText().toString());
		assertEquals(View.GONE, d.view(R.id.iv_cancle).getVisibility());

		for (String k : new String[] {"小", "星星", "a", "b", "c"}) {
			search(d, k);
		}
		// After five searches the history lists the newest first.
		assertEquals(Arrays.asList("c", "b", "a", "星星", "小"), texts(history));
		// Child 3 is 星星. Tapping it fills the box and runs the search again.
		d.click(history.getChildAt(3));
		assertEquals("星星", ((TextView) d.view(R.id.et_search)).getText().toString());
		assertEquals(Arrays.asList("星星的旅行"), rows(list));
		// A reused keyword moves to the front while the rest keep their order.
		assertEquals(Arrays.asList("星星", "c", "b", "a", "小"), texts(history));
		// getHeaderViewsCount() is the position of the first book row, just past any header views.
		tapRow(d, list, list.getHeaderViewsCount());
		assertEquals("2", d.current(BookDetailActivity.class).getIntent().getStringExtra("bookId"));

		// kept for this user when the screen opens again, and not shown to another
		d.back();
		// The first back closes the book and the second closes the search screen.
		d.back();
		d.click(R.id.iv_search);
		assertEquals(Arrays.asList("星星", "c", "b", "a", "小"), texts(d.view(R.id.ll_flow_search)));
		d.back();
		d.click(R.id.ll_footer_me_view);
		d.click(R.id.ll_logout);
		d.click(d.dialog().findViewById(R.id.widget_confirm_positive));
		((TextView) d.view(R.id.view_login_username)).setText("xiaohong");
		((TextView) d.view(R.id.view_login_password)).setText("123456");
		d.click(R.id.view_login_positive);
		d.click(R.id.iv_search);
		// After logging out and in as xiaohong, the history is empty, so keywords are kept per
		// account.
		assertEquals(0, ((ViewGroup) d.view(R.id.ll_flow_search)).getChildCount());
	}

	@Test
	public void searchShowsEmptyResultsAndFailures() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		d.click(R.id.iv_search);
		// A search with no match shows the empty view and hides the list.
		search(d, "没有这本书");
		assertEquals(View.VISIBLE, d.view(R.id.empty_view).getVisibility());
		assertEquals(View.GONE, d.view(R.id.listview).getVisibility());
		String token = HttpUtils.token;
		HttpUtils.token = "Bearer none";
		search(d, "小");
		HttpUtils.token = token;
		assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
		// A failed search also leaves the empty view showing.
		assertEquals(View.VISIBLE, d.view(R.id.empty_view).getVisibility());
	}

	@Test
	public void classifyDetailShowsACategoryByTabAndOpensBooks() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		Intent intent = new Intent(d.current(), ClassifyDetailActivity.class);
		intent.putExtra("sortid", "1");
		intent.putExtra("sortName", "文学");
		d.current().startActivity(intent);
		d.settle();
		d.current(ClassifyDetailActivity.class);
		ListView list = d.view(R.id.lv_detail);
		// The title comes from the sortName extra. The sortid extra selects the category in the
		// request.
		assertEquals("文学", ((TextView) d.view(R.id.widget_header_title)).getText().toString());
		// The recommend tab starts selected, and the first request is page 1 in recommended order.
		assertTrue(d.view(R.id.tv_recommend).isSelected());
		assertEquals(1, requests("sortid=1&orderby=recommended&page=1"));
		assertEquals(Arrays.asList("小狐狸的森林", "乌鸦喝水", "小雨点", "月亮船", "小蝌蚪找妈妈", "春晓朗读音频", "古诗里的四季"), rows(list));
		d.click(R.id.tv_read);
		assertTrue(d.view(R.id.tv_read).isSelected());
		// The read tab reorders the books and shows read counts in the rows.
		assertEquals(Arrays.asList("乌鸦喝水", "小雨点", "月亮船", "小狐狸的森林", "小蝌蚪找妈妈"), rows(list).subList(0, 5));
		assertTrue(texts(list).contains("1人读过"));
		d.click(R.id.tv_share);
		// The share tab asks for orderby=shared and shows share counts.
		assertEquals(1, requests("sortid=1&orderby=shared&page=1"));
		assertTrue(texts(list).contains("1人分享"));
		tapRow(d, list, "小雨点");
		assertEquals("10", d.current(BookDetailActivity.class).getIntent().getStringExtra("bookId"));
	}

	@Test
	public void recommendRowsOpenBooksAndTheirMoreScreens() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		// Replaces the main content directly with the recommendation fragment.
		d.current(MainActivity.class).switchContent(new BookLibRecommendFragment());
		d.settle();
		for (int id : new int[] {R.id.ll_subject_container, R.id.ll_recommend_container, R.id.ll_share_container, R.id.ll_reading_container}) {
			// Each of the four sections holds six entries.
			assertEquals(6, ((ViewGroup) d.view(id)).getChildCount());
		}
		assertEquals(1, requests("sort=share"));
		ViewGroup hot = d.view(R.id.ll_subject_container);
		// The first hot book opens the detail screen with id 12.
		d.click(hot.getChildAt(0));
		assertEquals("12", d.current(BookDetailActivity.class).getIntent().getStringExtra("bookId"));
		d.back();
		d.click(R.id.tv_subject_more);
		d.current(ClassifyDetailActivity.class);
		assertEquals("热门图书", ((TextView) d.view(R.id.widget_header_title)).getText().toString());
		// The more link of the hot section opens the category screen titled 热门图书, with the read
		// tab selected and a first page of 10.
		assertTrue(d.view(R.id.tv_read).isSelected());
		assertEquals(10, rows((ListView) d.view(R.id.lv_detail)).size());
		d.back();
		d.click(R.id.tv_recommend_more);
		d.current(TeacherRecommendActivity.class);
		d.back();
		d.click(R.id.tv_share_more);
		d.current(StudentShareActivity.class);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void classifyPickerShowsChildrenAndOpensTheirBooks() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		Map<String, Object> data = StandInServer.start().data();
		// The extra child is added under the lock before the picker loads, so the picker sees
		// three children under 科普.
		synchronized (data) {
			Map<String, Object> science = ((List<Map<String, Object>>) data.get("categories")).get(1);
			((List<Object>) science.get("children")).add(new LinkedHashMap<String, Object>(Map.of("id", "23", "name", "植物")));
		}
		d.current(MainActivity.class).switchContent(new BookLibClassifyFragment());
		d.settle();
		ListView main = d.view(R.id.classify_mainlist), more = d.view(R.id.classify_morelist);
		assertEquals(Arrays.asList("文学", "科普", "历史"), texts(main));
		// The right list starts with the first category's children, each name followed by its book
		// count.
		assertEquals(Arrays.asList("童话", "4", "诗歌", "3"), texts(more));
		tapRow(d, main, 1);
		assertEquals(Arrays.asList("自然", "2", "动物", "2", "植物", "0"), texts(more));
		// A child with 0 books shows a toast and opens nothing.
		tapRow(d, more, 2);
		assertEquals("本分类下暂时没有图书", ShadowToast.getTextOfLatestToast());
		tapRow(d, more, 1);
		// A child with books opens the category screen titled with the child's name.
		d.current(ClassifyDetailActivity.class);
		assertEquals("动物", ((TextView) d.view(R.id.widget_header_title)).getText().toString());
		assertEquals(Arrays.asList("海底探险记", "蚂蚁搬家"), rows((ListView) d.view(R.id.lv_detail)));
	}
}

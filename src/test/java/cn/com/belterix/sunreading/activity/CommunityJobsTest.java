package cn.com.belterix.sunreading.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static cn.com.belterix.sunreading.activity.ShellJobsTest.text;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.com.belterix.sunreading.AppDriver;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.utils.HttpUtils;
import standin.StandInServer;

/** The community tab: feed, rank and likes, teacher recommendations, student shares, forest, reading record. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class CommunityJobsTest {

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> data(String name) {
		return (List<Map<String, Object>>) StandInServer.start().data().get(name);
	}

	/** The texts of the given view in each row the list shows. */
	static List<String> rows(AdapterView<?> list, int id) {
		List<String> texts = new ArrayList<String>();
		// Only child views are visited, meaning rows that are currently laid out and not the whole
		// adapter.
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(id);
			// Rows where the view is missing or hidden are skipped, so a view shown on only some
			// rows yields fewer texts than there are rows.
			if (v != null && v.isShown()) {
				texts.add(((TextView) v).getText().toString());
			}
		}
		return texts;
	}

	static View row(AdapterView<?> list, int id, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i).findViewById(id);
			// The text must match exactly. The whole row is returned, so callers can tap it or
			// look up another control inside it.
			if (v != null && text.equals(((TextView) v).getText().toString())) {
				return list.getChildAt(i);
			}
		}
		// The failure message lists the texts the list did show, to make a mismatch easy to read.
		throw new AssertionError("no row " + text + " in " + rows(list, id));
	}

	static AppDriver community() {
		AppDriver d = ShellJobsTest.logIn("xiaoming");
		d.click(R.id.ll_footer_community);
		return d;
	}

	static List<String> tail(List<String> list, int n) {
		// Throws if n is larger than the list.
		return list.subList(list.size() - n, list.size());
	}

	static int count(ListView list) {
		// ListView.getCount includes header and footer views, so subtracting them leaves the data
		// rows of the whole adapter. Unlike rows(), this also counts rows that are not laid out.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Opens the title's drop-down and taps an entry. */
	static void filter(AppDriver d, String entry) {
		d.click(R.id.widget_header_title);
		// The drop-down is a PopupWindow outside the activity's view tree, so it is reached
		// through Robolectric's shadow of the application's latest popup.
		ListView list = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.widget_popup_list);
		d.tap(row(list, R.id.text, entry));
		assertEquals(entry, text(d, R.id.widget_header_title));
	}

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		// Arguments alternate key and value, and LinkedHashMap keeps their order. A repeated key
		// keeps its last value, and an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static void addShare(String id, String content, long time) {
		synchronized (StandInServer.start().data()) {
			// Each share is for book 8 by user 1003 with only the main content filled. A larger
			// time sorts it earlier in the feed.
			data("shares").add(obj("id", id, "book", "8", "user", "1003", "main_content", content, "like_content", "", "get_content", "", "time", time));
		}
	}

	@Test
	public void feedTabsPagesOfTenRefreshAndLoadMore() {
		AppDriver d = ShellJobsTest.logIn("xiaoming");
		// Nine shares with rising times; together with the 3 shares already present, the feed
		// later holds 12, and 13 after one more is added.
		for (int i = 0; i < 9; i++) {
			addShare("81" + i, "分享" + i, 1735400000L + i);
		}
		d.click(R.id.ll_footer_community);
		ListView lv = d.view(R.id.lv_detail);
		assertEquals(10, count(lv));
		// The first row is 分享8, the one with the largest time.
		assertEquals("分享8", rows(lv, R.id.tv_main_content).get(0));

		addShare("820", "新的分享", 1735500000L);
		// A positive swipe pulls down to refresh: the newer share moves to the top and the page
		// size stays 10.
		d.swipe(lv, 800);
		assertEquals(10, count(lv));
		assertEquals("新的分享", rows(lv, R.id.tv_main_content).get(0));

		// Negative swipes scroll up and load the next page. That makes 13 rows with the 3 original
		// shares last, and because that page is short the footer hides.
		d.swipe(lv, -6000);
		assertEquals(13, count(lv));
		d.swipe(lv, -6000);
		assertEquals(Arrays.asList("蚂蚁搬家", "星星的旅行", "小狐狸的森林"), tail(rows(lv, R.id.tv_title), 3));
		assertEquals(View.GONE, d.view(R.id.widget_xlistview_footer_text).getVisibility());

		d.click(R.id.tv_book_comments);
		assertTrue(d.view(R.id.tv_book_comments).isSelected());
		assertEquals(Arrays.asList("原来蚂蚁能提前知道要下雨。", "星星的图画好漂亮。", "读完以后我学会了要帮助朋友。",
				"最喜欢第三章，月光下的小河写得真美。", "小狐狸真勇敢，我也想去森林里看看。"), rows(lv, R.id.tv_detail));
		// Reply counts line up with the comments above; the last comment has the two replies its
		// thread shows in CommentJobsTest.
		assertEquals(Arrays.asList("0", "0", "0", "0", "2"), rows(lv, R.id.tv_reply));
		d.click(R.id.tv_book_reaction);
		assertEquals(Arrays.asList("小狐狸的森林", "月亮船"), rows(lv, R.id.tv_title));
		assertEquals(Arrays.asList("王小明", "李小红"), rows(lv, R.id.tv_name));
	}

	@Test
	public void rankLikesOnceAndOwnEntryOpensWhoLikedMe() {
		AppDriver d = community();
		d.click(R.id.ll_rank_list);
		ListView lv = d.view(R.id.listview);
		assertEquals(Arrays.asList("李小红", "王小明", "张小刚"), rows(lv, R.id.tv_name));
		assertEquals(Arrays.asList("1", "2", "3"), rows(lv, R.id.tv_ranking));
		assertEquals(Arrays.asList("1", "2", "0"), rows(lv, R.id.tv_love_count));
		// Liking 张小刚 raises his count from 0 to 1. The second tap only brings the refusal toast
		// and sends no request, so just one POST reaches his like path.
		d.click(row(lv, R.id.tv_name, "张小刚").findViewById(R.id.ll_love));
		assertEquals("点赞成功了！", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("1", "2", "1"), rows(lv, R.id.tv_love_count));
		d.click(row(lv, R.id.tv_name, "张小刚").findViewById(R.id.ll_love));
		assertEquals("已经点赞了！", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("1", "2", "1"), rows(lv, R.id.tv_love_count));
		assertEquals(1, StandInServer.start().requests().stream().filter(r -> r.startsWith("POST") && r.contains("/api/like/1003")).count());

		// On the logged-in user's own row the like control opens the list of who liked him
		// instead: his count was 2 and two names are listed.
		d.click(row(lv, R.id.tv_name, "王小明").findViewById(R.id.ll_love));
		d.current(LikeUserActivity.class);
		assertEquals("赞的人", text(d, R.id.widget_header_title));
		assertEquals(Arrays.asList("张小刚", "李小红"), rows(d.view(R.id.listview), R.id.tv_name));
	}

	@Test
	public void teacherRecommendationsOrderFilterAndTapOpensTheBook() {
		AppDriver d = community();
		d.click(R.id.ll_teacher_recommend);
		ListView lv = d.view(R.id.lv_detail);
		assertEquals(Arrays.asList("长城的故事", "小狐狸的森林", "星星的旅行", "海底探险记"), rows(lv, R.id.tv_book_name));
		// Sorting by newest reverses the default order of these four books.
		d.click(R.id.tv_new_time);
		assertEquals(Arrays.asList("海底探险记", "星星的旅行", "小狐狸的森林", "长城的故事"), rows(lv, R.id.tv_book_name));
		// The class filter leaves out 海底探险记.
		filter(d, "本班老师推荐");
		assertEquals(Arrays.asList("星星的旅行", "小狐狸的森林", "长城的故事"), rows(lv, R.id.tv_book_name));
		d.tap(row(lv, R.id.tv_book_name, "小狐狸的森林"));
		assertEquals("1", d.current(BookDetailActivity.class).getIntent().getStringExtra("bookId"));
		// the library's rows, bound by the same adapter with its own listener, still open their book
		d.back();
		d.back();
		d.click(R.id.ll_footer_books_lib);
		ListView library = d.view(R.id.listview);
		// Taps whichever book the library lists first.
		d.tap(row(library, R.id.tv_book_name, rows(library, R.id.tv_book_name).get(0)));
		assertTrue(d.current(BookDetailActivity.class).getIntent().hasExtra("bookId"));
	}

	@Test
	public void studentSharesFilterAndTapOpensTheBook() {
		AppDriver d = community();
		d.click(R.id.ll_student_share);
		ListView lv = d.view(R.id.lv_detail);
		assertEquals(Arrays.asList("蚂蚁搬家", "星星的旅行", "小狐狸的森林"), rows(lv, R.id.tv_book_name));
		// 我的分享 keeps only the logged-in user's one share; 本班分享 keeps the class's two.
		filter(d, "我的分享");
		assertEquals(Arrays.asList("星星的旅行"), rows(lv, R.id.tv_book_name));
		filter(d, "本班分享");
		assertEquals(Arrays.asList("星星的旅行", "小狐狸的森林"), rows(lv, R.id.tv_book_name));
		EditText search = d.view(R.id.widget_search_edit);
		search.setText("小狐狸");
		// The search starts from the keyboard's search action; settle waits for the filtered
		// answer.
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		d.settle();
		assertEquals(Arrays.asList("小狐狸的森林"), rows(lv, R.id.tv_book_name));
		d.tap(row(lv, R.id.tv_book_name, "小狐狸的森林"));
		assertEquals("1", d.current(BookDetailActivity.class).getIntent().getStringExtra("bookId"));
	}

	@Test
	public void growthForestShowsMyClassTrees() {
		AppDriver d = community();
		d.click(R.id.ll_growth_forest);
		GridView grid = d.view(R.id.gridview);
		assertEquals(Arrays.asList("王小明", "李小红"), rows(grid, R.id.tv_name));
		assertEquals(Arrays.asList("1级", "3级"), rows(grid, R.id.tv_tree));
	}

	@Test
	public void readingRecordFromMeAndFromTheBookcase() {
		AppDriver d = ShellJobsTest.logIn("xiaoming");
		synchronized (StandInServer.start().data()) {
			// One more offline read, with the latest time, for user 1001.
			data("offline_reads").add(obj("user", "1001", "book", "9", "status", 2, "time", 1736000000L));
		}
		d.click(R.id.ll_footer_me_view);
		d.click(R.id.rl_my_experience);
		ListView lv = d.view(R.id.lv_experience);
		List<String> books = Arrays.asList("长城的故事", "春晓朗读音频", "小雨点", "古诗里的四季", "蚂蚁搬家");
		assertEquals(books, rows(lv, R.id.tv_book_name));
		// Month labels and statuses show on only some rows, and rows() skips hidden views, so
		// these lists are shorter than the five books.
		assertEquals(Arrays.asList("2025年1月", "2024年12月", "2024年11月"), rows(lv, R.id.tv_date));
		assertEquals(Arrays.asList("未通过", "待确认", "已通过"), rows(lv, R.id.tv_status));
		assertEquals(Arrays.asList("线下阅读", "线下阅读", "在线阅读", "线下阅读", "在线阅读"), rows(lv, R.id.tv_read_way));
		d.click(R.id.widget_header_back);
		d.click(R.id.ll_footer_my_books);
		// The bookcase's read count opens the same record.
		d.click(R.id.read_count_box);
		assertEquals(books, rows(d.current(MyExperienceActivity.class).findViewById(R.id.lv_experience), R.id.tv_book_name));
	}

	@Test
	public void emptyListsShowTheEmptyView() {
		AppDriver d = ShellJobsTest.logIn("xiaoming");
		synchronized (StandInServer.start().data()) {
			// Impressions are not among the cleared tables, which is why that tab below still has
			// 2 rows.
			data("shares").clear();
			data("recommends").clear();
			data("offline_reads").clear();
			data("progress").clear();
		}
		d.click(R.id.ll_footer_community);
		assertTrue(d.view(R.id.empty_view).isShown());
		// the impressions tab's rows leave the list when the empty shares tab comes back
		d.click(R.id.tv_book_reaction);
		assertEquals(2, count(d.view(R.id.lv_detail)));
		// Switching back must drop the impression rows: 0 data rows and the empty view.
		d.click(R.id.tv_new_recommend);
		assertTrue(d.view(R.id.empty_view).isShown());
		assertEquals(0, count(d.view(R.id.lv_detail)));
		d.click(R.id.ll_student_share);
		assertTrue(d.view(R.id.empty_view).isShown());
		assertFalse(d.view(R.id.lv_detail).isShown());
		d.back();
		d.click(R.id.ll_teacher_recommend);
		assertTrue(d.view(R.id.empty_view).isShown());
		d.back();
		d.click(R.id.ll_footer_me_view);
		d.click(R.id.rl_my_experience);
		assertTrue(d.view(R.id.empty_view).isShown());
		// reading a book, then reloading, fills the record
		synchronized (StandInServer.start().data()) {
			// A finished book in progress becomes a record entry once reload_page asks again.
			data("progress").add(obj("user", "1001", "book", "7", "done", true, "time", 1731000000L));
		}
		d.click(R.id.reload_page);
		assertFalse(d.view(R.id.empty_view).isShown());
		assertEquals(Arrays.asList("蚂蚁搬家"), rows(d.view(R.id.lv_experience), R.id.tv_book_name));
	}

	@Test
	public void aFailedPageIsAskedForAgainOnRetry() {
		AppDriver d = ShellJobsTest.logIn("xiaoming");
		// Nine shares plus the 3 present make 12 in the feed and in student shares: a page of 10,
		// then 2.
		for (int i = 0; i < 9; i++) {
			addShare("81" + i, "分享" + i, 1735400000L + i);
		}
		synchronized (StandInServer.start().data()) {
			// Seven more offline reads; with the entries already there, the record ends at 11
			// rows.
			for (int i = 0; i < 7; i++) {
				data("offline_reads").add(obj("user", "1001", "book", "9", "status", 2, "time", 1736000000L + i));
			}
		}
		d.click(R.id.ll_footer_community);
		// The failed page 2 must be asked for again on retry and added once, giving exactly 12.
		CommentJobsTest.failOnce(d, "page=2");
		d.click(R.id.widget_xlistview_footer_text);
		assertEquals(12, count(d.view(R.id.lv_detail)));
		d.click(R.id.ll_student_share);
		CommentJobsTest.failOnce(d, "page=2");
		d.click(R.id.widget_xlistview_footer_text);
		assertEquals(12, count(d.view(R.id.lv_detail)));
		d.back();
		d.click(R.id.ll_footer_me_view);
		d.click(R.id.rl_my_experience);
		CommentJobsTest.failOnce(d, "page=2");
		d.click(R.id.widget_xlistview_footer_text);
		assertEquals(11, count(d.view(R.id.lv_experience)));
	}

	@Test
	public void aTabLeftBeforeItsPageIsTakenLeavesTheNewTabAlone() throws InterruptedException {
		AppDriver d = community();
		ListView lv = d.view(R.id.lv_detail);
		d.view(R.id.tv_book_comments).performClick();
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Polls every 10 ms, up to 500 times, until the comments request is logged and no
		// AsyncTask pool thread is running, so its result waits on the main looper.
		for (int i = 0; i < 500 && (!StandInServer.start().requests().toString().contains("/api/comments/?") || pool.getActiveCount() > 0); i++) {
			Thread.sleep(10);
		}
		// the comments page is on its way to the screen when the shares tab is picked again
		synchronized (StandInServer.start().data()) {
			d.view(R.id.tv_new_recommend).performClick();
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			assertEquals(3, count(lv));
		}
		// Once the lock is released the shares answer lands, and the count is still 3.
		d.settle();
		assertEquals(3, count(lv));
	}

	@Test
	public void failedRequestsShowTheNetworkErrorAndRetry() {
		AppDriver d = ShellJobsTest.logIn("xiaoming");
		// HttpUtils.token is static, so the real value is kept and put back later in this test.
		String token = HttpUtils.token;
		HttpUtils.token = "Bearer expired";
		d.click(R.id.ll_footer_community);
		assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertTrue(d.view(R.id.empty_view).isShown());
		assertEquals("加载失败，点击重试", text(d, R.id.widget_xlistview_footer_text));
		d.click(R.id.ll_rank_list);
		// The rank and forest screens show a different toast for the same failure.
		assertEquals("出现网络异常！", ShadowToast.getTextOfLatestToast());
		d.back();
		d.click(R.id.ll_growth_forest);
		assertEquals("出现网络异常！", ShadowToast.getTextOfLatestToast());
		d.back();
		HttpUtils.token = token;
		// With the token back, the footer retry reloads the feed's 3 shares and hides the empty
		// view.
		d.click(R.id.widget_xlistview_footer_text);
		assertFalse(d.view(R.id.empty_view).isShown());
		assertEquals(3, count(d.view(R.id.lv_detail)));
	}
}

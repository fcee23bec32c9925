/*
 * Robolectric tests that drive the book details screen and the screens it opens through AppDriver.
 * They seed or change StandInServer's data, then check shown texts, toasts, selected tabs and
 * recorded requests. The helpers find a view by its exact text in the visible tree, climb to the
 * nearest clickable parent, scroll a list until a row appears, and open the details screen either
 * from the library tab or by an intent. Each test starts the app afresh with AppDriver.start,
 * which resets the server data, so no test depends on another having run.
 */
package cn.com.belterix.sunreading.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.com.belterix.sunreading.AppDriver;
import cn.com.belterix.sunreading.R;
import standin.StandInServer;

/** Book details, the shelf button, reading, the catalogue, the share screen and the book operations screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookDetailJobsTest {

	/** The visible view showing exactly this text, or null. */
	static View find(View v, String text) {
		// Any view that is not VISIBLE hides its whole subtree, so the search stops there.
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Matches exact text only, not a substring; the first match in depth-first order wins.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), text);
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/** Taps the text's nearest view that takes clicks (a row, a tile, a button). */
	static void tap(AppDriver d, String text) {
		View v = find(d.current().getWindow().getDecorView(), text);
		assertNotNull("no " + text + " in " + d.visibleTexts(), v);
		// A label inside a row or button may have no listener of its own, so the loop climbs to
		// the nearest ancestor that has one and clicks that.
		while (!v.hasOnClickListeners()) {
			v = (View) v.getParent();
		}
		d.click(v);
	}

	/** Scrolls the list until a row shows the text, and returns the row. */
	static View scrollTo(AppDriver d, ListView list, String text) {
		// Selects positions 0, 1, 2 and so on, settling after each, and stops once the text is
		// laid out. Rows exist as child views only while they are on screen.
		for (int i = 0; find(list, text) == null && i < list.getCount(); i++) {
			list.setSelection(i);
			d.settle();
		}
		View row = find(list, text);
		assertNotNull("no " + text + " in " + d.visibleTexts(), row);
		// Climbs to the list's direct child so the whole row is returned, not the TextView inside
		// it.
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		return row;
	}

	/** Opens the library tab and taps the book, scrolling the list to it. */
	static AppDriver openFromLibrary(AppDriver d, String name) {
		// Expects the home screen with its footer tabs to be showing.
		d.click(R.id.ll_footer_books_lib);
		scrollTo(d, (ListView) d.view(R.id.listview), name);
		tap(d, name);
		d.current(BookDetailActivity.class);
		return d;
	}

	/** Starts the details screen by the app's own intent from the screen showing. */
	static AppDriver openByIntent(String bookId) {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		// Starts the details screen from whichever screen is current, the way the app's own code
		// would.
		d.current().startActivity(new Intent(d.current(), BookDetailActivity.class).putExtra("bookId", bookId));
		d.settle();
		d.current(BookDetailActivity.class);
		return d;
	}

	static int centre(Bitmap b) {
		// The middle pixel is a quick fingerprint for telling one image from another.
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** The centre pixel of the cover shown. */
	static int centre(AppDriver d) {
		return centre(((BitmapDrawable) ((ImageView) d.view(R.id.iv_cover)).getDrawable()).getBitmap());
	}

	static String text(AppDriver d, int id) {
		return ((TextView) d.view(id)).getText().toString();
	}

	static String text(android.app.Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	static void type(AppDriver d, int id, String text) {
		((EditText) d.view(id)).setText(text);
		d.settle();
	}

	/** Another student's comments (replies when root is a comment id), newer than all others: text0 to textN-1, newest last. */
	@SuppressWarnings("unchecked")
	static void addComments(String book, String root, int count, String text) {
		// Edits the server's data map under its lock, so the change cannot interleave with other
		// code that locks the same map.
		Map<String, Object> data = StandInServer.start().data();
		synchronized (data) {
			List<Object> comments = (List<Object>) data.get("comments");
			for (int i = 0; i < count; i++) {
				// Ids and times grow with the list size, so each added comment is newer than all
				// before it. With 10 comments present, the first new one gets id 200010 and time
				// 1800000010.
				comments.add(new java.util.LinkedHashMap<String, Object>(Map.of("id", "2000" + comments.size(), "book", book, "user", "1003",
						"root", root, "reply_to", "", "content", text + i, "time", 1800000000L + comments.size())));
			}
		}
	}

	@Test
	public void detailsShowTheBookItsRelatedBooksAndFirstFiveComments() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		// Three newer comments on book 1 push older seeded comments off the first five.
		addComments("1", "", 3, "评论");
		openFromLibrary(d, "小狐狸的森林");
		List<String> texts = d.visibleTexts();
		for (String t : new String[] {"小狐狸的森林", "作者：林一", "出版社：阳光出版社", "字数：1834", "分类：童话", "等级：2级", "1人推荐",
				"1人分享", "1人读过", "小狐狸在森林里迷了路，一路上结识了许多朋友，终于找到了回家的路。", "共4章", "移出书架"}) {
			assertTrue(t + " in " + texts, texts.contains(t));
		}
		// Decodes the placeholder cover so its centre pixel can be compared with the shown cover.
		int placeholder = centre(BitmapFactory.decodeResource(d.current().getResources(), R.drawable.bg_offline_cover));
		// The cover loads in the background, so up to 20 more settles wait for it to replace the
		// placeholder.
		for (int i = 0; i < 20 && centre(d) == placeholder; i++) {
			d.settle();
		}
		assertNotEquals(placeholder, centre(d));
		ViewGroup related = d.view(R.id.ll_related_container);
		assertEquals(6, related.getChildCount());
		assertTrue(texts.containsAll(List.of("乌鸦喝水", "小雨点", "月亮船", "小蝌蚪找妈妈", "春晓朗读音频", "古诗里的四季")));
		// Five rows are expected: the three added comments and the two newest seeded ones, while
		// an older seeded comment is left out.
		assertEquals(5, ((ListView) d.view(R.id.lv_comment)).getCount());
		assertTrue(texts.containsAll(List.of("评论2", "评论0", "读完以后我学会了要帮助朋友。", "最喜欢第三章，月光下的小河写得真美。")));
		assertFalse(texts.contains("小狐狸真勇敢，我也想去森林里看看。"));

		// Opening a related book stacks a second details screen, and Back returns to the first one
		// with its own name.
		tap(d, "月亮船");
		assertEquals("月亮船", text(d, R.id.tv_book_name));
		d.back();
		assertEquals("小狐狸的森林", text(d, R.id.tv_book_name));
	}

	@Test
	public void anAddOnARelatedBooksScreenLeavesTheShelfEntryOfTheBookBelow() {
		// Adds the related book from its own screen, goes back and removes book 1. The removal
		// must still send bookshelf_ids=501, so the add on the upper screen did not change the
		// entry that the lower screen removes.
		AppDriver d = openByIntent("1");
		tap(d, "月亮船");
		d.click(R.id.ll_add_to_shelf);
		d.back();
		assertEquals("小狐狸的森林", text(d, R.id.tv_book_name));
		d.click(R.id.ll_add_to_shelf);
		assertEquals("已移出书架", ShadowToast.getTextOfLatestToast());
		assertTrue(StandInServer.start().requests().toString().contains("bookshelf_ids=501"));
	}

	@Test
	public void theShelfButtonAddsAndRemovesTheBookAndTheBookcaseFollows() {
		// The book starts off the shelf. Adding it flips the button label, and the bookcase tab
		// then lists it beside the book already there.
		AppDriver d = openFromLibrary(AppDriver.start("xiaoming", "123456"), "海底探险记");
		assertEquals("加入书架", text(d, R.id.tv_add_to_shelf));
		d.click(R.id.ll_add_to_shelf);
		assertEquals("已加入书架", ShadowToast.getTextOfLatestToast());
		assertEquals("移出书架", text(d, R.id.tv_add_to_shelf));
		d.back();
		d.click(R.id.ll_footer_my_books);
		assertTrue(d.visibleTexts().containsAll(List.of("海底探险记", "小狐狸的森林")));

		// Removing it again restores the label and drops it from the bookcase, while the other
		// book stays.
		openFromLibrary(d, "海底探险记");
		d.click(R.id.ll_add_to_shelf);
		assertEquals("已移出书架", ShadowToast.getTextOfLatestToast());
		assertEquals("加入书架", text(d, R.id.tv_add_to_shelf));
		d.back();
		d.click(R.id.ll_footer_my_books);
		assertTrue(d.visibleTexts().contains("小狐狸的森林"));
		assertFalse(d.visibleTexts().contains("海底探险记"));
	}

	@Test
	public void readingAGrantedTextBookOpensTheOnlineReader() {
		AppDriver d = openFromLibrary(AppDriver.start("xiaoming", "123456"), "小狐狸的森林");
		// Book 1 is granted for reading, so the online page reader opens.
		d.click(R.id.ll_book_read);
		d.current(PageReadActivity.class);
	}

	@Test
	public void theCatalogueListsTheChapters() {
		AppDriver d = openFromLibrary(AppDriver.start("xiaoming", "123456"), "小狐狸的森林");
		// The catalogue screen shows the book's name and its four chapter titles.
		d.click(R.id.rl_category);
		d.current(CategoryActivity.class);
		assertTrue(d.visibleTexts().containsAll(List.of("小狐狸的森林", "第一章 迷路的早晨", "第二章 会说话的松树", "第三章 月光下的小河", "第四章 回家的路")));
	}

	@Test
	public void aShareIsCheckedSentAndShownInTheCommunity() {
		AppDriver d = openFromLibrary(AppDriver.start("xiaoming", "123456"), "小狐狸的森林");
		d.click(R.id.widget_header_plus);
		d.current(BookShareActivity.class);
		// With fewer than ten characters the counter asks for more, and sending is refused with a
		// toast.
		type(d, R.id.et_main_content, "小狐狸迷路了");
		assertEquals("最少输入10个字", text(d, R.id.main_content_last));
		d.click(R.id.widget_header_option);
		assertEquals("读得那么好，再多写两句吧，每项最少10字哦", ShadowToast.getTextOfLatestToast());
		// Leaving with typed text asks for confirmation, and the negative button keeps the share
		// screen open.
		d.click(R.id.widget_header_back);
		assertEquals("内容尚未发送，确定退出吗？", text(d.dialog(), R.id.widget_confirm_content));
		d.click(d.dialog().findViewById(R.id.widget_confirm_negative));
		d.current(BookShareActivity.class);

		// Every field now has at least ten characters. The 19 characters in the main field leave
		// 100 - 19 = 81, as the counter then shows.
		type(d, R.id.et_main_content, "小狐狸迷路后和朋友们一起找到了回家的路");
		type(d, R.id.et_like_content, "我最喜欢月光下的小河那一段描写");
		type(d, R.id.et_get_content, "遇到困难时要勇敢地向别人求助");
		assertEquals("还可输入81字", text(d, R.id.main_content_last));
		// A successful send returns to the details screen. The share then appears in the community
		// tab and on its detail page.
		d.click(R.id.widget_header_option);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		d.current(BookDetailActivity.class);
		d.back();
		d.click(R.id.ll_footer_community);
		assertTrue(d.visibleTexts().containsAll(List.of("王小明", "小狐狸迷路后和朋友们一起找到了回家的路", "小狐狸的森林")));
		d.click(R.id.ll_student_share);
		assertTrue(d.visibleTexts().containsAll(List.of("来自王小明的分享", "我最喜欢月光下的小河那一段描写", "遇到困难时要勇敢地向别人求助")));
	}

	@Test
	public void bookOperationsShowTheCatalogueTab() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		// With these extras the operations screen opens on the catalogue tab, which is selected
		// and lists the chapters.
		d.current().startActivity(new Intent(d.current(), BookOperateActivity.class).putExtra("bookId", "1")
				.putExtra("isImage", false).putExtra("key_max_read_count", 0));
		d.settle();
		assertTrue(d.view(R.id.tv_category).isSelected());
		assertTrue(d.visibleTexts().containsAll(List.of("第一章 迷路的早晨", "第四章 回家的路")));
	}

	@Test
	public void aBookOperationsTabTurnsThePagerToItsPage() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		d.current().startActivity(new Intent(d.current(), BookOperateActivity.class).putExtra("bookId", "1"));
		d.settle();
		android.support.v4.view.ViewPager pager = d.view(R.id.viewpager);
		// Tapping a tab selects it alone and turns the pager: the note tab is page 1 and the feel
		// tab page 3.
		d.click(R.id.tv_note);
		assertTrue(d.view(R.id.tv_note).isSelected());
		assertEquals(1, pager.getCurrentItem());
		d.click(R.id.tv_feel);
		assertFalse(d.view(R.id.tv_note).isSelected());
		assertEquals(3, pager.getCurrentItem());
	}

	@Test
	public void aBookWithoutCommentsOrRelatedBooksShowsTheEmptyText() {
		// Book 9 has no comments or related books, so the empty text replaces the comment list and
		// the related container has no children.
		AppDriver d = openByIntent("9");
		assertEquals("长城的故事", text(d, R.id.tv_book_name));
		assertEquals(View.VISIBLE, d.view(R.id.tv_empty_comment).getVisibility());
		assertEquals(View.GONE, d.view(R.id.lv_comment).getVisibility());
		assertEquals(0, ((ViewGroup) d.view(R.id.ll_related_container)).getChildCount());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void anAddTheServerRefusesShowsTheNetworkWarning() {
		AppDriver d = openByIntent("3");
		Map<String, Object> data = StandInServer.start().data();
		// Adds a shelf entry for book 3 straight into the server data after the screen has loaded,
		// so the add that follows is refused. A network warning shows and the label stays
		// unchanged.
		synchronized (data) {
			((List<Object>) data.get("shelf")).add(new java.util.LinkedHashMap<String, Object>(Map.of("id", "599", "user", "1001", "book", "3", "time", 1735000700L)));
		}
		d.click(R.id.ll_add_to_shelf);
		assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertEquals("加入书架", text(d, R.id.tv_add_to_shelf));
	}

	@Test
	public void readingIsRefusedWithoutGrantAndOtherTypesOpenTheOfflineBook() {
		AppDriver d = openByIntent("3");
		// Book 3 has no grant, so reading is refused with a toast and the screen stays. Book 4 is
		// another type and opens the offline reader.
		d.click(R.id.ll_book_read);
		assertEquals("没有授权，无法读书！", ShadowToast.getTextOfLatestToast());
		d.current(BookDetailActivity.class);
		d.current().startActivity(new Intent(d.current(), BookDetailActivity.class).putExtra("bookId", "4"));
		d.settle();
		d.click(R.id.ll_book_read);
		d.current(OfflineBookReadActivity.class);
	}

	@Test
	public void anEmptyCatalogueShowsTheEmptyView() {
		AppDriver d = openByIntent("4");
		// Book 4 has no chapters, so both the catalogue screen and the catalogue page of the
		// operations screen show their empty views.
		d.click(R.id.rl_category);
		d.current(CategoryActivity.class);
		assertEquals(View.VISIBLE, d.view(R.id.empty_view).getVisibility());
		d.current().startActivity(new Intent(d.current(), BookOperateActivity.class).putExtra("bookId", "4"));
		d.settle();
		// the catalogue page's own empty view: the note page beside it has one too
		assertEquals(View.VISIBLE, ((View) d.view(R.id.lv_category).getParent()).findViewById(R.id.empty_view).getVisibility());
	}

	@Test
	public void aShareOverTheLimitIsRefusedAndAnEmptyOneLeavesWithoutAsking() {
		AppDriver d = openByIntent("1");
		d.click(R.id.widget_header_plus);
		StringBuilder longText = new StringBuilder();
		// 21 repeats of a five-character phrase make 105 characters, 5 over the 100 limit, so the
		// counter reads five over.
		for (int i = 0; i < 21; i++) {
			longText.append("很好看的书");
		}
		type(d, R.id.et_main_content, longText.toString());
		type(d, R.id.et_like_content, "我最喜欢月光下的小河那一段描写");
		type(d, R.id.et_get_content, "遇到困难时要勇敢地向别人求助");
		assertEquals("已超出5字", text(d, R.id.main_content_last));
		// Going over the limit is refused with the same toast, and no share request reaches the
		// server.
		d.click(R.id.widget_header_option);
		assertEquals("读得那么好，再多写两句吧，每项最少10字哦", ShadowToast.getTextOfLatestToast());
		assertFalse(StandInServer.start().requests().toString().contains("/share"));
		// The test expects fields that hold nothing or only a space to count as empty, so Back
		// leaves at once with no dialog.
		type(d, R.id.et_main_content, "");
		type(d, R.id.et_like_content, " ");
		type(d, R.id.et_get_content, "");
		d.click(R.id.widget_header_back);
		assertNull(d.dialog());
		d.current(BookDetailActivity.class);
	}
}

package cn.com.belterix.sunreading.activity;

import static cn.com.belterix.sunreading.activity.BookDetailJobsTest.addComments;
import static cn.com.belterix.sunreading.activity.BookDetailJobsTest.openByIntent;
import static cn.com.belterix.sunreading.activity.BookDetailJobsTest.openFromLibrary;
import static cn.com.belterix.sunreading.activity.BookDetailJobsTest.scrollTo;
import static cn.com.belterix.sunreading.activity.BookDetailJobsTest.tap;
import static cn.com.belterix.sunreading.activity.BookDetailJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.com.belterix.sunreading.AppDriver;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.utils.HttpUtils;
import standin.StandInServer;

/** The comment list, writing, replying to and deleting comments, and the comment thread. */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest {

	/** Logs in through the login screen, as a first start does. */
	static AppDriver login() {
		// Passing null for both credentials starts the app with no saved account, so it opens the
		// login screen whose fields are typed next.
		AppDriver d = AppDriver.start(null, null);
		type(d, R.id.view_login_username, "xiaoming");
		type(d, R.id.view_login_password, "123456");
		d.click(R.id.view_login_positive);
		d.current(MainActivity.class);
		return d;
	}

	/** Rows in the comment list of the screen showing (without the list's own header and footer). */
	static int rows(AppDriver d) {
		// The list's adapter is a HeaderViewListAdapter because the list has a header and a
		// footer, so counting the wrapped adapter leaves those two out.
		return ((HeaderViewListAdapter) ((ListView) d.view(R.id.lv_comment)).getAdapter()).getWrappedAdapter().getCount();
	}

	/** Taps a control (reply, delete) in the row showing this text. */
	static void tapInRow(AppDriver d, String text, int id) {
		// scrollTo returns the row that shows the text. The control is looked up inside that row,
		// so the tap hits that comment and not a view with the same id in another row.
		d.click(scrollTo(d, (ListView) d.view(R.id.lv_comment), text).findViewById(id));
	}

	/** Writes the text on the input screen that the tap opened and sends it. */
	static void send(AppDriver d, String text) {
		// The refusal test relies on the input screen staying open after a refused send, so this
		// check passes again on each call.
		d.current(ViewSoftInput.class);
		type(d, R.id.widget_chat_input_msg_box, text);
		d.click(R.id.widget_chat_input_send_msg);
	}

	/** Taps the load-more footer while requests with this text fail, and lets them through again. */
	public static void failOnce(AppDriver d, String urlPart) {
		// While this is in force, requests whose URL contains urlPart fail, so the footer tap
		// fails and shows the retry text.
		StandInServer.start().fail(urlPart);
		d.click(R.id.widget_xlistview_footer_text);
		assertEquals("加载失败，点击重试", BookDetailJobsTest.text(d, R.id.widget_xlistview_footer_text));
		// heal lets requests through again, but the caller still has to tap the footer once more
		// to load the page.
		StandInServer.start().heal();
	}

	@Test
	public void theCommentListPagesTenAtATimeAndRefreshes() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		// Twelve new comments plus the 3 book 1 already has (see the write test) make 15: a page
		// of 10, then a page of 5.
		addComments("1", "", 12, "评论");
		openFromLibrary(d, "小狐狸的森林");
		d.click(R.id.tv_more_comment);
		d.current(CommentListActivity.class);
		assertEquals(10, rows(d));
		assertTrue(d.visibleTexts().contains("小狐狸的森林"));
		failOnce(d, "page=2");
		d.click(R.id.widget_xlistview_footer_text);
		// The second page brings only 5 rows, fewer than 10, so it is taken as the end and the
		// footer goes away.
		assertEquals(15, rows(d));
		assertEquals(View.GONE, d.view(R.id.widget_xlistview_footer_text).getVisibility());

		addComments("1", "", 1, "刚发的评论");
		ListView list = d.view(R.id.lv_comment);
		// Scrolling back to the top makes the downward swipe a pull-to-refresh rather than a
		// scroll.
		list.setSelection(0);
		d.settle();
		d.swipe(list, 600);
		// The refresh replaces both pages with a fresh first page of 10. The new comment shows
		// with its index appended to the text.
		assertEquals(10, rows(d));
		assertTrue(d.visibleTexts().contains("刚发的评论0"));
	}

	@Test
	public void writeReplyToAndDeleteACommentAndEveryCommentScreenReloads() {
		AppDriver d = openFromLibrary(login(), "小狐狸的森林");
		d.click(R.id.tv_more_comment);
		d.click(R.id.rl_comment);
		send(d, "我也很喜欢这本书");
		d.current(CommentListActivity.class);
		// Three rows before the send plus the new comment make 4, after the list reloads.
		assertEquals(4, rows(d));
		assertTrue(d.visibleTexts().contains("我也很喜欢这本书"));

		tapInRow(d, "小狐狸真勇敢，我也想去森林里看看。", R.id.tv_reply);
		send(d, "周末一起去森林吧");
		String data = StandInServer.start().data().get("comments").toString();
		assertTrue(data, data.matches(".*root=701, reply_to=1002, content=周末一起去森林吧.*"));
		// The book detail screen reloads too, so the new comment already shows there.
		d.back();
		assertTrue(d.visibleTexts().contains("我也很喜欢这本书"));

		d.click(R.id.tv_more_comment);
		tapInRow(d, "我也很喜欢这本书", R.id.tv_delete);
		assertEquals("确认删除此评论吗？", BookDetailJobsTest.text(d.dialog(), R.id.widget_confirm_content));
		d.click(d.dialog().findViewById(R.id.widget_confirm_positive));
		// The delete takes the list back to 3 rows, and the detail screen checked after back has
		// dropped the comment as well.
		assertEquals(3, rows(d));
		assertFalse(d.visibleTexts().contains("我也很喜欢这本书"));
		d.back();
		assertFalse(d.visibleTexts().contains("我也很喜欢这本书"));
	}

	@Test
	public void theThreadShowsTheRootAndRepliesAndTakesReplies() {
		AppDriver d = openFromLibrary(AppDriver.start("xiaoming", "123456"), "小狐狸的森林");
		tap(d, "小狐狸真勇敢，我也想去森林里看看。");
		d.current(CommentDetailActivity.class);
		assertTrue(d.visibleTexts().containsAll(List.of("评论详情", "李小红", "小狐狸真勇敢，我也想去森林里看看。", "回复李小红：我也是！我们一起去吧。",
				"回复王小明：好呀，周末见。")));
		d.click(R.id.rl_comment);
		send(d, "我也想去");
		scrollTo(d, (ListView) d.view(R.id.lv_comment), "回复李小红：我也想去");
		// Replying from a reply row addresses that reply's author, 王小明, which is the text looked
		// for after the send.
		tapInRow(d, "回复李小红：我也是！我们一起去吧。", R.id.tv_reply);
		send(d, "那就一起去");
		// Two replies were sent in this thread, and both now count among its rows.
		assertEquals(5, rows(d));
		scrollTo(d, (ListView) d.view(R.id.lv_comment), "回复王小明：那就一起去");
		d.back();

		d.click(R.id.tv_more_comment);
		tap(d, "最喜欢第三章，月光下的小河写得真美。");
		d.current(CommentDetailActivity.class);
		// This comment has no replies, so only its own row is listed.
		assertEquals(1, rows(d));
		assertTrue(d.visibleTexts().contains("张小刚"));
	}

	@Test
	public void theInputScreenRefusesEmptyTooLongAndSymbolText() {
		AppDriver d = openByIntent("1");
		d.click(R.id.tv_more_comment);
		d.click(R.id.rl_comment);
		StringBuilder tooLong = new StringBuilder();
		// 201 characters is one over the 200 that the toast names.
		for (int i = 0; i < 201; i++) {
			tooLong.append('好');
		}
		// Each pair is an input and its expected toast: whitespace only counts as empty, then text
		// that is too long, then text with a symbol.
		String[][] refused = {{"   ", "请输入评论内容"}, {tooLong.toString(), "最多可以输入200字！"}, {"今天天气真好☀", "评论暂不支持符号哦！"}};
		for (String[] r : refused) {
			send(d, r[0]);
			assertEquals(r[1], ShadowToast.getTextOfLatestToast());
		}
		d.current(ViewSoftInput.class);
		assertFalse(StandInServer.start().requests().toString().contains("/comments?"));
	}

	@Test
	public void anEmptyListShowsTheEmptyViewAndAFailedOneTheWarning() {
		AppDriver d = openByIntent("9");
		d.click(R.id.tv_more_comment);
		assertEquals(View.VISIBLE, d.view(R.id.empty_view).getVisibility());
		assertEquals(View.GONE, d.view(R.id.lv_comment).getVisibility());
		d.back();
		// An expired token makes the list request fail; the screen then shows a toast and keeps
		// the empty view.
		HttpUtils.token = "Bearer expired";
		d.click(R.id.tv_more_comment);
		assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, d.view(R.id.empty_view).getVisibility());
	}

	@Test
	public void theThreadLoadsMoreRepliesUntilAShortPage() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		// Ten replies go under root 701 on top of the two it has. The first page shows 11 rows,
		// and after the second page there are 13.
		addComments("1", "701", 10, "回帖");
		d.current().startActivity(new android.content.Intent(d.current(), BookDetailActivity.class).putExtra("bookId", "1"));
		d.settle();
		tap(d, "小狐狸真勇敢，我也想去森林里看看。");
		assertEquals(11, rows(d));
		failOnce(d, "page=2");
		d.click(R.id.widget_xlistview_footer_text);
		// The second page holds only 2 replies, a short page, so the footer hides and the last
		// seeded reply can be reached.
		assertEquals(13, rows(d));
		assertEquals(View.GONE, d.view(R.id.widget_xlistview_footer_text).getVisibility());
		scrollTo(d, (ListView) d.view(R.id.lv_comment), "回帖9");
	}

	@Test
	public void aThreadOpenedWithoutItsCommentCloses() {
		AppDriver d = AppDriver.start("xiaoming", "123456");
		// Without an extra naming the comment, the thread screen closes itself and MainActivity is
		// current again.
		d.current().startActivity(new android.content.Intent(d.current(), CommentDetailActivity.class));
		d.settle();
		d.current(MainActivity.class);
	}
}

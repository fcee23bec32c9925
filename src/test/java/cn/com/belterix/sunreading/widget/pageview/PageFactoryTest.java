/*
 * Checks PageFactory's paging on one fixed text, with native graphics so that Paint.measureText
 * gives real widths. The text mixes Chinese sentences and English words and has a blank line, a
 * \r\n break and a 90-character run with no spaces. Each test uses a 320 by 270 page with 10 px
 * padding and 8 px line spacing, feeds text through appendContentAfter, and passes each page to
 * assertFits. The tests page forward across a second chunk of text, page backward to the start,
 * and change the font in the middle of the book.
 */
package cn.com.belterix.sunreading.widget.pageview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The page-layout engine's paging, measured with real text widths. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageFactoryTest {

	private static final String TEXT;

	static {
		StringBuilder sb = new StringBuilder("第一章 清晨\n");
		for (int i = 0; i < 12; i++) {
			sb.append("清晨的森林里飘着薄薄的雾，露珠挂在草叶的尖上。Ah-Ju woke up early, ");
		}
		sb.append("\n\n短的一段。\r\n").append("x".repeat(90)).append("\n");
		for (int i = 0; i < 12; i++) {
			sb.append("小松鼠从树洞里探出头来，好奇地看着它：你是谁呀？");
		}
		TEXT = sb.toString();
	}

	private static PageConfig config(float font) {
		PageConfig c = new PageConfig();
		c.setPageWidthPX(320);
		c.setPageHeightPX(270);
		c.setPaddingPX(10);
		c.setLineSpacePx(8);
		c.setFontSizePX(font);
		return c;
	}

	private static PageFactory factory(PageConfig c, int start, String held) {
		PageFactory f = new PageFactory(RuntimeEnvironment.getApplication(), c, start);
		f.appendContentAfter(held);
		return f;
	}

	/** The lines fit the page (a page not at the end could take no more), and are its characters with the line breaks left out. */
	private static void assertFits(PageModel page, PageConfig c, boolean full) {
		// The content box is 300 by 250. At font 22, n lines take 22n + 8(n-1): 8 lines need 232
		// and fit, 9 need 262, so a full page has 8 lines.
		float height = c.getPageHeightPX() - 2 * c.getPaddingPX(), width = c.getPageWidthPX() - 2 * c.getPaddingPX();
		int n = page.getLines().size();
		assertTrue(n > 0 && n * c.getFontSizePX() + (n - 1) * c.getLineSpacePx() <= height);
		if (full) {
			assertTrue((n + 1) * c.getFontSizePX() + n * c.getLineSpacePx() > height);
		}
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(c.getFontSizePX());
		for (String line : page.getLines()) {
			assertTrue(line, paint.measureText(line) <= width);
		}
		// getEnd is inclusive, hence the +1 here and in the character count.
		assertEquals(TEXT.substring(page.getBegin(), page.getEnd() + 1).replaceAll("[\r\n]", ""), String.join("", page.getLines()));
		assertEquals(page.getEnd() - page.getBegin() + 1, page.getCharCount());
	}

	@Test
	public void pagesFitAndRunOnToTheEndOfTheText() {
		PageConfig c = config(22);
		PageFactory f = factory(c, 0, TEXT.substring(0, 400)); // the text arrives in two chunks
		int expectedBegin = 0;
		List<PageModel> pages = new ArrayList<PageModel>();
		while (true) {
			// The rest of the text is added once fewer than 300 characters are left past the
			// position, so a page can span the join. An empty page marks the end.
			if (f.getBookLen() < TEXT.length() && f.getBookLen() - f.getCurrentPosition() < 300) {
				f.appendContentAfter(TEXT.substring(400));
			}
			PageModel page = f.getNextPageModel();
			if (page.getLines().isEmpty()) {
				break;
			}
			assertEquals(expectedBegin, page.getBegin()); // no gap, no overlap
			expectedBegin = page.getEnd() + 1;
			// After each page the position is one past its last character.
			assertEquals(expectedBegin, f.getCurrentPosition());
			pages.add(page);
		}
		assertTrue(pages.size() > 5);
		for (int i = 0; i < pages.size(); i++) {
			assertFits(pages.get(i), c, i < pages.size() - 1);
		}
		assertEquals(TEXT.length() - 1, pages.get(pages.size() - 1).getEnd());
		assertEquals(TEXT.length(), f.getCurrentPosition()); // past the end the shown page stays
	}

	@Test
	public void previousPagesEndWhereTheShownOneBegins() {
		PageConfig c = config(22);
		PageFactory f = factory(c, 0, TEXT);
		PageModel shown = null;
		for (int i = 0; i < 4; i++) {
			shown = f.getNextPageModel();
		}
		int begin = shown.getBegin();
		while (begin > 0) {
			PageModel before = f.getPrePageModel();
			// Each earlier page ends just before the page after it begins, and every one except
			// the first must be full.
			assertEquals(begin - 1, before.getEnd());
			assertFits(before, c, before.getBegin() > 0);
			begin = before.getBegin();
		}
		// At the start an empty page comes back, and the next page after it is not the first page
		// again.
		assertTrue(f.getPrePageModel().getLines().isEmpty()); // at the start
		PageModel again = f.getNextPageModel();
		assertTrue(again.getBegin() > 0);
		assertFits(again, c, true);
	}

	@Test
	public void aFontChangeLaysTheShownPageOutAgain() {
		PageConfig c = config(22);
		PageFactory f = factory(c, 49, TEXT); // opened at the 50th character
		PageModel medium = f.getNextPageModel();
		assertEquals(49, medium.getBegin());

		c.setFontSizePX(28);
		// After resetConfig the next page starts again at 49. At font 28, 7 lines need 244, so it
		// holds fewer characters than at 22.
		f.resetConfig(c);
		PageModel large = f.getNextPageModel();
		assertEquals(49, large.getBegin());
		assertTrue(large.getCharCount() < medium.getCharCount());
		assertFits(large, c, true);
		assertEquals(large.getEnd() + 1, f.getNextPageModel().getBegin());

		PageConfig small = config(16);
		// After the font shrinks to 16, the page that was shown is laid out again from the same
		// begin. 10 lines need 232, so it is full at 10.
		f.resetConfig(small);
		PageModel relaid = f.getNextPageModel();
		assertEquals(large.getEnd() + 1, relaid.getBegin());
		assertFits(relaid, small, true);
	}
}

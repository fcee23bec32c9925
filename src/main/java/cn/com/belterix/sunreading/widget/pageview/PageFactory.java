/*
 * Splits a growing text buffer into pages and tracks the current page as an inclusive range
 * [begin, end] of buffer indexes. getNextPageModel lays out forward from end+1, or re-lays the
 * current page after resetConfig. getPrePageModel lays out backward by whole paragraphs and keeps
 * only the last page's worth of lines. Both rely on layout, which breaks paragraphs at '\n' into
 * lines measured with one Paint, and on fitChars, which finds how many characters fit on a line.
 */
package cn.com.belterix.sunreading.widget.pageview;

import android.content.Context;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页算法。缓冲里是从全书第 1 个字起取到的文字，下标 i 就是全书第 i+1 个字，所以页的位置
 * 与发给服务器的字数位置一致；文字原样保存，一个字也不丢。
 * 每页在宽 pageWidth-2*padding、高 pageHeight-2*padding 的区域内排，行高 fontSize+lineSpace。
 * 段落到 '\n' 为止，'\n' 和 '\r' 占位置但不画；空段落占一行；长段落可以跨页。
 */
public class PageFactory {

    private PageConfig config;
    private final StringBuilder content = new StringBuilder();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** 当前页是 [begin, end]；还没排出页时 end = begin-1 */
    private int begin;
    private int end;
    /** 为 true 时下一次 getNextPageModel 从 begin 重排当前页（第一次，以及 resetConfig 之后） */
    private boolean relayout = true;

    /**
     * @param start 第一页第一个字的下标（从 0 起）
     */
    public PageFactory(Context context, PageConfig config, int start) {
        this.config = config;
        // A negative start is clamped to 0.
        begin = Math.max(0, start);
        // With end = begin-1, getCurrentPosition reports begin before the first page; e.g. start
        // 500 gives 500.
        end = begin - 1;
    }

    /** 把新取到的文字接在缓冲末尾，已有的位置不变 */
    public void appendContentAfter(String text) {
        content.append(text);
    }

    /** 缓冲中的字数 */
    public long getBookLen() {
        return content.length();
    }

    /** 阅读位置：当前页之后的第一个字 */
    public long getCurrentPosition() {
        return end + 1;
    }

    /** 换了字号、颜色等之后调用：下一次 getNextPageModel 按新设置重排屏幕上的这一页 */
    public void resetConfig(PageConfig config) {
        this.config = config;
        relayout = true;
    }

    /**
     * 下一页（第一次以及 resetConfig 之后是当前页），它成为当前页。没有文字可排时返回没有行的
     * 一页，位置仍是当前页，当前页不变。
     */
    public PageModel getNextPageModel() {
        // E.g. after page [0, 399] the next call starts at 400; after resetConfig it starts at 0
        // again.
        int from = relayout ? begin : end + 1;
        relayout = false;
        List<String> lines = new ArrayList<>();
        int to = layout(from, content.length(), linesPerPage(), lines, null);
        // Happens when from is at or past the buffer end. begin and end stay put, so after
        // appendContentAfter the same call continues from where reading stopped.
        if (lines.isEmpty()) {
            return new PageModel(begin, end, lines);
        }
        begin = from;
        end = to - 1;
        return new PageModel(begin, end, lines);
    }

    /**
     * 上一页：止于当前页 begin-1，从前面的段落开头往后排，取最后一页的行数，所以排得满
     * （到了书的开头时可能不满）。它成为当前页。当前页已在开头时返回没有行的一页，当前页不变。
     */
    public PageModel getPrePageModel() {
        relayout = false;
        int to = begin;
        // Also true for a page that starts at index 0.
        if (to <= 0) {
            return new PageModel(begin, end, new ArrayList<String>());
        }
        int max = linesPerPage();
        List<String> lines = new ArrayList<>();
        List<Integer> starts = new ArrayList<>();
        int paraStart = to;
        while (lines.size() < max && paraStart > 0) {
            // Searches from paraStart-2 to skip the '\n' at paraStart-1 that ends the previous
            // paragraph; a result of -1 means the book start and gives 0. E.g. with '\n' at 49 and
            // 99 and paraStart 100, the search finds 49 and ps is 50.
            int ps = content.lastIndexOf("\n", paraStart - 2) + 1;
            List<String> paraLines = new ArrayList<>();
            List<Integer> paraStarts = new ArrayList<>();
            // Lays out the whole paragraph up to paraStart with no line limit. ps is always below
            // paraStart, so at least one line is added and starts.get below always has an entry.
            layout(ps, paraStart, Integer.MAX_VALUE, paraLines, paraStarts);
            lines.addAll(0, paraLines);
            starts.addAll(0, paraStarts);
            paraStart = ps;
        }
        // E.g. a page holds 20 lines and the collected paragraphs give 25, so cut is 5 and the
        // page begins at the start of the sixth line.
        int cut = Math.max(0, lines.size() - max);
        begin = starts.get(cut);
        end = to - 1;
        return new PageModel(begin, end, lines.subList(cut, lines.size()));
    }

    /** 一页能放的行数：n 行高 n*fontSize+(n-1)*lineSpace 不超过内容区高度，至少 1 行 */
    private int linesPerPage() {
        float contentHeight = config.getPageHeightPX() - 2 * config.getPaddingPX();
        float lineHeight = config.getFontSizePX() + config.getLineSpacePx();
        // Adding one lineSpace accounts for the gap that the last line does not have. E.g. content
        // height 960, font 40 and spacing 8 give (960+8)/48 = 20 lines, using 952 px.
        return Math.max(1, (int) ((contentHeight + config.getLineSpacePx()) / lineHeight));
    }

    /**
     * 从 from 起排到 limit 之前，最多 maxLines 行，行写入 lines（starts 不为 null 时记下每行
     * 开头的下标）。段尾的 '\n' 与这段的最后一行同属一页。返回排完后的下一个下标。
     */
    private int layout(int from, int limit, int maxLines, List<String> lines, List<Integer> starts) {
        // Set on every call so that a new font size from resetConfig takes effect.
        paint.setTextSize(config.getFontSizePX());
        float width = config.getPageWidthPX() - 2 * config.getPaddingPX();
        int pos = from;
        while (pos < limit && lines.size() < maxLines) {
            int nl = content.indexOf("\n", pos);
            // A '\n' at or beyond limit is ignored, so the paragraph is cut at limit.
            int paraEnd = (nl < 0 || nl >= limit) ? limit : nl;
            if (pos == paraEnd) {
                // An empty paragraph still yields one empty line; the outer condition already
                // guarantees there is room for it.
                addLine(lines, starts, pos, pos);
            }
            while (pos < paraEnd && lines.size() < maxLines) {
                int lineEnd = pos + fitChars(pos, paraEnd, width);
                addLine(lines, starts, pos, lineEnd);
                pos = lineEnd;
            }
            // Consumes the '\n' only when the paragraph is finished. If the page filled
            // mid-paragraph, pos stays at the next line's start for the following page.
            if (pos == paraEnd && paraEnd < limit) {
                pos++;
            }
        }
        return pos;
    }

    private void addLine(List<String> lines, List<Integer> starts, int lineStart, int lineEnd) {
        // '\r' is dropped from the drawn text but still counts toward positions.
        lines.add(content.substring(lineStart, lineEnd).replace("\r", ""));
        if (starts != null) {
            starts.add(lineStart);
        }
    }

    /**
     * 从 start 起一行最多能放的字数（不超过 end-start），至少 1 个，宽度再小也不会死循环。
     * 先倍增找到放不下的长度，再二分。
     */
    private int fitChars(int start, int end, float width) {
        int fit = 0;
        // over starts one past the range, so when the whole range fits the binary search does
        // nothing and end-start is returned.
        int over = end - start + 1;
        int step = 1;
        // The growth phase doubles the step while the prefix fits; e.g. with 13 of 50 characters
        // fitting, it tries 1, 3, 7 and then 15, which fails.
        while (fit < end - start) {
            int n = Math.min(fit + step, end - start);
            if (paint.measureText(content, start, start + n) <= width) {
                fit = n;
                step *= 2;
            } else {
                over = n;
                break;
            }
        }
        // Keeps fit always fitting and over never fitting; continuing the example, 11 and 13 fit
        // and 14 does not, giving 13.
        while (over - fit > 1) {
            int mid = (fit + over) >>> 1;
            if (paint.measureText(content, start, start + mid) <= width) {
                fit = mid;
            } else {
                over = mid;
            }
        }
        // Forces one character of progress when even the first character is wider than the line,
        // so layout always advances.
        return Math.max(1, fit);
    }
}

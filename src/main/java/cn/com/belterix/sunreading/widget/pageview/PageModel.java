/*
 * Holds one laid-out page: the lines to draw, copied into the page's own list, and the inclusive
 * character range of the text buffer that they cover.
 */
package cn.com.belterix.sunreading.widget.pageview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一页：要画的各行，以及这页在文字缓冲中的位置。begin 是第一个字的下标（从 0 起），
 * end 是最后一个字的下标（含），换行符也算在内。
 */
public class PageModel implements Serializable {

    private final int begin;
    private final int end;
    private final ArrayList<String> lines;

    PageModel(int begin, int end, List<String> lines) {
        this.begin = begin;
        this.end = end;
        this.lines = new ArrayList<>(lines);
    }

    public List<String> getLines() {
        return lines;
    }

    public int getBegin() {
        return begin;
    }

    public int getEnd() {
        return end;
    }

    /** 这页占用的字数 */
    public int getCharCount() {
        // Both ends are inclusive, so begin 10 and end 19 give 10 characters.
        return end - begin + 1;
    }
}

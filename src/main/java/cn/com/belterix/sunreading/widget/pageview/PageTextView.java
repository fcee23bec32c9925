/*
 * Draws one page of lines as a plain View. setLines swaps in a new list and requests a redraw.
 * onDraw reads font size, colour, padding and line spacing from the shared PageConfig on every
 * draw, so a changed config shows on the next redraw.
 */
package cn.com.belterix.sunreading.widget.pageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 画出一页文字。行的位置与 PageFactory 的排版一致：第 i 行的基线在
 * padding + fontSize*(i+1) + lineSpace*i。不处理触摸，翻页由 Activity 的 onTouchEvent 完成。
 */
public class PageTextView extends View {

    private final PageConfig config;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> lines = new ArrayList<>();

    public PageTextView(Context context, PageConfig config) {
        super(context);
        this.config = config;
    }

    public void setLines(List<String> lines) {
        // The caller's list is kept by reference, not copied.
        this.lines = lines;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(config.getFontSizePX());
        paint.setColor(getResources().getColor(config.getTextColor()));
        float x = config.getPaddingPX();
        float y = config.getPaddingPX();
        for (String line : lines) {
            // The font size is added before drawing because drawText takes a baseline y. With
            // padding 20, size 30 and spacing 10, the baselines fall at 50, 90 and 130.
            y += config.getFontSizePX();
            canvas.drawText(line, x, y, paint);
            y += config.getLineSpacePx();
        }
    }
}

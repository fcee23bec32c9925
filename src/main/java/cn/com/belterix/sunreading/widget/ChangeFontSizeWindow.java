/*
 * Bottom popup for choosing one of three font size levels from three TextViews, where the array
 * index plus one is the level. The constructor highlights the starting level. A click
 * re-highlights the views and then reports the new level to the Listener.
 */
package cn.com.belterix.sunreading.widget;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import cn.com.belterix.sunreading.R;

/**
 * 阅读页底部的字号弹窗：小、中、大三级（1..3），当前级别高亮，点选即回调。
 */
public class ChangeFontSizeWindow extends ReaderOptionWindow implements View.OnClickListener {

    private final Resources res;
    private final TextView[] levelViews;
    private Listener listener;

    public ChangeFontSizeWindow(Context context, int sizeLevel) {
        super(context, R.layout.reader_font_size_window);
        res = context.getResources();
        View view = getContentView();
        // Order matters: index 0 is level 1 (small) and index 2 is level 3 (big).
        levelViews = new TextView[]{
                (TextView) view.findViewById(R.id.tv_size_small),
                (TextView) view.findViewById(R.id.tv_size_middle),
                (TextView) view.findViewById(R.id.tv_size_big)};
        for (TextView tv : levelViews) {
            tv.setOnClickListener(this);
        }
        // A level outside 1..3 highlights none of the views.
        showLevel(sizeLevel);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by identity; e.g. tapping the middle view gives i = 1 and
        // reports level 2.
        for (int i = 0; i < levelViews.length; i++) {
            if (levelViews[i] == v) {
                // The highlight comes first, so the window shows the choice even when no listener
                // is set.
                showLevel(i + 1);
                if (listener != null) {
                    listener.onSizeChoose(i + 1);
                }
            }
        }
    }

    private void showLevel(int sizeLevel) {
        for (int i = 0; i < levelViews.length; i++) {
            // When sizeLevel is in range, exactly one view gets the theme colors and the others
            // get the gray background and main text color.
            boolean chosen = (i + 1 == sizeLevel);
            levelViews[i].setBackgroundColor(res.getColor(chosen ? R.color.theme_color : R.color.half_gray));
            levelViews[i].setTextColor(res.getColor(chosen ? R.color.white : R.color.main_text));
        }
    }

    public interface Listener {
        void onSizeChoose(int sizeLevel);
    }
}

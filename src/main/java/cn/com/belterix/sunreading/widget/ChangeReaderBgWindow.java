/*
 * Bottom popup with four background choices; a click is mapped through two parallel arrays to a
 * color resource id that is passed to the Listener.
 */
package cn.com.belterix.sunreading.widget;

import android.content.Context;
import android.view.View;

import cn.com.belterix.sunreading.R;

/**
 * 阅读页底部的背景色弹窗：四种背景，回调的是颜色资源 id（R.color.read_page_bg_1..4）。
 */
public class ChangeReaderBgWindow extends ReaderOptionWindow implements View.OnClickListener {

    /**
     * Must keep the same length and order as COLORS, since entry i of one pairs with entry i of
     * the other.
     */
    private static final int[] VIEW_IDS = {R.id.tv_bg_1, R.id.tv_bg_2, R.id.tv_bg_3, R.id.tv_bg_4};
    private static final int[] COLORS = {R.color.read_page_bg_1, R.color.read_page_bg_2,
            R.color.read_page_bg_3, R.color.read_page_bg_4};

    private Listener listener;

    public ChangeReaderBgWindow(Context context) {
        super(context, R.layout.reader_bg_window);
        for (int id : VIEW_IDS) {
            getContentView().findViewById(id).setOnClickListener(this);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < VIEW_IDS.length; i++) {
            if (v.getId() == VIEW_IDS[i] && listener != null) {
                // Passes the resource id, not a resolved color value, so the receiver must resolve
                // it with getColor.
                listener.onBgChanged(COLORS[i]);
            }
        }
    }

    public interface Listener {
        void onBgChanged(int color);
    }
}

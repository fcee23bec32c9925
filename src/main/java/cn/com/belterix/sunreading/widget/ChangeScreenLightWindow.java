/*
 * Bottom popup with a seek bar for screen brightness in 1..255. Each value is reported both as an
 * integer and as a fraction of 255. Every user drag step is reported, and releasing the bar
 * reports the final value.
 */
package cn.com.belterix.sunreading.widget;

import android.content.Context;
import android.provider.Settings;
import android.widget.SeekBar;

import cn.com.belterix.sunreading.R;

/**
 * 阅读页底部的亮度弹窗。亮度 1..255（0 表示没设置过，那时滑块从系统亮度开始）；
 * 拖动时回调 onProgressChange，松手时回调 onProgressEnd。
 */
public class ChangeScreenLightWindow extends ReaderOptionWindow implements SeekBar.OnSeekBarChangeListener {

    private Listener listener;

    public ChangeScreenLightWindow(Context context, int brightness) {
        super(context, R.layout.reader_light_window);
        if (brightness <= 0) {
            // Uses 128 when the system setting cannot be read.
            brightness = Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS, 128);
        }
        // 滑块 0..254 对应亮度 1..255，亮度不会为 0
        SeekBar seekBar = (SeekBar) getContentView().findViewById(R.id.sb_light);
        seekBar.setMax(254);
        // Clamps into 1..255 and then shifts down by one: 300 becomes progress 254, 128 becomes
        // 127, and a system value of 0 becomes 0.
        seekBar.setProgress(Math.max(1, Math.min(255, brightness)) - 1);
        seekBar.setOnSeekBarChangeListener(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Skips changes made in code, such as the setProgress in the constructor; e.g. progress
        // 127 reports 128 and about 0.502.
        if (fromUser && listener != null) {
            listener.onProgressChange(progress + 1, (progress + 1) / 255f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Runs on every release, even when the value did not change, and reports the current
        // progress.
        if (listener != null) {
            int brightness = seekBar.getProgress() + 1;
            listener.onProgressEnd(brightness, brightness / 255f);
        }
    }

    public interface Listener {
        void onProgressChange(int progress, float progressFloat);

        void onProgressEnd(int progress, float progressFloat);
    }
}

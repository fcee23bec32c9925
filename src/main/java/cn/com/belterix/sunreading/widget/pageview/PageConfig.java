/*
 * Mutable holder for reader page geometry in pixels, plus text and background color resource ids;
 * PageFactory reads these through the getters on every layout. The no-argument constructor fills
 * the values from the system display metrics, so a page can be laid out before any settings are
 * applied.
 */
package cn.com.belterix.sunreading.widget.pageview;

import android.content.res.Resources;
import android.util.DisplayMetrics;

import cn.com.belterix.sunreading.R;

/**
 * 阅读页排版参数（像素）。AppContext 持有唯一一份，AppStart 按屏幕和保存的设置填写。
 * 颜色保存的是颜色资源 id，使用时再 getColor。
 */
public class PageConfig {

    private float pageWidthPX;
    private float pageHeightPX;
    private float paddingPX;
    private float lineSpacePx;
    private float fontSizePX;
    /**
     * Stores a resource id, not an ARGB value, so it must be resolved with getColor before
     * drawing.
     */
    private int bgColor = R.color.read_page_bg_1;
    private int textColor = R.color.main_text;

    /**
     * 默认值与 AppStart 的设置相同，进程直接恢复到阅读页（AppStart 未运行）时也能排版。
     */
    public PageConfig() {
        // Resources.getSystem() needs no Context, so this works before any application context is
        // available.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        pageWidthPX = dm.widthPixels;
        // Takes 200 px off the screen height; e.g. a 1920 px screen gives 1720.
        pageHeightPX = dm.heightPixels - 200;
        // Padding scales with density, e.g. 30 px at density 3.
        paddingPX = 10 * dm.density;
        // Line spacing is a fixed 8 px and is not scaled by density.
        lineSpacePx = 8f;
        // scaledDensity makes the font size follow the user's font scale setting.
        fontSizePX = 22 * dm.scaledDensity;
    }

    public float getPageWidthPX() {
        return pageWidthPX;
    }

    public void setPageWidthPX(float pageWidthPX) {
        this.pageWidthPX = pageWidthPX;
    }

    public float getPageHeightPX() {
        return pageHeightPX;
    }

    public void setPageHeightPX(float pageHeightPX) {
        this.pageHeightPX = pageHeightPX;
    }

    public float getPaddingPX() {
        return paddingPX;
    }

    public void setPaddingPX(float paddingPX) {
        this.paddingPX = paddingPX;
    }

    public float getLineSpacePx() {
        return lineSpacePx;
    }

    public void setLineSpacePx(float lineSpacePx) {
        this.lineSpacePx = lineSpacePx;
    }

    public float getFontSizePX() {
        return fontSizePX;
    }

    public void setFontSizePX(float fontSizePX) {
        this.fontSizePX = fontSizePX;
    }

    public int getBgColor() {
        return bgColor;
    }

    public void setBgColor(int bgColor) {
        this.bgColor = bgColor;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}

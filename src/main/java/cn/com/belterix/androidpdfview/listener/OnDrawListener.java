package cn.com.belterix.androidpdfview.listener;

import android.graphics.Canvas;

/**
 * Receives each drawn layer's canvas together with page size and page index.
 */
public interface OnDrawListener {

    /** Called when a new layer gets drawn. */
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);

}

/*
 * Callback invoked with the total page count once loading finishes.
 */
package cn.com.belterix.androidpdfview.listener;

public interface OnLoadCompleteListener {

    void loadComplete(int pageCount);

}

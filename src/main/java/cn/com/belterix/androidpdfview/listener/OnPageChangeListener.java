/*
 * Callback reporting the newly shown page together with the total page count.
 */
package cn.com.belterix.androidpdfview.listener;

public interface OnPageChangeListener {

    void onPageChanged(int page, int pageCount);

}

/*
 * Lets an adapter choose a layout and view type per item.
 */
package cn.com.belterix.sunreading.adapter;

public interface MultiItemTypeSupport<T> {
    int getLayoutId(int position, T item);
    int getViewTypeCount();
    int getItemViewType(int postion, T item);
}

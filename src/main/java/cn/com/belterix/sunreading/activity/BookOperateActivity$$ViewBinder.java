/*
 * Binds the header back button, the four tab labels and the pager of BookOperateActivity to their
 * layout views by ID, and clears them again on unbind.
 */
package cn.com.belterix.sunreading.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.sunreading.R;

public class BookOperateActivity$$ViewBinder<T extends BookOperateActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
        target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
        view = finder.findRequiredView(source, R.id.tv_category, "field 'tvCategory'");
        target.tvCategory = finder.castView(view, R.id.tv_category, "field 'tvCategory'");
        view = finder.findRequiredView(source, R.id.tv_note, "field 'tvNote'");
        target.tvNote = finder.castView(view, R.id.tv_note, "field 'tvNote'");
        view = finder.findRequiredView(source, R.id.tv_collect, "field 'tvCollect'");
        target.tvCollect = finder.castView(view, R.id.tv_collect, "field 'tvCollect'");
        view = finder.findRequiredView(source, R.id.tv_feel, "field 'tvFeel'");
        target.tvFeel = finder.castView(view, R.id.tv_feel, "field 'tvFeel'");
        view = finder.findRequiredView(source, R.id.viewpager, "field 'viewPager'");
        target.viewPager = finder.castView(view, R.id.viewpager, "field 'viewPager'");
    }

    /**
     * Clears every bound field so that the activity no longer holds its views after unbinding.
     */
    @Override
    public void unbind(T target) {
        target.headerBack = null;
        target.tvCategory = null;
        target.tvNote = null;
        target.tvCollect = null;
        target.tvFeel = null;
        target.viewPager = null;
    }
}

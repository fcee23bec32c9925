/*
 * Connects BookLibraryFragment's five view fields to views in an inflated layout, and releases
 * them again. bind looks up each view by its id and casts it to the field's declared type. unbind
 * clears those same five fields.
 */
package cn.com.belterix.sunreading.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.sunreading.R;

public class BookLibraryFragment$$ViewBinder<T extends cn.com.belterix.sunreading.fragment.BookLibraryFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup. findRequiredView fails with the quoted field
    // description when the id is absent, so a missing view is reported by field name.
    View view;
    view = finder.findRequiredView(source, R.id.widget_header_search, "field 'widgetHeaderSearch'");
    target.widgetHeaderSearch = finder.castView(view, R.id.widget_header_search, "field 'widgetHeaderSearch'");
    view = finder.findRequiredView(source, R.id.tv_classify, "field 'tvClassify'");
    target.tvClassify = finder.castView(view, R.id.tv_classify, "field 'tvClassify'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.tv_choose_filter, "field 'tvChooseFilter'");
    target.tvChooseFilter = finder.castView(view, R.id.tv_choose_filter, "field 'tvChooseFilter'");
    view = finder.findRequiredView(source, R.id.ll_filter, "field 'llFilter'");
    target.llFilter = finder.castView(view, R.id.ll_filter, "field 'llFilter'");
  }

  @Override
  public void unbind(T target) {
    target.widgetHeaderSearch = null;
    target.tvClassify = null;
    target.listview = null;
    target.tvChooseFilter = null;
    target.llFilter = null;
  }

}

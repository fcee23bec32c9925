package cn.com.belterix.sunreading.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.widget.RotateImageView;
import cn.com.belterix.sunreading.widget.xlistview.IXListView;

public class BookLibraryFragment$$ViewBinder<T extends cn.com.belterix.sunreading.fragment.BookLibraryFragment> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each view is required. If one is missing from the layout, binding fails with the field name
    // in the message.
    view = (View) finder.findRequiredView(source, R.id.widget_header_search, "field 'widgetHeaderSearch'");
    target.widgetHeaderSearch = (RotateImageView) finder.castView(view, R.id.widget_header_search, "field 'widgetHeaderSearch'");
    view = (View) finder.findRequiredView(source, R.id.tv_classify, "field 'tvClassify'");
    target.tvClassify = (TextView) finder.castView(view, R.id.tv_classify, "field 'tvClassify'");
    view = (View) finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = (IXListView) finder.castView(view, R.id.listview, "field 'listview'");
    view = (View) finder.findRequiredView(source, R.id.tv_choose_filter, "field 'tvChooseFilter'");
    target.tvChooseFilter = (TextView) finder.castView(view, R.id.tv_choose_filter, "field 'tvChooseFilter'");
    view = (View) finder.findRequiredView(source, R.id.ll_filter, "field 'llFilter'");
    target.llFilter = (LinearLayout) finder.castView(view, R.id.ll_filter, "field 'llFilter'");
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

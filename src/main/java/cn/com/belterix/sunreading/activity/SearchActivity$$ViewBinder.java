/*
 * Fills SearchActivity's eight view fields from its layout and clears them in unbind. Each id is
 * looked up in source through the finder; most views are cast to their field type, while ivCancle
 * and emptyView are plain View fields and are stored without a cast.
 */
package cn.com.belterix.sunreading.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.widget.FlowLayout;
import cn.com.belterix.sunreading.widget.RotateImageView;
import cn.com.belterix.sunreading.widget.xlistview.IXListView;

public class SearchActivity$$ViewBinder<T extends SearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.tv_search, "field 'tvSearch'");
    target.tvSearch = finder.castView(view, R.id.tv_search, "field 'tvSearch'");
    view = finder.findRequiredView(source, R.id.et_search, "field 'etSearch'");
    target.etSearch = finder.castView(view, R.id.et_search, "field 'etSearch'");
    view = finder.findRequiredView(source, R.id.iv_cancle, "field 'ivCancle'");
    // There is no castView call here, since the field is declared as View and any found view fits.
    target.ivCancle = view;
    view = finder.findRequiredView(source, R.id.ll_search_history, "field 'llSearchHistory'");
    target.llSearchHistory = finder.castView(view, R.id.ll_search_history, "field 'llSearchHistory'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.ll_flow_search, "field 'llFlowSearch'");
    // llFlowSearch receives the keyword views that SearchActivity builds from its stored history.
    target.llFlowSearch = finder.castView(view, R.id.ll_flow_search, "field 'llFlowSearch'");
  }

  @Override public void unbind(T target) {
    // unbind nulls exactly the fields that bind set, so the activity holds no view references
    // afterwards.
    target.headerBack = null;
    target.tvSearch = null;
    target.etSearch = null;
    target.ivCancle = null;
    target.llSearchHistory = null;
    target.listview = null;
    target.emptyView = null;
    target.llFlowSearch = null;
  }
}

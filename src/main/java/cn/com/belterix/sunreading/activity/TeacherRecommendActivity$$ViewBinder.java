/*
 * Binds the six view fields of TeacherRecommendActivity to their layout views by id, and clears
 * them again on unbind. bind finds each id in source with findRequiredView, which fails with the
 * quoted field name if the view is missing, then casts the view to the field's type. unbind sets
 * every field back to null so the target stops holding the views.
 */
package cn.com.belterix.sunreading.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.widget.xlistview.IXListView;

public class TeacherRecommendActivity$$ViewBinder<T extends TeacherRecommendActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_most_read, "field 'tvMostRead'");
    target.tvMostRead = finder.castView(view, R.id.tv_most_read, "field 'tvMostRead'");
    view = finder.findRequiredView(source, R.id.tv_new_time, "field 'tvNewTime'");
    target.tvNewTime = finder.castView(view, R.id.tv_new_time, "field 'tvNewTime'");
    view = finder.findRequiredView(source, R.id.lv_detail, "field 'lvDetail'");
    target.lvDetail = finder.castView(view, R.id.lv_detail, "field 'lvDetail'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    // emptyView and header are declared as plain View, so the found view is assigned without a
    // cast.
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = view;
    view = finder.findRequiredView(source, R.id.rg_tab, "field 'rg_tab'");
    target.rg_tab = finder.castView(view, R.id.rg_tab, "field 'rg_tab'");
  }

  @Override public void unbind(T target) {
    target.tvMostRead = null;
    target.tvNewTime = null;
    target.lvDetail = null;
    target.emptyView = null;
    target.header = null;
    target.rg_tab = null;
  }
}

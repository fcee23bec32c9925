/*
 * Wires the three views this activity needs to their fields and clears them again. Bind looks each
 * view up by id in the given source, and unbind sets every field back to null.
 */
package cn.com.belterix.sunreading.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.sunreading.R;

public class StudentShareActivity$$ViewBinder<T extends StudentShareActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // ButterKnife's required lookup fails when the id is absent from the source, and the quoted
    // field name ends up in that failure message.
    view = finder.findRequiredView(source, R.id.lv_detail, "field 'lvDetail'");
    target.lvDetail = finder.castView(view, R.id.lv_detail, "field 'lvDetail'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.header, "field 'header'");
    target.header = view;
  }

  @Override public void unbind(T target) {
    target.lvDetail = null;
    target.emptyView = null;
    target.header = null;
  }
}

/*
 * Connects the views of the classify detail layout to the seven matching fields of a
 * ClassifyDetailActivity, and clears them again. bind looks up each id in source through the
 * Finder and requires every one to be present. It casts the view to the field's type where the
 * field is narrower than View. unbind nulls the same fields, so the two methods must list the same
 * fields.
 */
package cn.com.belterix.sunreading.activity;

import android.view.View;

import butterknife.ButterKnife;

public class ClassifyDetailActivity$$ViewBinder<T extends cn.com.belterix.sunreading.activity.ClassifyDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The text passed with each id names the field, so a failed lookup or cast reports which
    // binding broke.
    view = finder.findRequiredView(source, cn.com.belterix.sunreading.R.id.tv_read, "field 'tvRead'");
    target.tvRead = finder.castView(view, cn.com.belterix.sunreading.R.id.tv_read, "field 'tvRead'");
    view = finder.findRequiredView(source, cn.com.belterix.sunreading.R.id.tv_recommend, "field 'tvRecommend'");
    target.tvRecommend = finder.castView(view, cn.com.belterix.sunreading.R.id.tv_recommend, "field 'tvRecommend'");
    view = finder.findRequiredView(source, cn.com.belterix.sunreading.R.id.tv_share, "field 'tvShare'");
    target.tvShare = finder.castView(view, cn.com.belterix.sunreading.R.id.tv_share, "field 'tvShare'");
    view = finder.findRequiredView(source, cn.com.belterix.sunreading.R.id.lv_detail, "field 'lvDetail'");
    target.lvDetail = finder.castView(view, cn.com.belterix.sunreading.R.id.lv_detail, "field 'lvDetail'");
    // emptyView and header are declared as plain View, so they are assigned without a cast.
    view = finder.findRequiredView(source, cn.com.belterix.sunreading.R.id.empty_view, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, cn.com.belterix.sunreading.R.id.header, "field 'header'");
    target.header = view;
    view = finder.findRequiredView(source, cn.com.belterix.sunreading.R.id.rg_tab, "field 'rg_tab'");
    target.rg_tab = finder.castView(view, cn.com.belterix.sunreading.R.id.rg_tab, "field 'rg_tab'");
  }

  @Override public void unbind(T target) {
    target.tvRead = null;
    target.tvRecommend = null;
    target.tvShare = null;
    target.lvDetail = null;
    target.emptyView = null;
    target.header = null;
    target.rg_tab = null;
  }
}

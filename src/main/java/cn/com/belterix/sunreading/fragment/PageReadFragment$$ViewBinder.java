/*
 * Binds PageReadFragment's two view fields, ivPageInfo and pageTextBox, by looking up each
 * resource id under source and casting it to the field's type. unbind sets both fields back to
 * null.
 */
package cn.com.belterix.sunreading.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.sunreading.R;

public class PageReadFragment$$ViewBinder<T extends PageReadFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_page_info, "field 'ivPageInfo'");
    target.ivPageInfo = finder.castView(view, R.id.iv_page_info, "field 'ivPageInfo'");
    view = finder.findRequiredView(source, R.id.page_text_box, "field 'pageTextBox'");
    target.pageTextBox = finder.castView(view, R.id.page_text_box, "field 'pageTextBox'");
  }

  @Override public void unbind(T target) {
    target.ivPageInfo = null;
    target.pageTextBox = null;
  }
}

/*
 * Binds the seven view fields of MyBookCaseFragment to views found under source by resource id,
 * and clears them again. bind looks up each id with findRequiredView, passing a field description
 * for its error message, then castView converts the view to the field's declared type. unbind sets
 * every field back to null, so the fragment no longer holds those views.
 */
package cn.com.belterix.sunreading.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.sunreading.R;

public class MyBookCaseFragment$$ViewBinder<T extends MyBookCaseFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // nodataView is declared as a plain View, so it is assigned without a castView step.
    view = finder.findRequiredView(source, R.id.view_load_fail, "field 'nodataView'");
    target.nodataView = view;
    view = finder.findRequiredView(source, R.id.reload_page, "field 'reloadPage'");
    target.reloadPage = finder.castView(view, R.id.reload_page, "field 'reloadPage'");
    view = finder.findRequiredView(source, R.id.iv_search, "field 'ivSearch'");
    target.ivSearch = finder.castView(view, R.id.iv_search, "field 'ivSearch'");
    view = finder.findRequiredView(source, R.id.tv_read_book_count, "field 'tvReadBookCount'");
    target.tvReadBookCount = finder.castView(view, R.id.tv_read_book_count, "field 'tvReadBookCount'");
    view = finder.findRequiredView(source, R.id.pb_tree, "field 'pbTree'");
    target.pbTree = finder.castView(view, R.id.pb_tree, "field 'pbTree'");
    view = finder.findRequiredView(source, R.id.tv_tree, "field 'tvTree'");
    target.tvTree = finder.castView(view, R.id.tv_tree, "field 'tvTree'");
    view = finder.findRequiredView(source, R.id.read_count_box, "field 'readCountBox'");
    target.readCountBox = finder.castView(view, R.id.read_count_box, "field 'readCountBox'");
  }

  @Override public void unbind(T target) {
    target.nodataView = null;
    target.reloadPage = null;
    target.ivSearch = null;
    target.tvReadBookCount = null;
    target.pbTree = null;
    target.tvTree = null;
    target.readCountBox = null;
  }
}

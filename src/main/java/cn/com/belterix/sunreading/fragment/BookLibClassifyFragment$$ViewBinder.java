/*
 * Binds the two category ListViews of BookLibClassifyFragment by id, failing with the field name
 * if either view is missing. On unbind it sets both fields to null so the fragment no longer holds
 * the views.
 */
package cn.com.belterix.sunreading.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.com.belterix.sunreading.R;

public class BookLibClassifyFragment$$ViewBinder<T extends cn.com.belterix.sunreading.fragment.BookLibClassifyFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.classify_mainlist, "field 'classifyMainlist'");
    // castView turns the found View into the ListView type of the field.
    target.classifyMainlist = finder.castView(view, R.id.classify_mainlist, "field 'classifyMainlist'");
    view = finder.findRequiredView(source, R.id.classify_morelist, "field 'classifyMorelist'");
    target.classifyMorelist = finder.castView(view, R.id.classify_morelist, "field 'classifyMorelist'");
  }

  @Override
  public void unbind(T target) {
    target.classifyMainlist = null;
    target.classifyMorelist = null;
  }
}

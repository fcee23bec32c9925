/*
 * Binds BookCategoryFragment's list field and empty-view field by id from a source view, and sets
 * both fields back to null on unbind.
 */
package cn.com.belterix.sunreading.fragment;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import cn.com.belterix.sunreading.R;

public class BookCategoryFragment$$ViewBinder<T extends cn.com.belterix.sunreading.fragment.BookCategoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_category, "field 'lvCategory'");
    // findRequiredView fails with a message naming the field when the id is absent, and castView
    // then casts the view to ListView. emptyView needs no cast.
    target.lvCategory = finder.castView(view, R.id.lv_category, "field 'lvCategory'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyView = view;
  }

  @Override
  public void unbind(T target) {
    target.lvCategory = null;
    target.emptyView = null;
  }
}

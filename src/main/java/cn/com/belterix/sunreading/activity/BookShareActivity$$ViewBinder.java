/*
 * Connects each annotated view field of a BookShareActivity to its view in the layout, and clears
 * those fields again. bind looks up each id with findRequiredView. It then casts the view to the
 * field's type and passes a description of the field for use in error messages. unbind sets the
 * same eight fields to null. bind must run before the activity reads any of these fields, and
 * after unbind they all read as null.
 */
package cn.com.belterix.sunreading.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.sunreading.R;

public class BookShareActivity$$ViewBinder<T extends BookShareActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The finder searches the given source for each id in turn. The casts follow the declared types
   * of the target's fields, so a layout view of a different type fails at this point.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_main_content, "field 'etMainContent'");
    target.etMainContent = finder.castView(view, R.id.et_main_content, "field 'etMainContent'");
    view = finder.findRequiredView(source, R.id.main_content_last, "field 'mainContentLast'");
    target.mainContentLast = finder.castView(view, R.id.main_content_last, "field 'mainContentLast'");
    view = finder.findRequiredView(source, R.id.et_like_content, "field 'etLikeContent'");
    target.etLikeContent = finder.castView(view, R.id.et_like_content, "field 'etLikeContent'");
    view = finder.findRequiredView(source, R.id.like_content_last, "field 'likeContentLast'");
    target.likeContentLast = finder.castView(view, R.id.like_content_last, "field 'likeContentLast'");
    view = finder.findRequiredView(source, R.id.et_get_content, "field 'etGetContent'");
    target.etGetContent = finder.castView(view, R.id.et_get_content, "field 'etGetContent'");
    view = finder.findRequiredView(source, R.id.get_content_last, "field 'getContentLast'");
    target.getContentLast = finder.castView(view, R.id.get_content_last, "field 'getContentLast'");
    view = finder.findRequiredView(source, R.id.scroll_view, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scroll_view, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.ll_box, "field 'llBox'");
    target.llBox = finder.castView(view, R.id.ll_box, "field 'llBox'");
  }

  /**
   * Clearing the references means the activity no longer holds the views. Code that runs after
   * this sees null in every bound field.
   */
  @Override public void unbind(T target) {
    target.etMainContent = null;
    target.mainContentLast = null;
    target.etLikeContent = null;
    target.likeContentLast = null;
    target.etGetContent = null;
    target.getContentLast = null;
    target.scrollView = null;
    target.llBox = null;
  }
}

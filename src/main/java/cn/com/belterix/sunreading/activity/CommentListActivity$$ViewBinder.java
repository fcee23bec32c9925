/*
 * Binds the four views that CommentListActivity reads: the comment list, the empty placeholder,
 * the reload button and the comment entry bar. Each is taken from a layout source through
 * ButterKnife's Finder, and unbind clears them again. bind must run before the activity touches
 * those fields, and findRequiredView fails with the quoted field name when an id is absent.
 */
package cn.com.belterix.sunreading.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.widget.xlistview.IXListView;

public class CommentListActivity$$ViewBinder<T extends CommentListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_comment, "field 'lvComment'");
    target.lvComment = finder.<IXListView>castView(view, R.id.lv_comment, "field 'lvComment'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.reload_page, "field 'reloadPage'");
    target.reloadPage = finder.<Button>castView(view, R.id.reload_page, "field 'reloadPage'");
    view = finder.findRequiredView(source, R.id.rl_comment, "field 'rlComment'");
    target.rlComment = view;
  }

  /**
   * Sets each field to null so the activity keeps no view references after unbind.
   */
  @Override public void unbind(T target) {
    target.lvComment = null;
    target.emptyView = null;
    target.reloadPage = null;
    target.rlComment = null;
  }
}

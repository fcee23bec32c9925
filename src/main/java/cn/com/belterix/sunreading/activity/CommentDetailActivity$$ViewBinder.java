/*
 * Links the reply list and the comment bar of the comment detail layout to lvComment and rlComment
 * of a CommentDetailActivity, requiring both ids to be present, and unbind nulls them again. Only
 * lvComment is cast; rlComment stays a plain View.
 */
package cn.com.belterix.sunreading.activity;

import android.view.View;

import butterknife.ButterKnife;

public class CommentDetailActivity$$ViewBinder<T extends cn.com.belterix.sunreading.activity.CommentDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, cn.com.belterix.sunreading.R.id.lv_comment, "field 'lvComment'");
    target.lvComment = finder.castView(view, cn.com.belterix.sunreading.R.id.lv_comment, "field 'lvComment'");
    view = finder.findRequiredView(source, cn.com.belterix.sunreading.R.id.rl_comment, "field 'rlComment'");
    target.rlComment = view;
  }

  @Override public void unbind(T target) {
    target.lvComment = null;
    target.rlComment = null;
  }
}

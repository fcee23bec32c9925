/*
 * Copies seven views from a layout into the matching fields of a MeFragment, and clears them
 * again. bind looks up each id through the finder on the given source and casts the view to the
 * type of the field it fills. unbind sets the same seven fields back to null, so the target no
 * longer holds the views.
 */
package cn.com.belterix.sunreading.fragment;

import android.view.View;

import cn.com.belterix.sunreading.R;

public class MeFragment$$ViewBinder<T extends cn.com.belterix.sunreading.fragment.MeFragment> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each field takes a lookup followed by a cast. The quoted field description is what the
    // finder puts in its error when the id is not found or the view has the wrong type.
    view = finder.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar'");
    target.ivAvatar = finder.castView(view, R.id.iv_avatar, "field 'ivAvatar'");
    view = finder.findRequiredView(source, R.id.tv_user_name, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, R.id.tv_user_name, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.rl_my_experience, "field 'rlMyExperience'");
    target.rlMyExperience = finder.castView(view, R.id.rl_my_experience, "field 'rlMyExperience'");
    view = finder.findRequiredView(source, R.id.rl_my_share, "field 'rlMyShare'");
    target.rlMyShare = finder.castView(view, R.id.rl_my_share, "field 'rlMyShare'");
    view = finder.findRequiredView(source, R.id.rl_my_tree, "field 'rlMyTree'");
    target.rlMyTree = finder.castView(view, R.id.rl_my_tree, "field 'rlMyTree'");
    view = finder.findRequiredView(source, R.id.rl_about, "field 'rlAbout'");
    target.rlAbout = finder.castView(view, R.id.rl_about, "field 'rlAbout'");
    view = finder.findRequiredView(source, R.id.ll_logout, "field 'llLogout'");
    target.llLogout = finder.castView(view, R.id.ll_logout, "field 'llLogout'");
  }

  @Override public void unbind(T target) {
    target.ivAvatar = null;
    target.tvUserName = null;
    target.rlMyExperience = null;
    target.rlMyShare = null;
    target.rlMyTree = null;
    target.rlAbout = null;
    target.llLogout = null;
  }
}

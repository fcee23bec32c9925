/*
 * Looks up three views of the experience screen by id, stores them in the target activity's
 * fields, and clears those fields again on unbind.
 */
package cn.com.belterix.sunreading.activity;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.widget.xlistview.IXListView;

public class MyExperienceActivity$$ViewBinder<T extends MyExperienceActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup fails with the quoted field name if the id is absent from the source;
   * castView converts the list and the button to their declared field types, while the empty view
   * is stored as a plain View.
   */
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lv_experience, "field 'lvExperience'");
    target.lvExperience = finder.castView(view, R.id.lv_experience, "field 'lvExperience'");
    view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
    target.emptyView = view;
    view = finder.findRequiredView(source, R.id.reload_page, "field 'reloadPage'");
    target.reloadPage = finder.castView(view, R.id.reload_page, "field 'reloadPage'");
  }

  /**
   * Nulling the fields stops the activity from holding the views once they are unbound.
   */
  public void unbind(T target) {
    target.lvExperience = null;
    target.emptyView = null;
    target.reloadPage = null;
  }
}

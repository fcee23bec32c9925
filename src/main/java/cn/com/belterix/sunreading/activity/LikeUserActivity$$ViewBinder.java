/*
 * Binds LikeUserActivity's back button, title and list view by id into its package-private fields
 * through ButterKnife, and sets them back to null on unbind. Each lookup is required, so a layout
 * missing one of these ids makes bind fail with the quoted field name.
 */
package cn.com.belterix.sunreading.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.widget.RotateImageView;

public class LikeUserActivity$$ViewBinder<T extends LikeUserActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.widget_header_back, "field 'widgetHeaderBack'");
    target.widgetHeaderBack = finder.castView(view, R.id.widget_header_back, "field 'widgetHeaderBack'");
    view = finder.findRequiredView(source, R.id.widget_header_title, "field 'widgetHeaderTitle'");
    target.widgetHeaderTitle = finder.castView(view, R.id.widget_header_title, "field 'widgetHeaderTitle'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
  }

  @Override
  public void unbind(T target) {
    // Clearing the fields releases the activity's references to the views of the layout.
    target.widgetHeaderBack = null;
    target.widgetHeaderTitle = null;
    target.listview = null;
  }
}

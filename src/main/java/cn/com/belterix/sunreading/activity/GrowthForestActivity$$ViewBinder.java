/*
 * Binds a GrowthForestActivity's back button, title and grid into its fields through ButterKnife,
 * and clears them on unbind. bind must run after the content view is set, because every lookup is
 * required by id. The fields are package-private in the activity, so this class can assign them
 * directly.
 */
package cn.com.belterix.sunreading.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.widget.RotateImageView;

public class GrowthForestActivity$$ViewBinder<T extends GrowthForestActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is missing from the
    // layout, and castView then casts the view to the field's declared type.
    view = finder.findRequiredView(source, R.id.widget_header_back, "field 'widgetHeaderBack'");
    target.widgetHeaderBack = finder.castView(view, R.id.widget_header_back, "field 'widgetHeaderBack'");
    view = finder.findRequiredView(source, R.id.widget_header_title, "field 'widgetHeaderTitle'");
    target.widgetHeaderTitle = finder.castView(view, R.id.widget_header_title, "field 'widgetHeaderTitle'");
    view = finder.findRequiredView(source, R.id.gridview, "field 'gridview'");
    target.gridview = finder.castView(view, R.id.gridview, "field 'gridview'");
  }

  @Override
  public void unbind(T target) {
    target.widgetHeaderBack = null;
    target.widgetHeaderTitle = null;
    target.gridview = null;
  }
}

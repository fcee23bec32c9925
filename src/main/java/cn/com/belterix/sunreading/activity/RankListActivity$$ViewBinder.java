/*
 * Fills the three view fields of RankListActivity from its inflated layout and clears them again.
 * bind looks each id up in source through the finder and casts the view to the field's declared
 * type; unbind sets the same fields back to null.
 */
package cn.com.belterix.sunreading.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.widget.RotateImageView;

public class RankListActivity$$ViewBinder<T extends RankListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the target field, so a missing id or a wrong view type is
    // reported against that field.
    view = finder.findRequiredView(source, R.id.widget_header_back, "field 'widgetHeaderBack'");
    target.widgetHeaderBack = finder.castView(view, R.id.widget_header_back, "field 'widgetHeaderBack'");
    view = finder.findRequiredView(source, R.id.widget_header_title, "field 'widgetHeaderTitle'");
    target.widgetHeaderTitle = finder.castView(view, R.id.widget_header_title, "field 'widgetHeaderTitle'");
    view = finder.findRequiredView(source, R.id.listview, "field 'listview'");
    target.listview = finder.castView(view, R.id.listview, "field 'listview'");
  }

  @Override public void unbind(T target) {
    target.widgetHeaderBack = null;
    target.widgetHeaderTitle = null;
    target.listview = null;
  }
}

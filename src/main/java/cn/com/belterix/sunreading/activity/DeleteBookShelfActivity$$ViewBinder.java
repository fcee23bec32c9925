/*
 * Fills DeleteBookShelfActivity's six view fields from a layout source through ButterKnife's
 * Finder: the cancel and select-all labels, the bottom delete bar, the delete count label, the top
 * bar and the book grid. Each view is looked up by id and cast to its field's type.
 * findRequiredView fails with the quoted field name if an id is missing, so the layout must
 * contain all six. unbind sets every field back to null, and after that the activity must not
 * touch them.
 */
package cn.com.belterix.sunreading.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.sunreading.R;

public class DeleteBookShelfActivity$$ViewBinder<T extends DeleteBookShelfActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'");
    target.tvCancel = finder.<TextView>castView(view, R.id.tv_cancel, "field 'tvCancel'");
    view = finder.findRequiredView(source, R.id.tv_check_all, "field 'tvCheckAll'");
    target.tvCheckAll = finder.<TextView>castView(view, R.id.tv_check_all, "field 'tvCheckAll'");
    // bottomBox, not tvDelete, is the view the activity makes clickable for deleting; tvDelete
    // only shows the count.
    view = finder.findRequiredView(source, R.id.bottom_box, "field 'bottomBox'");
    target.bottomBox = finder.<RelativeLayout>castView(view, R.id.bottom_box, "field 'bottomBox'");
    view = finder.findRequiredView(source, R.id.tv_delete, "field 'tvDelete'");
    target.tvDelete = finder.<TextView>castView(view, R.id.tv_delete, "field 'tvDelete'");
    view = finder.findRequiredView(source, R.id.top_layout, "field 'topLayout'");
    target.topLayout = finder.<RelativeLayout>castView(view, R.id.top_layout, "field 'topLayout'");
    view = finder.findRequiredView(source, R.id.view_my_bookcase, "field 'viewMyBookcase'");
    target.viewMyBookcase = finder.<GridView>castView(view, R.id.view_my_bookcase, "field 'viewMyBookcase'");
  }

  @Override public void unbind(T target) {
    target.tvCancel = null;
    target.tvCheckAll = null;
    target.bottomBox = null;
    target.tvDelete = null;
    target.topLayout = null;
    target.viewMyBookcase = null;
  }
}

/*
 * Connects the activity's view fields to the views in its layout through ButterKnife's ViewBinder
 * contract. bind looks up each required view by resource ID in the source, casts it to the field's
 * declared type and stores it on the target. unbind clears the same eleven fields, so bind must
 * have run before the activity touches any of them.
 */
package cn.com.belterix.sunreading.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.widget.RotateImageView;

public class OfflineBookReadActivity$$ViewBinder<T extends OfflineBookReadActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Reuses the single view local for every lookup. The quoted string names the field, so
   * ButterKnife's error for a missing required view says which field failed.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.widget_header_back, "field 'widgetHeaderBack'");
    // castView takes the result type from the assignment, so this field receives the header back
    // view as a RotateImageView.
    target.widgetHeaderBack = finder.castView(view, R.id.widget_header_back, "field 'widgetHeaderBack'");
    view = finder.findRequiredView(source, R.id.widget_header_title, "field 'widgetHeaderTitle'");
    target.widgetHeaderTitle = finder.castView(view, R.id.widget_header_title, "field 'widgetHeaderTitle'");
    view = finder.findRequiredView(source, R.id.iv_file_type, "field 'ivFileType'");
    target.ivFileType = finder.castView(view, R.id.iv_file_type, "field 'ivFileType'");
    view = finder.findRequiredView(source, R.id.tv_book_name, "field 'tvBookName'");
    target.tvBookName = finder.castView(view, R.id.tv_book_name, "field 'tvBookName'");
    view = finder.findRequiredView(source, R.id.tv_author, "field 'tvAuthor'");
    target.tvAuthor = finder.castView(view, R.id.tv_author, "field 'tvAuthor'");
    view = finder.findRequiredView(source, R.id.tv_book_desc, "field 'tvBookDesc'");
    target.tvBookDesc = finder.castView(view, R.id.tv_book_desc, "field 'tvBookDesc'");
    view = finder.findRequiredView(source, R.id.btn_download, "field 'btnDownload'");
    target.btnDownload = finder.castView(view, R.id.btn_download, "field 'btnDownload'");
    // The resource ID and the field name differ here (widget_download_value feeds
    // tvDownloadValue), and only the ID decides which view is found.
    view = finder.findRequiredView(source, R.id.widget_download_value, "field 'tvDownloadValue'");
    target.tvDownloadValue = finder.castView(view, R.id.widget_download_value, "field 'tvDownloadValue'");
    view = finder.findRequiredView(source, R.id.widget_download_pb, "field 'pbDownload'");
    target.pbDownload = finder.castView(view, R.id.widget_download_pb, "field 'pbDownload'");
    view = finder.findRequiredView(source, R.id.download_box, "field 'downloadBox'");
    target.downloadBox = finder.castView(view, R.id.download_box, "field 'downloadBox'");
    view = finder.findRequiredView(source, R.id.iv_cancel_down, "field 'ivCancelDown'");
    target.ivCancelDown = finder.castView(view, R.id.iv_cancel_down, "field 'ivCancelDown'");
  }

  /**
   * Nulls every field that bind set, in the same order, so the activity holds no view references
   * afterwards and any later access sees null.
   */
  @Override public void unbind(T target) {
    target.widgetHeaderBack = null;
    target.widgetHeaderTitle = null;
    target.ivFileType = null;
    target.tvBookName = null;
    target.tvAuthor = null;
    target.tvBookDesc = null;
    target.btnDownload = null;
    target.tvDownloadValue = null;
    target.pbDownload = null;
    target.downloadBox = null;
    target.ivCancelDown = null;
  }
}

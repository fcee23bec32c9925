package cn.com.belterix.sunreading.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.widget.ExpandableTextView;
import cn.com.belterix.sunreading.widget.NoScrollListView;

public class BookDetailActivity$$ViewBinder<T extends cn.com.belterix.sunreading.activity.BookDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One variable is reused for every lookup; each lookup is immediately followed by its cast.
    View view;
    view = finder.findRequiredView(source, R.id.iv_cover, "field 'ivCover'");
    target.ivCover = (ImageView) finder.castView(view, R.id.iv_cover, "field 'ivCover'");
    view = finder.findRequiredView(source, R.id.tv_category_count, "field 'tvCategoryCount'");
    target.tvCategoryCount = (TextView) finder.castView(view, R.id.tv_category_count, "field 'tvCategoryCount'");
    view = finder.findRequiredView(source, R.id.rl_category, "field 'rlCategory'");
    target.rlCategory = (RelativeLayout) finder.castView(view, R.id.rl_category, "field 'rlCategory'");
    view = finder.findRequiredView(source, R.id.tv_author, "field 'tvAuthor'");
    target.tvAuthor = (TextView) finder.castView(view, R.id.tv_author, "field 'tvAuthor'");
    view = finder.findRequiredView(source, R.id.tv_publisher, "field 'tvPublisher'");
    target.tvPublisher = (TextView) finder.castView(view, R.id.tv_publisher, "field 'tvPublisher'");
    view = finder.findRequiredView(source, R.id.tv_word_count, "field 'tvWordCount'");
    target.tvWordCount = (TextView) finder.castView(view, R.id.tv_word_count, "field 'tvWordCount'");
    view = finder.findRequiredView(source, R.id.tv_book_type, "field 'tvBookType'");
    target.tvBookType = (TextView) finder.castView(view, R.id.tv_book_type, "field 'tvBookType'");
    view = finder.findRequiredView(source, R.id.tv_book_level, "field 'tvBookLevel'");
    target.tvBookLevel = (TextView) finder.castView(view, R.id.tv_book_level, "field 'tvBookLevel'");
    // The cast must match the widget class used for this id in the layout.
    view = finder.findRequiredView(source, R.id.tv_description, "field 'tvDescription'");
    target.tvDescription = (ExpandableTextView) finder.castView(view, R.id.tv_description, "field 'tvDescription'");
    view = finder.findRequiredView(source, R.id.tv_recommended, "field 'tvRecommended'");
    target.tvRecommended = (TextView) finder.castView(view, R.id.tv_recommended, "field 'tvRecommended'");
    view = finder.findRequiredView(source, R.id.tv_shared, "field 'tvShared'");
    target.tvShared = (TextView) finder.castView(view, R.id.tv_shared, "field 'tvShared'");
    view = finder.findRequiredView(source, R.id.tv_onreading, "field 'tvOnreading'");
    target.tvOnreading = (TextView) finder.castView(view, R.id.tv_onreading, "field 'tvOnreading'");
    view = finder.findRequiredView(source, R.id.tv_book_name, "field 'tvBookName'");
    target.tvBookName = (TextView) finder.castView(view, R.id.tv_book_name, "field 'tvBookName'");
    view = finder.findRequiredView(source, R.id.tv_add_to_shelf, "field 'tvAddToShelf'");
    target.tvAddToShelf = (TextView) finder.castView(view, R.id.tv_add_to_shelf, "field 'tvAddToShelf'");
    view = finder.findRequiredView(source, R.id.ll_add_to_shelf, "field 'llAddToShelf'");
    target.llAddToShelf = (RelativeLayout) finder.castView(view, R.id.ll_add_to_shelf, "field 'llAddToShelf'");
    view = finder.findRequiredView(source, R.id.iv_add_to_shelf, "field 'ivAddToShelf'");
    target.ivAddToShelf = (ImageView) finder.castView(view, R.id.iv_add_to_shelf, "field 'ivAddToShelf'");
    view = finder.findRequiredView(source, R.id.ll_offline_download, "field 'llOfflineDownload'");
    target.llOfflineDownload = (RelativeLayout) finder.castView(view, R.id.ll_offline_download, "field 'llOfflineDownload'");
    view = finder.findRequiredView(source, R.id.ll_book_read, "field 'llBookRead'");
    target.llBookRead = (RelativeLayout) finder.castView(view, R.id.ll_book_read, "field 'llBookRead'");
    view = finder.findRequiredView(source, R.id.ll_related_container, "field 'llRelatedContainer'");
    target.llRelatedContainer = (LinearLayout) finder.castView(view, R.id.ll_related_container, "field 'llRelatedContainer'");
    view = finder.findRequiredView(source, R.id.lv_comment, "field 'lvComment'");
    target.lvComment = (NoScrollListView) finder.castView(view, R.id.lv_comment, "field 'lvComment'");
    view = finder.findRequiredView(source, R.id.tv_more_comment, "field 'tvMoreComment'");
    target.tvMoreComment = (TextView) finder.castView(view, R.id.tv_more_comment, "field 'tvMoreComment'");
    view = finder.findRequiredView(source, R.id.tv_empty_comment, "field 'tvEmptyComment'");
    target.tvEmptyComment = (TextView) finder.castView(view, R.id.tv_empty_comment, "field 'tvEmptyComment'");
  }

  @Override
  public void unbind(T target) {
    target.ivCover = null;
    target.tvCategoryCount = null;
    target.rlCategory = null;
    target.tvAuthor = null;
    target.tvPublisher = null;
    target.tvWordCount = null;
    target.tvBookType = null;
    target.tvBookLevel = null;
    target.tvDescription = null;
    target.tvRecommended = null;
    target.tvShared = null;
    target.tvOnreading = null;
    target.tvBookName = null;
    target.tvAddToShelf = null;
    target.llAddToShelf = null;
    target.ivAddToShelf = null;
    target.llOfflineDownload = null;
    target.llBookRead = null;
    target.llRelatedContainer = null;
    target.lvComment = null;
    target.tvMoreComment = null;
    target.tvEmptyComment = null;
  }
}

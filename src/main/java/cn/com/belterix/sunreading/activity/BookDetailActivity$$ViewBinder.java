/*
 * Binds the views of BookDetailActivity's layout into its annotated fields, and later clears them.
 * bind looks up each id in source through the Finder, failing if a view is absent. It then casts
 * the view to the field's declared type and stores it on the target. unbind sets the same
 * twenty-two fields back to null. bind needs the target's layout to be in place already, and each
 * id here must match both the layout and the field's @Bind annotation.
 */
package cn.com.belterix.sunreading.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.sunreading.R;

/**
 * The type bound T lets one binder serve BookDetailActivity or a subclass. It assigns the fields
 * directly, which is why the activity declares them package-private rather than private.
 */
public class BookDetailActivity$$ViewBinder<T extends cn.com.belterix.sunreading.activity.BookDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One scratch View is reused for every lookup. Each following pair of lines finds a view by id
    // and then casts it into the matching field.
    View view;
    // findRequiredView throws when the id is not found in source, and the quoted field description
    // goes into that error. A missing or renamed id therefore fails at bind time rather than later
    // as a null field.
    view = finder.findRequiredView(source, R.id.iv_cover, "field 'ivCover'");
    // castView returns the view typed to whatever it is assigned to, here ImageView. If the layout
    // uses another view class for this id, binding fails with a class cast error at this
    // assignment.
    target.ivCover = finder.castView(view, R.id.iv_cover, "field 'ivCover'");
    view = finder.findRequiredView(source, R.id.tv_category_count, "field 'tvCategoryCount'");
    target.tvCategoryCount = finder.castView(view, R.id.tv_category_count, "field 'tvCategoryCount'");
    view = finder.findRequiredView(source, R.id.rl_category, "field 'rlCategory'");
    target.rlCategory = finder.castView(view, R.id.rl_category, "field 'rlCategory'");
    view = finder.findRequiredView(source, R.id.tv_author, "field 'tvAuthor'");
    target.tvAuthor = finder.castView(view, R.id.tv_author, "field 'tvAuthor'");
    view = finder.findRequiredView(source, R.id.tv_publisher, "field 'tvPublisher'");
    target.tvPublisher = finder.castView(view, R.id.tv_publisher, "field 'tvPublisher'");
    view = finder.findRequiredView(source, R.id.tv_word_count, "field 'tvWordCount'");
    target.tvWordCount = finder.castView(view, R.id.tv_word_count, "field 'tvWordCount'");
    view = finder.findRequiredView(source, R.id.tv_book_type, "field 'tvBookType'");
    target.tvBookType = finder.castView(view, R.id.tv_book_type, "field 'tvBookType'");
    view = finder.findRequiredView(source, R.id.tv_book_level, "field 'tvBookLevel'");
    target.tvBookLevel = finder.castView(view, R.id.tv_book_level, "field 'tvBookLevel'");
    view = finder.findRequiredView(source, R.id.tv_description, "field 'tvDescription'");
    target.tvDescription = finder.castView(view, R.id.tv_description, "field 'tvDescription'");
    view = finder.findRequiredView(source, R.id.tv_recommended, "field 'tvRecommended'");
    target.tvRecommended = finder.castView(view, R.id.tv_recommended, "field 'tvRecommended'");
    view = finder.findRequiredView(source, R.id.tv_shared, "field 'tvShared'");
    target.tvShared = finder.castView(view, R.id.tv_shared, "field 'tvShared'");
    view = finder.findRequiredView(source, R.id.tv_onreading, "field 'tvOnreading'");
    target.tvOnreading = finder.castView(view, R.id.tv_onreading, "field 'tvOnreading'");
    view = finder.findRequiredView(source, R.id.tv_book_name, "field 'tvBookName'");
    target.tvBookName = finder.castView(view, R.id.tv_book_name, "field 'tvBookName'");
    view = finder.findRequiredView(source, R.id.tv_add_to_shelf, "field 'tvAddToShelf'");
    target.tvAddToShelf = finder.castView(view, R.id.tv_add_to_shelf, "field 'tvAddToShelf'");
    view = finder.findRequiredView(source, R.id.ll_add_to_shelf, "field 'llAddToShelf'");
    target.llAddToShelf = finder.castView(view, R.id.ll_add_to_shelf, "field 'llAddToShelf'");
    view = finder.findRequiredView(source, R.id.iv_add_to_shelf, "field 'ivAddToShelf'");
    target.ivAddToShelf = finder.castView(view, R.id.iv_add_to_shelf, "field 'ivAddToShelf'");
    view = finder.findRequiredView(source, R.id.ll_offline_download, "field 'llOfflineDownload'");
    target.llOfflineDownload = finder.castView(view, R.id.ll_offline_download, "field 'llOfflineDownload'");
    view = finder.findRequiredView(source, R.id.ll_book_read, "field 'llBookRead'");
    target.llBookRead = finder.castView(view, R.id.ll_book_read, "field 'llBookRead'");
    view = finder.findRequiredView(source, R.id.ll_related_container, "field 'llRelatedContainer'");
    target.llRelatedContainer = finder.castView(view, R.id.ll_related_container, "field 'llRelatedContainer'");
    view = finder.findRequiredView(source, R.id.lv_comment, "field 'lvComment'");
    target.lvComment = finder.castView(view, R.id.lv_comment, "field 'lvComment'");
    view = finder.findRequiredView(source, R.id.tv_more_comment, "field 'tvMoreComment'");
    target.tvMoreComment = finder.castView(view, R.id.tv_more_comment, "field 'tvMoreComment'");
    view = finder.findRequiredView(source, R.id.tv_empty_comment, "field 'tvEmptyComment'");
    target.tvEmptyComment = finder.castView(view, R.id.tv_empty_comment, "field 'tvEmptyComment'");
  }

  @Override
  public void unbind(T target) {
    // unbind drops every reference taken in bind, field for field in the same order, so the
    // activity no longer holds its views. Any code that reads these fields after unbind gets null.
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

/*
 * Binds the reading screen's twenty layout views to the matching package-private fields of
 * BookReadDetailActivity, and clears the same fields again. bind looks up each id in the given
 * source and casts it to the field's declared type. unbind drops every reference so the activity
 * no longer holds its views.
 */
package cn.com.belterix.sunreading.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.sunreading.R;

/**
 * The generic bound lets bind and unbind assign fields on BookReadDetailActivity or any subclass
 * without a cast at the call site.
 */
public class BookReadDetailActivity$$ViewBinder<T extends cn.com.belterix.sunreading.activity.BookReadDetailActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Pairs each view id with its field in a fixed order. Any id absent from the inflated layout
   * makes findRequiredView fail, and the quoted description names the field in that error.
   * Renaming a field or a layout id therefore needs both strings and the assignment changed
   * together.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same local view is reused for each lookup; only the typed cast result is stored on the
    // target.
    view = finder.findRequiredView(source, R.id.rl_top_box, "field 'rlTopBox'");
    target.rlTopBox = finder.castView(view, R.id.rl_top_box, "field 'rlTopBox'");
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = finder.castView(view, R.id.root, "field 'root'");
    view = finder.findRequiredView(source, R.id.tv_close, "field 'tvClose'");
    target.tvClose = finder.castView(view, R.id.tv_close, "field 'tvClose'");
    view = finder.findRequiredView(source, R.id.tv_share, "field 'tvShare'");
    target.tvShare = finder.castView(view, R.id.tv_share, "field 'tvShare'");
    view = finder.findRequiredView(source, R.id.tv_category, "field 'tvCategory'");
    target.tvCategory = finder.castView(view, R.id.tv_category, "field 'tvCategory'");
    view = finder.findRequiredView(source, R.id.tv_note, "field 'tvNote'");
    target.tvNote = finder.castView(view, R.id.tv_note, "field 'tvNote'");
    view = finder.findRequiredView(source, R.id.tv_collect, "field 'tvCollect'");
    target.tvCollect = finder.castView(view, R.id.tv_collect, "field 'tvCollect'");
    view = finder.findRequiredView(source, R.id.tv_feel, "field 'tvFeel'");
    target.tvFeel = finder.castView(view, R.id.tv_feel, "field 'tvFeel'");
    // The pager id binds to mPager, whose declared type is HackyViewPager, so castView must yield
    // that class.
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = finder.castView(view, R.id.pager, "field 'mPager'");
    view = finder.findRequiredView(source, R.id.tv_book_name, "field 'tvBookName'");
    target.tvBookName = finder.castView(view, R.id.tv_book_name, "field 'tvBookName'");
    view = finder.findRequiredView(source, R.id.tv_current_page_number, "field 'tvCurrentPageNumber'");
    target.tvCurrentPageNumber = finder.castView(view, R.id.tv_current_page_number, "field 'tvCurrentPageNumber'");
    view = finder.findRequiredView(source, R.id.header_back, "field 'headerBack'");
    target.headerBack = finder.castView(view, R.id.header_back, "field 'headerBack'");
    view = finder.findRequiredView(source, R.id.header_share, "field 'headerShare'");
    target.headerShare = finder.castView(view, R.id.header_share, "field 'headerShare'");
    view = finder.findRequiredView(source, R.id.ll_to_index, "field 'llToIndex'");
    target.llToIndex = finder.castView(view, R.id.ll_to_index, "field 'llToIndex'");
    view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.llBack = finder.castView(view, R.id.ll_back, "field 'llBack'");
    view = finder.findRequiredView(source, R.id.read_done_box, "field 'readDoneBox'");
    target.readDoneBox = finder.castView(view, R.id.read_done_box, "field 'readDoneBox'");
    view = finder.findRequiredView(source, R.id.iv_font_size, "field 'ivFontSize'");
    target.ivFontSize = finder.castView(view, R.id.iv_font_size, "field 'ivFontSize'");
    view = finder.findRequiredView(source, R.id.iv_brite, "field 'ivBrite'");
    target.ivBrite = finder.castView(view, R.id.iv_brite, "field 'ivBrite'");
    view = finder.findRequiredView(source, R.id.iv_bg_color, "field 'ivBgColor'");
    target.ivBgColor = finder.castView(view, R.id.iv_bg_color, "field 'ivBgColor'");
    view = finder.findRequiredView(source, R.id.iv_category, "field 'ivCategory'");
    target.ivCategory = finder.castView(view, R.id.iv_category, "field 'ivCategory'");
  }

  /**
   * Sets exactly the twenty fields that bind assigned back to null; any field added to bind needs
   * a matching line here.
   */
  @Override public void unbind(T target) {
    target.rlTopBox = null;
    target.root = null;
    target.tvClose = null;
    target.tvShare = null;
    target.tvCategory = null;
    target.tvNote = null;
    target.tvCollect = null;
    target.tvFeel = null;
    target.mPager = null;
    target.tvBookName = null;
    target.tvCurrentPageNumber = null;
    target.headerBack = null;
    target.headerShare = null;
    target.llToIndex = null;
    target.llBack = null;
    target.readDoneBox = null;
    target.ivFontSize = null;
    target.ivBrite = null;
    target.ivBgColor = null;
    target.ivCategory = null;
  }
}

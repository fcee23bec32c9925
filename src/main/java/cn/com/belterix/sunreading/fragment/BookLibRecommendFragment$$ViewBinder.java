/*
 * Connects the sixteen view fields of BookLibRecommendFragment to views found by id, and releases
 * them again. bind looks up each id in source through the ButterKnife Finder, which fails with an
 * error naming the field when an id is missing. It then casts the view to the field's declared
 * type and stores it on the target, and unbind clears the same sixteen fields to null. The fields
 * form four groups of four, one group per section: a title TextView, a "more" TextView, a
 * LinearLayout container and a RelativeLayout wrapper.
 */
package cn.com.belterix.sunreading.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.com.belterix.sunreading.R;

public class BookLibRecommendFragment$$ViewBinder<T extends BookLibRecommendFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * The single local view is reused for every lookup, so each find must be followed by its cast
   * before the next find overwrites it. The quoted string is only the field description that the
   * Finder puts into its error text when the id or the cast fails.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_subject, "field 'tvSubject'");
    target.tvSubject = finder.castView(view, R.id.tv_subject, "field 'tvSubject'");
    view = finder.findRequiredView(source, R.id.tv_subject_more, "field 'tvSubjectMore'");
    target.tvSubjectMore = finder.castView(view, R.id.tv_subject_more, "field 'tvSubjectMore'");
    // The container fields are the LinearLayouts that the fragment's task listeners append book
    // item views to, so they must resolve before any task succeeds.
    view = finder.findRequiredView(source, R.id.ll_subject_container, "field 'llSubjectContainer'");
    target.llSubjectContainer = finder.castView(view, R.id.ll_subject_container, "field 'llSubjectContainer'");
    view = finder.findRequiredView(source, R.id.ll_subject, "field 'llSubject'");
    target.llSubject = finder.castView(view, R.id.ll_subject, "field 'llSubject'");
    view = finder.findRequiredView(source, R.id.tv_recommend, "field 'tvRecommend'");
    target.tvRecommend = finder.castView(view, R.id.tv_recommend, "field 'tvRecommend'");
    view = finder.findRequiredView(source, R.id.tv_recommend_more, "field 'tvRecommendMore'");
    target.tvRecommendMore = finder.castView(view, R.id.tv_recommend_more, "field 'tvRecommendMore'");
    view = finder.findRequiredView(source, R.id.ll_recommend_container, "field 'llRecommendContainer'");
    target.llRecommendContainer = finder.castView(view, R.id.ll_recommend_container, "field 'llRecommendContainer'");
    view = finder.findRequiredView(source, R.id.ll_recommend, "field 'llRecommend'");
    target.llRecommend = finder.castView(view, R.id.ll_recommend, "field 'llRecommend'");
    view = finder.findRequiredView(source, R.id.tv_share, "field 'tvShare'");
    target.tvShare = finder.castView(view, R.id.tv_share, "field 'tvShare'");
    view = finder.findRequiredView(source, R.id.tv_share_more, "field 'tvShareMore'");
    target.tvShareMore = finder.castView(view, R.id.tv_share_more, "field 'tvShareMore'");
    view = finder.findRequiredView(source, R.id.ll_share_container, "field 'llShareContainer'");
    target.llShareContainer = finder.castView(view, R.id.ll_share_container, "field 'llShareContainer'");
    view = finder.findRequiredView(source, R.id.ll_share, "field 'llShare'");
    target.llShare = finder.castView(view, R.id.ll_share, "field 'llShare'");
    view = finder.findRequiredView(source, R.id.tv_reading, "field 'tvReading'");
    target.tvReading = finder.castView(view, R.id.tv_reading, "field 'tvReading'");
    view = finder.findRequiredView(source, R.id.tv_reading_more, "field 'tvReadingMore'");
    target.tvReadingMore = finder.castView(view, R.id.tv_reading_more, "field 'tvReadingMore'");
    view = finder.findRequiredView(source, R.id.ll_reading_container, "field 'llReadingContainer'");
    target.llReadingContainer = finder.castView(view, R.id.ll_reading_container, "field 'llReadingContainer'");
    view = finder.findRequiredView(source, R.id.ll_reading, "field 'llReading'");
    target.llReading = finder.castView(view, R.id.ll_reading, "field 'llReading'");
  }

  /**
   * Sets every field that bind assigned back to null so the fragment drops its references to the
   * old view tree. Any field added to bind needs a matching line here, or it keeps pointing at a
   * detached view.
   */
  @Override public void unbind(T target) {
    target.tvSubject = null;
    target.tvSubjectMore = null;
    target.llSubjectContainer = null;
    target.llSubject = null;
    target.tvRecommend = null;
    target.tvRecommendMore = null;
    target.llRecommendContainer = null;
    target.llRecommend = null;
    target.tvShare = null;
    target.tvShareMore = null;
    target.llShareContainer = null;
    target.llShare = null;
    target.tvReading = null;
    target.tvReadingMore = null;
    target.llReadingContainer = null;
    target.llReading = null;
  }
}

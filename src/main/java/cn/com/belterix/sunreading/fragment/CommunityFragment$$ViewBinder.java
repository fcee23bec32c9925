/*
 * Connects the nine views a CommunityFragment needs by looking each one up by resource id in the
 * given source: four LinearLayouts, the detail list, the empty view and three TextViews. Unbind
 * sets the same nine fields back to null.
 */
package cn.com.belterix.sunreading.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.sunreading.R;

public class CommunityFragment$$ViewBinder<T extends CommunityFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is required, and the finder gets a description of the field so it can name
        // the one that is absent instead of leaving it null.
        view = finder.findRequiredView(source, R.id.ll_rank_list, "field 'llRankList'");
        // castView converts the found View to the field's declared type, so a layout element of
        // another type fails here rather than at first use.
        target.llRankList = finder.castView(view, R.id.ll_rank_list, "field 'llRankList'");
        view = finder.findRequiredView(source, R.id.ll_growth_forest, "field 'llGrowthForest'");
        target.llGrowthForest = finder.castView(view, R.id.ll_growth_forest, "field 'llGrowthForest'");
        view = finder.findRequiredView(source, R.id.ll_teacher_recommend, "field 'llTeacherRecommend'");
        target.llTeacherRecommend = finder.castView(view, R.id.ll_teacher_recommend, "field 'llTeacherRecommend'");
        view = finder.findRequiredView(source, R.id.ll_student_share, "field 'llStudentShare'");
        target.llStudentShare = finder.castView(view, R.id.ll_student_share, "field 'llStudentShare'");
        view = finder.findRequiredView(source, R.id.lv_detail, "field 'lvDetail'");
        target.lvDetail = finder.castView(view, R.id.lv_detail, "field 'lvDetail'");

        view = finder.findRequiredView(source, R.id.empty_view, "field 'emptyView'");
        // emptyView is declared as a plain View, so no cast is needed.
        target.emptyView = view;

        view = finder.findRequiredView(source, R.id.tv_new_recommend, "field 'tvNewRecommend'");
        target.tvNewRecommend = finder.castView(view, R.id.tv_new_recommend, "field 'tvNewRecommend'");
        view = finder.findRequiredView(source, R.id.tv_book_comments, "field 'tvBookComments'");
        target.tvBookComments = finder.castView(view, R.id.tv_book_comments, "field 'tvBookComments'");
        view = finder.findRequiredView(source, R.id.tv_book_reaction, "field 'tvBookReaction'");
        target.tvBookReaction = finder.castView(view, R.id.tv_book_reaction, "field 'tvBookReaction'");
    }

    @Override
    public void unbind(T target) {
        // Clearing every field lets the destroyed view tree be collected, and any later use of a
        // field meets null rather than a stale view.
        target.llRankList = null;
        target.llGrowthForest = null;
        target.llTeacherRecommend = null;
        target.llStudentShare = null;
        target.lvDetail = null;
        target.emptyView = null;
        
        target.tvNewRecommend = null;
        target.tvBookComments = null;
        target.tvBookReaction = null;
    }
}

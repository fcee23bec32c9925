/*
 * Finds each view MainActivity binds by resource id in the source: the fragment container, the
 * four footer tabs and the three download widgets. It casts each one to its field type and assigns
 * it, and unbind clears them all. Every lookup is required, so a layout lacking one of these ids
 * fails at bind time instead of leaving a field null.
 */
package cn.com.belterix.sunreading.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.com.belterix.sunreading.R;

public class MainActivity$$ViewBinder<T extends cn.com.belterix.sunreading.activity.MainActivity> implements ButterKnife.ViewBinder<T> {


    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.ll_container, "field 'llContainer'");
        target.llContainer = finder.castView(view, R.id.ll_container, "field 'llContainer'");
        view = finder.findRequiredView(source, R.id.ll_footer_my_books, "field 'llFooterMyBooks'");
        target.llFooterMyBooks = finder.castView(view, R.id.ll_footer_my_books, "field 'llFooterMyBooks'");
        view = finder.findRequiredView(source, R.id.ll_footer_books_lib, "field 'llFooterBooksLib'");
        target.llFooterBooksLib = finder.castView(view, R.id.ll_footer_books_lib, "field 'llFooterBooksLib'");
        view = finder.findRequiredView(source, R.id.ll_footer_community, "field 'llFooterCommunity'");
        target.llFooterCommunity = finder.castView(view, R.id.ll_footer_community, "field 'llFooterCommunity'");
        view = finder.findRequiredView(source, R.id.ll_footer_me_view, "field 'llFooterMeView'");
        target.llFooterMeView = finder.castView(view, R.id.ll_footer_me_view, "field 'llFooterMeView'");
        // vDownload is a plain View field, so the found view is assigned without a cast.
        view = finder.findRequiredView(source, R.id.widget_download, "field 'vDownload'");
        target.vDownload = view;
        view = finder.findRequiredView(source, R.id.widget_download_value, "field 'tvDownloadValue'");
        target.tvDownloadValue = finder.castView(view, R.id.widget_download_value, "field 'tvDownloadValue'");
        view = finder.findRequiredView(source, R.id.widget_download_pb, "field 'pbDownload'");
        target.pbDownload = finder.castView(view, R.id.widget_download_pb, "field 'pbDownload'");
    }

    /**
     * Releases all eight views set in bind so the activity stops referencing them after unbinding.
     */
    @Override public void unbind(T target) {
        target.llContainer = null;
        target.llFooterMyBooks = null;
        target.llFooterBooksLib = null;
        target.llFooterCommunity = null;
        target.llFooterMeView = null;
        target.vDownload = null;
        target.tvDownloadValue = null;
        target.pbDownload = null;
    }
}

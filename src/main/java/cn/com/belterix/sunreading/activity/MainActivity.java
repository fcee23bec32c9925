/*
 * Hosts four tabs in one container and switches among them from a bottom bar of four selectable
 * footers. The book case tab is placed first with a replace transaction. The other tabs are
 * created and added the first time their footer is clicked; later switches only hide the current
 * fragment and show the chosen one, so each tab keeps its state. When AppContext reports an
 * update, a VersionManager drives a download view, and the back key opens its cancel dialog while
 * that view is visible.
 */
package cn.com.belterix.sunreading.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.BaseActivity;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.fragment.BookLibraryFragment;
import cn.com.belterix.sunreading.fragment.CommunityFragment;
import cn.com.belterix.sunreading.fragment.MeFragment;
import cn.com.belterix.sunreading.fragment.MyBookCaseFragment;
import cn.com.belterix.sunreading.utils.VersionManager;

public class MainActivity extends BaseActivity implements View.OnClickListener{

    @Bind(R.id.ll_container)
    LinearLayout llContainer;
    @Bind(R.id.ll_footer_my_books)
    LinearLayout llFooterMyBooks;
    @Bind(R.id.ll_footer_books_lib)
    LinearLayout llFooterBooksLib;
    @Bind(R.id.ll_footer_community)
    LinearLayout llFooterCommunity;
    @Bind(R.id.ll_footer_me_view)
    LinearLayout llFooterMeView;

    private Fragment myBooksCaseFragment;
    private Fragment booksLibraryFragment;
    private Fragment communityFragment;
    private Fragment meViewFragment;
    /**
     * The fragment currently visible in ll_container; switchContent hides it before showing the
     * next one.
     */
    private Fragment mContent;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private VersionManager vm;
    private Activity ctx;

    @Bind(R.id.widget_download)
    View vDownload;
    @Bind(R.id.widget_download_value)
    TextView tvDownloadValue;
    @Bind(R.id.widget_download_pb)
    ProgressBar pbDownload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();

        // Runs only when an update was flagged: the singleton is bound to the download widgets and
        // checks for updates without showing a version toast.
        if (AppContext.isUpdateExist) {
            if (null == vm)
                vm = VersionManager.getInstance();
            vm.intiDownloadView(vDownload, tvDownloadValue, pbDownload);
            vm.initDownloadData(ctx);
            vm.setShowVersionToast(false);
            vm.checkUpdate();
        }

        initViews();
        // Uses replace for the first tab, so the container starts with the book case alone, and
        // that footer is marked selected.
        transaction = fragmentManager.beginTransaction();
        myBooksCaseFragment = new MyBookCaseFragment();
        transaction.replace(R.id.ll_container, myBooksCaseFragment);
        mContent = myBooksCaseFragment;
        transaction.commit();
        llFooterMyBooks.setSelected(true);
    }


    private void initViews() {
        llFooterMyBooks.setOnClickListener(this);
        llFooterBooksLib.setOnClickListener(this);
        llFooterCommunity.setOnClickListener(this);
        llFooterMeView.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Clears all four footer selections first, so only the clicked footer stays selected.
        resetFragment();
        switch (view.getId()) {
            case R.id.ll_footer_my_books:
                if (myBooksCaseFragment == null) {
                    myBooksCaseFragment = new MyBookCaseFragment();
                }
                // The book case fragment has onResume called directly each time its footer is
                // clicked, even when it is already shown; the other tabs get no such call.
                myBooksCaseFragment.onResume();
                switchContent(myBooksCaseFragment);
                llFooterMyBooks.setSelected(true);
                break;
            case R.id.ll_footer_books_lib:
                if (booksLibraryFragment == null) {
                    booksLibraryFragment = new BookLibraryFragment();
                }
                switchContent(booksLibraryFragment);
                llFooterBooksLib.setSelected(true);
                break;
            case R.id.ll_footer_community:
                if (communityFragment == null) {
                    communityFragment = new CommunityFragment();
                }
                switchContent(communityFragment);
                llFooterCommunity.setSelected(true);
                break;
            case R.id.ll_footer_me_view:
                if (meViewFragment == null) {
                    meViewFragment = new MeFragment();
                }

                switchContent(meViewFragment);
                llFooterMeView.setSelected(true);
                break;
            default: break;
        }
    }

    private void resetFragment() {
        llFooterMeView.setSelected(false);
        llFooterCommunity.setSelected(false);
        llFooterBooksLib.setSelected(false);
        llFooterMyBooks.setSelected(false);
    }

    /**
     * Does nothing when the target is already visible. Otherwise the current fragment is hidden,
     * and the target is added on first use or shown if already added, in one commit per switch.
     */
    public void switchContent(Fragment to) {
        if (mContent != to) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) {
                transaction.hide(mContent).add(R.id.ll_container, to).commit();
            } else {
                transaction.hide(mContent).show(to).commit();
            }
            mContent = to;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // While the download view is shown, back opens the cancel dialog and is consumed. vm is
        // set only when an update was flagged, so without one the key falls through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && vm != null && vDownload.isShown()) {
            vm.showCancelDialog();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

}

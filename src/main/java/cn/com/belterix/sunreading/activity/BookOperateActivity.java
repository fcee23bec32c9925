/*
 * Book screen with four tabs (category, notes, collection, feelings) over a ViewPager that has one
 * fragment per tab. Tapping a tab moves the pager, and swiping the pager selects the matching tab;
 * both go through resetText, so only one tab is selected at a time. The book ID, image flag and
 * maximum read count come from the launching intent and are passed only to the category fragment.
 */
package cn.com.belterix.sunreading.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.com.belterix.sunreading.BaseActivity;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.adapter.ViewpagerFragmentAdapter;
import cn.com.belterix.sunreading.fragment.BookCategoryFragment;
import cn.com.belterix.sunreading.fragment.BookCollectFragment;
import cn.com.belterix.sunreading.fragment.BookFeelFragment;
import cn.com.belterix.sunreading.fragment.BookNoteFragment;

import java.util.ArrayList;
import java.util.List;

public class BookOperateActivity extends BaseActivity implements View.OnClickListener {


    /**
     * The book ID, isImage and maxReadCount are read from the intent extras and passed on
     * unchanged to BookCategoryFragment.
     */
    private String bookId;

    private Context context;
    @Bind(R.id.header_back)
    ImageView headerBack;
    @Bind(R.id.tv_category)
    TextView tvCategory;
    @Bind(R.id.tv_note)
    TextView tvNote;
    @Bind(R.id.tv_collect)
    TextView tvCollect;
    @Bind(R.id.tv_feel)
    TextView tvFeel;
    @Bind(R.id.viewpager)
    ViewPager viewPager;

    private ViewpagerFragmentAdapter adapter;
    private List<Fragment> datas;
    BookCategoryFragment bookCategoryFragment;
    private int maxReadCount;

    private boolean isImage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_operate);
        this.context = this;
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        // finish() does not stop onCreate, so without extras the setup below still runs, with
        // bookId null, isImage false and maxReadCount 0.
        if (bundle != null) {
            bookId = bundle.getString("bookId");
            isImage = bundle.getBoolean("isImage");
            maxReadCount = bundle.getInt("key_max_read_count");
        } else {
            finish();
        }
        // Fragments must exist before the adapter is built, and click listeners need the views
        // that ButterKnife bound above.
        initDatas();
        initViews();
        adapter = new ViewpagerFragmentAdapter(getSupportFragmentManager(), datas);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A swipe to another page selects that page's tab, as a tap on it does.
                resetText();
                // The array order matches the page positions 0 to 3 in datas and the indices used
                // in onClick.
                new TextView[]{tvCategory, tvNote, tvCollect, tvFeel}[position].setSelected(true);
            }
        });
        // Opens on the category page, with its tab shown as selected.
        viewPager.setCurrentItem(0);
        tvCategory.setSelected(true);
    }


    private void initViews() {
        headerBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvCategory.setOnClickListener(this);
        tvNote.setOnClickListener(this);
        tvCollect.setOnClickListener(this);
        tvFeel.setOnClickListener(this);
    }

    /**
     * Clears the selected state of all four tabs so that the caller can then select exactly one.
     */
    private void resetText() {
        tvCategory.setSelected(false);
        tvNote.setSelected(false);
        tvCollect.setSelected(false);
        tvFeel.setSelected(false);
    }

    /**
     * Only the category fragment receives the arguments bundle; the other three are created
     * without arguments.
     */
    private void initDatas() {
        datas = new ArrayList<Fragment>();
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        bundle.putBoolean("isImage", isImage);
        bundle.putInt("key_max_read_count", maxReadCount);
        bookCategoryFragment = new BookCategoryFragment();
        bookCategoryFragment.setArguments(bundle);
        datas.add(bookCategoryFragment);
        // One page for each tab, in the tabs' order.
        datas.add(new BookNoteFragment());
        datas.add(new BookCollectFragment());
        datas.add(new BookFeelFragment());
    }


    /**
     * Deselects all tabs, then selects the tapped one and shows its page. If the page changes,
     * onPageSelected also runs and selects the same tab again.
     */
    @Override
    public void onClick(View view) {
        resetText();
        switch (view.getId()) {

            case R.id.tv_category:
                viewPager.setCurrentItem(0);
                tvCategory.setSelected(true);
                break;
            case R.id.tv_note:
                viewPager.setCurrentItem(1);
                tvNote.setSelected(true);
                break;
            case R.id.tv_collect:
                viewPager.setCurrentItem(2);
                tvCollect.setSelected(true);
                break;
            case R.id.tv_feel:
                viewPager.setCurrentItem(3);
                tvFeel.setSelected(true);
                break;
            default:
                break;
        }
    }
}

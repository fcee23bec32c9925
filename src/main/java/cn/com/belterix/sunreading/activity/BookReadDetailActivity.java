/*
 * Shows a book stored as numbered PNG page images in a swipeable pager, or hands any other book
 * format to PageReadActivity. onCreate reads bookId, bookName and isSelfCollected from the intent
 * and calls getDetail. Its result fills pageItems, which NoticePagerAdapter turns into one
 * BookReadInfoFragment per page, and only after that does it attach MyOnPageChangeListener. That
 * listener keeps currpage, maxReadCount and the page label current, reports progress through
 * statisticalReading and readDone, and raises the end-of-book box. Leaving either asks whether to
 * add the book to the shelf or, for a collected book, first reports the current 1-based page.
 */
package cn.com.belterix.sunreading.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.EdgeEffectCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.BaseActivity;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.api.BookImpl;
import cn.com.belterix.sunreading.bean.AddBookshelf;
import cn.com.belterix.sunreading.bean.BookReadInfoResult;
import cn.com.belterix.sunreading.bean.CategoryModel;
import cn.com.belterix.sunreading.event.BaseEvent;
import cn.com.belterix.sunreading.event.EventConfig;
import cn.com.belterix.sunreading.fragment.BookReadInfoFragment;
import cn.com.belterix.sunreading.task.GetCatagoryTask;
import cn.com.belterix.sunreading.utils.BrightnessUtils;
import cn.com.belterix.sunreading.utils.CollectionUtils;
import cn.com.belterix.sunreading.utils.PhoneUtils;
import cn.com.belterix.sunreading.utils.SharedPreferenceUtils;
import cn.com.belterix.sunreading.utils.StringUtils;
import cn.com.belterix.sunreading.utils.task.BaseTask;
import cn.com.belterix.sunreading.utils.task.HttpException;
import cn.com.belterix.sunreading.widget.CatagoryPopuWindow;
import cn.com.belterix.sunreading.widget.ChangeScreenLightWindow;
import cn.com.belterix.sunreading.widget.FoxConfirmDialog;
import cn.com.belterix.sunreading.widget.FoxToast;
import cn.com.belterix.sunreading.widget.LoadingDialog;
import cn.com.belterix.sunreading.widget.RotateImageView;
import cn.com.belterix.sunreading.widget.photoview.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 图片类型书籍阅读详情
 */
public class BookReadDetailActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.rl_top_box)
    RelativeLayout rlTopBox;
    @Bind(R.id.root)
    RelativeLayout root;
    @Bind(R.id.tv_close)
    TextView tvClose;
    @Bind(R.id.tv_share)
    TextView tvShare;
    @Bind(R.id.tv_category)
    TextView tvCategory;
    @Bind(R.id.tv_note)
    TextView tvNote;
    @Bind(R.id.tv_collect)
    TextView tvCollect;
    @Bind(R.id.tv_feel)
    TextView tvFeel;
    @Bind(R.id.pager)
    HackyViewPager mPager;
    @Bind(R.id.tv_book_name)
    TextView tvBookName;
    @Bind(R.id.tv_current_page_number)
    TextView tvCurrentPageNumber;
    @Bind(R.id.header_back)
    RotateImageView headerBack;
    @Bind(R.id.header_share)
    RotateImageView headerShare;
    @Bind(R.id.ll_to_index)
    RelativeLayout llToIndex;
    @Bind(R.id.ll_back)
    RelativeLayout llBack;
    @Bind(R.id.read_done_box)
    RelativeLayout readDoneBox;
    @Bind(R.id.iv_font_size)
    RotateImageView ivFontSize;
    @Bind(R.id.iv_brite)
    RotateImageView ivBrite;
    @Bind(R.id.iv_bg_color)
    RotateImageView ivBgColor;
    @Bind(R.id.iv_category)
    RotateImageView ivCategory;

    private FoxConfirmDialog authorizedDialog;
    private BaseTask<Void, BookReadInfoResult> getDetailTask;
    private String bookId;
    private String bookName;
    private String bookCover;
    private Activity context;
    private FoxConfirmDialog dialog;
    private BaseTask<Void, AddBookshelf> addBookshelfTask;
    private boolean isSelfCollected;
    private String resourcePrefix;
    /**
     * Number of page images the server reports; the last page's zero-based index is this minus
     * one.
     */
    private int totalPageCount;
    /**
     * Not used for paging here; it is only sent to the server when readDone reports the book as
     * finished.
     */
    private int totalWordCount;
    /**
     * Highest 1-based page reached so far, seeded from the server and raised by onPageScrolled;
     * catalog entries starting beyond it cannot be jumped to.
     */
    private int maxReadCount = 0;
    /**
     * Taken from the detail result; it picks which page count ends the book and whether the end
     * shows the authorization dialog or the read-done box.
     */
    private boolean bookAuthorized = true;
    private SharedPreferenceUtils sharedPreferenceUtils;
    private BaseTask<Void, Boolean> statisticalReadingTask;
    private BaseTask<Void, Boolean> readDoneTask;
    /**
     * Number of pages actually loaded into the pager, and the end limit used when bookAuthorized
     * is false.
     */
    private int unAuthCanReadCount;
    /**
     * Cached after the first successful catalog fetch, so later catalog clicks reuse it instead of
     * requesting again.
     */
    private List<CategoryModel> categoryList = new ArrayList<>();

    /**
     * One entry per page; only pageUrl is filled in, and NoticePagerAdapter sizes the pager from
     * this list.
     */
    ArrayList<BookReadInfoResult> pageItems = new ArrayList<>();
    LoadingDialog dialogLoading;
    NoticePagerAdapter mAdapter;
    /**
     * Set by onPageSelected when the selected page is the last readable one; onPageScrolled reads
     * it to detect pulling past the end.
     */
    private boolean isLastPage = false;
    /**
     * True only while the user's finger is dragging the pager.
     */
    private boolean isDragPage = false;
    private boolean canJumpPage = true;
    private EdgeEffectCompat leftEdge;
    private EdgeEffectCompat rightEdge;
    /**
     * Zero-based index of the page on screen; every server report and label uses currpage + 1.
     */
    private int currpage = 0;
    /**
     * True while the catalog popup is open, so taps on the page do not toggle the top box
     * underneath it.
     */
    private boolean isEditModel = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a fully transparent tint and no extra padding so the pages can run under the status
        // bar.
        setbDark(true);
        hasPadding = false;
        setTintColor(Color.parseColor("#00000000"));
        if (PhoneUtils.checkDeviceHasNavigationBar(this)) {
            // On devices with an on-screen navigation bar it is hidden before the layout is set;
            // root then fits system windows below so its content is not covered.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        setContentView(R.layout.activity_book_read_detail);
        context = this;
        if (PhoneUtils.checkDeviceHasNavigationBar(this)) {
            root.setFitsSystemWindows(true);
        }
        // Registration is paired with the unregister in onDestroy; it lets onEventReceive get the
        // catalog jump event.
        EventBus.getDefault().register(this);
        sharedPreferenceUtils = AppContext.getSharedPreferenceUtils();
        hideSystemUI();
        Bundle bundle = getIntent().getExtras();
        // Without extras the screen closes at once, because there is no bookId to load.
        if (bundle != null) {
            bookId = bundle.getString("bookId");
            bookName = bundle.getString("bookName");
            isSelfCollected = bundle.getBoolean("isSelfCollected");
        } else {
            finish();
        }
        // The request starts before the adapter is created below; its success handler calls
        // mAdapter.notifyDataSetChanged, so the adapter must be in place before that handler runs.
        getDetail();
        /*复写了设备的亮度,初始化*/
        int saveBrightness = sharedPreferenceUtils.getInt("key_read_screen_brite");
        // Only a positive stored brightness is applied, so a user who never moved the slider keeps
        // the current window brightness.
        if (saveBrightness > 0) {
            BrightnessUtils.setCurWindowBrightness(context, saveBrightness);
        }
        initView();

        // pageItems is still empty here, so the pager shows nothing until the detail result adds
        // the pages.
        mAdapter = new NoticePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mAdapter);
    }

    /**
     * Toggles the top box the same way a tap does, and ignores the request while the catalog popup
     * is open.
     */
    public void show() {
        if (!isEditModel) {
            showOperateBox();
        }
    }

    /**
     * Every control shares this activity as its click listener; onClick tells them apart by view
     * id.
     */
    private void initView() {
        tvBookName.setText(bookName);
        tvClose.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvCategory.setOnClickListener(this);
        tvNote.setOnClickListener(this);
        tvCollect.setOnClickListener(this);
        tvFeel.setOnClickListener(this);
        headerBack.setOnClickListener(this);
        headerShare.setOnClickListener(this);
        ivCategory.setOnClickListener(this);
        ivFontSize.setOnClickListener(this);
        ivBgColor.setOnClickListener(this);
        ivBrite.setOnClickListener(this);
        llToIndex.setOnClickListener(this);
        llBack.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Books not on the shelf get the add-to-shelf question. Collected books report the
            // 1-based page, ask the bookshelf to refresh, and close.
            case R.id.header_back:
                if (!isSelfCollected) {
                    showExitDialog();
                } else {
                    statisticalReading(bookId, currpage + 1);
                    EventBus.getDefault().post(new BaseEvent(EventConfig.READ_EXIT_REFRESH_BOOKSHELF));
                    finish();
                }
                break;
            // Closes without reporting progress or asking about the shelf.
            case R.id.tv_close:
                finish();
                break;
            case R.id.header_share:
                //分享
                Intent intent = new Intent(context, BookShareActivity.class);
                intent.putExtra("bookId", bookId);
                startActivity(intent);
                break;
            // The first click fetches the catalog, which opens the window when it arrives; later
            // clicks open the cached list directly.
            case R.id.iv_category:
                if (CollectionUtils.isEmpty(categoryList)) {
                    getCatagory();
                } else {
                    showCatagoryWindow(categoryList);
                }
                break;
            // Font size and background color are not supported for image pages, so these buttons
            // only show a notice.
            case R.id.iv_font_size:
                FoxToast.showException(context, "暂不支持此功能", Toast.LENGTH_SHORT);
                break;
            case R.id.iv_brite:
                showScreenBrightnessWindow();
                break;
            case R.id.iv_bg_color:
                FoxToast.showException(context, "暂不支持此功能", Toast.LENGTH_SHORT);
                break;
            // Hides the end-of-book box and jumps to the first page without a scroll animation.
            case R.id.ll_to_index:
                readDoneBox.setVisibility(View.GONE);
                mPager.setCurrentItem(0, false);
                break;
            case R.id.ll_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the catalog popup with the book name, cover and current page label. isEditModel stays
     * true until the popup's dismiss listener clears it.
     */
    private void showCatagoryWindow(List<CategoryModel> categories) {
        isEditModel = true;
        final CatagoryPopuWindow window = new CatagoryPopuWindow(context, categories);
        window.setBookInfo(bookName, bookCover, tvCurrentPageNumber.getText().toString());
        window.setListener(new CatagoryPopuWindow.Listener() {
            @Override
            public void onBookDetailClick(View view) {
                Intent intentDetail = new Intent(context, BookDetailActivity.class);
                intentDetail.putExtra("bookId", bookId);
                startActivity(intentDetail);
            }

            @Override
            public void onCatagoryItemClick(CategoryModel model, int position) {
                // A chapter can be opened only if its start page has already been reached. With
                // maxReadCount 12, an entry starting at 10 jumps, while one starting at 15 shows
                // the toast. The jump is posted as an event, so onEventReceive moves the pager.
                if (model.getFrom() <= maxReadCount) {
                    EventBus.getDefault().post(new BaseEvent(EventConfig.UPDATE_PROGRESS_BY_CATAGORY, categoryList.get(position).getFrom()));
                    window.dismissWindow();
                } else {
                    FoxToast.showToast(context, "还没读完，不能跳页哦~", Toast.LENGTH_SHORT);
                }
            }
        });
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                isEditModel = false;
            }
        });
        window.showWindow(getWindow().getDecorView());
    }

    /**
     * Opens the slider at the saved brightness. Each move is applied to the window at once, but
     * the value is stored only when the slider is released, and onCreate reapplies that stored
     * value next time.
     */
    private void showScreenBrightnessWindow() {
        int curBrightness = sharedPreferenceUtils.getInt("key_read_screen_brite");
        ChangeScreenLightWindow window = new ChangeScreenLightWindow(context, curBrightness);
        window.setListener(new ChangeScreenLightWindow.Listener() {

            @Override
            public void onProgressChange(int progress, float progressFloat) {
                BrightnessUtils.setCurWindowBrightness(context, progress);
            }

            @Override
            public void onProgressEnd(int progress, float progressFloat) {
                sharedPreferenceUtils.put("key_read_screen_brite", progress);
            }
        });
        window.showWindow(getWindow().getDecorView());
    }

    /**
     * Requests the catalog for bookId. A non-null result is cached and shown; on failure nothing
     * opens, and the next click tries again.
     */
    private void getCatagory() {
        GetCatagoryTask getCatagoryTask = new GetCatagoryTask(bookId);
        getCatagoryTask.setTaskListener(new BaseTask.TaskListener<List<CategoryModel>>() {
            @Override
            public void onSucess(List<CategoryModel> result) {
                if (result != null) {
                    categoryList = result;
                    showCatagoryWindow(result);
                }
            }

            @Override
            public void onFailed(HttpException exception) {

            }
        });
        getCatagoryTask.asynExecute();
    }

    /**
     * Loads the book's reading info behind a loading dialog, cancelling any request already
     * running first. The dialog is hidden on both success and failure.
     */
    private void getDetail() {
        showLoadingDialog();
        if (getDetailTask != null && getDetailTask.getStatus() == AsyncTask.Status.RUNNING) {
            getDetailTask.cancel(true);
        }
        getDetailTask = new BaseTask<Void, BookReadInfoResult>() {
            @Override
            protected BookReadInfoResult doInBackground(Void... params) {
                BookReadInfoResult result = null;
                try {
                    result = BookImpl.getBookReadInfo(bookId);
                } catch (HttpException e) {
                    this.publishProgress(new HttpException(e.getMessage()));
                    e.printStackTrace();
                }

                return result;
            }
        };
        getDetailTask.setTaskListener(new BaseTask.TaskListener<BookReadInfoResult>() {
            @Override
            public void onSucess(BookReadInfoResult result) {
                hideLoadingDialog();
                bookAuthorized = result.isGranted();//是否有权限阅读
                // Only a granted book is shown; otherwise a toast explains why and the screen
                // closes.
                if (result.isGranted()) {//有权限
                    resourcePrefix = result.getResourcePrefix();
                    totalPageCount = result.getTotalPageCount();
                    maxReadCount = result.getMaxWordCount();//读到第几页了
                    totalWordCount = result.getTotalWordCount();//总共页数
                    // The server stores the page as 1-based, so a history of 5 becomes currpage 4,
                    // the pager's zero-based index.
                    currpage = result.getHistory();//读到第几页了服务器记录值
                    currpage = currpage - 1;
                    bookCover = result.getCover();
                    if (bookAuthorized) {
                        unAuthCanReadCount = totalPageCount;
                    } else {
                        unAuthCanReadCount = totalPageCount / 5;
                    }

                    // Only PNG books are paged here; any other suffix takes the else branch to
                    // PageReadActivity.
                    if ("png".equals(result.getResourceSuffix())) {
                        tvCurrentPageNumber.setText((currpage + 1) + "/" +
                                totalPageCount);
                        // Builds each page URL from the prefix and the zero-based index. With 3
                        // pages this gives prefix + "0.png", prefix + "1.png" and prefix +
                        // "2.png".
                        for (int i = 0; i < unAuthCanReadCount; i++) {
                            BookReadInfoResult model = new BookReadInfoResult();
                            model.setPageUrl(resourcePrefix + i + ".png");
                            pageItems.add(model);
                        }
                        mAdapter.notifyDataSetChanged();
                        // Listened to only once the pages exist: the empty pager's first layout
                        // would report page 1 before the book's own position is read.
                        mPager.addOnPageChangeListener(new MyOnPageChangeListener());
                        // Opens the saved page without animation so the reader does not see the
                        // pages scroll past.
                        mPager.setCurrentItem(currpage, false);
                    } else {
                        // Forwards the book to PageReadActivity with its position and counts,
                        // sending a history of 0 as 1 so that reader starts at its first page.
                        // This screen then finishes, so back does not return to an empty pager.
                        Intent intent = new Intent();
                        intent.setClass(context, PageReadActivity.class);
                        intent.putExtra("bookId", bookId);
                        intent.putExtra("bookName", bookName);
                        if (result.getHistory() == 0) {
                            intent.putExtra("historyWordCount", 1);
                        } else {
                            intent.putExtra("historyWordCount", result.getHistory());
                        }
                        intent.putExtra("pageBookCount", result.getTotalWordCount());
                        intent.putExtra("key_max_read_count", result.getMaxWordCount());
                        intent.putExtra("isSelfCollected", isSelfCollected);
                        intent.putExtra("key_book_cover", result.getCover());
                        intent.putExtra("key_book_unauthorized", bookAuthorized);
                        startActivity(intent);
                        overridePendingTransition(R.anim.fade, R.anim.hold);
                        finish();
                    }
                } else {
                    FoxToast.showToast(context, "没有授权，无法读书！", Toast.LENGTH_SHORT);
                    finish();
                }
            }

            @Override
            public void onFailed(HttpException exception) {
                hideLoadingDialog();
            }
        });
        getDetailTask.asynExecute();
    }

    /**
     * Toggles the top box. System bars are shown before it slides in and hidden again after it
     * slides out, so the bars and the box appear together.
     */
    public void showOperateBox() {
        if (rlTopBox.getVisibility() == View.GONE) {
            showSystemUI();
            Animation topAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_top_enter);
            rlTopBox.startAnimation(topAnim);
            rlTopBox.setVisibility(View.VISIBLE);
        } else {
            Animation topAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_top_exit);
            rlTopBox.startAnimation(topAnim);
            rlTopBox.setVisibility(View.GONE);
            hideSystemUI();
        }
    }

    /**
     * Touch coordinates kept from ACTION_DOWN so ACTION_UP can tell a tap from a swipe.
     */
    private float xUp;
    private float yUp;
    private float yDown;
    private float xDown;

    /**
     * Receives only touches that no child view consumed. A release at exactly the same x as the
     * press counts as a tap and toggles the top box. Any other release hides the box and system
     * bars.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDown = event.getX();
                yDown = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                xUp = event.getX();
                yUp = event.getY();
                if (xDown == xUp) {//判断为点击屏幕
                    if (!isEditModel) {
                        showOperateBox();
                    }
                } else {
                    if (rlTopBox.getVisibility() == View.VISIBLE) {
                        Animation topAnim = AnimationUtils.loadAnimation(this, R.anim.dialog_top_exit);
                        rlTopBox.startAnimation(topAnim);
                        rlTopBox.setVisibility(View.GONE);
                    }
                    hideSystemUI();
                    // A leftward swipe of more than 100 px counts as a page turn. For example,
                    // down at x 300 and up at x 150 gives 150. On the last readable page this
                    // shows the end box or the authorization dialog.
                    if (xDown - xUp > 100) {
                        if (bookAuthorized) {
                            if (currpage + 1 == totalPageCount) {
                                showReturnIndexDialog();
                            }
                        } else {
                            if (currpage + 1 == unAuthCanReadCount) {
                                showAuthorizedDialog();
                            }
                        }
                    }
                    // A rightward swipe of more than 100 px hides the end-of-book box, so the
                    // reader can go back into the book.
                    if (xUp - xDown > 100 && readDoneBox.getVisibility() != View.GONE) {
                        readDoneBox.setVisibility(View.GONE);
                    }
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Reports an "img" read at the given 1-based page. While an earlier report is still running
     * the call is skipped rather than queued, so the frequent calls from onPageScrolled send at
     * most one request at a time.
     */
    private void statisticalReading(final String bookid, final int history) {
        if (statisticalReadingTask == null || statisticalReadingTask.getStatus() != AsyncTask.Status.RUNNING) {
            statisticalReadingTask = new BaseTask<Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    Boolean result = null;
                    try {
                        result = BookImpl.statisticReading("img",
                                bookid, history, 0);
                    } catch (HttpException e) {
                        this.publishProgress(new HttpException(e.getMessage()));
                        e.printStackTrace();
                    }
                    return result;
                }
            };
            statisticalReadingTask.setTaskListener(new BaseTask.TaskListener<Boolean>() {
                @Override
                public void onSucess(Boolean result) {
                    if (result) {
                        Log.d("ReadDebug", "统计成功");
                    }
                }

                @Override
                public void onFailed(HttpException exception) {
                    Log.d("ReadDebug", "统计失败");
                    // The warning uses the application context because the report can finish after
                    // this activity has closed.
                    FoxToast.showWarning(AppContext.getInstance(), R.string.ex_network_error, Toast.LENGTH_SHORT);
                }
            });
            statisticalReadingTask.asynExecute();
        }
    }

    /**
     * Tells the server the book is finished, sending totalWordCount. It skips the call while an
     * earlier one is still running, the same way statisticalReading does.
     */
    private void readDone(final String bookid) {
        if (readDoneTask == null || readDoneTask.getStatus() != AsyncTask.Status.RUNNING) {
            readDoneTask = new BaseTask<Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    Boolean result = null;
                    try {
                        result = BookImpl.readDone(bookid, totalWordCount);
                    } catch (HttpException e) {
                        this.publishProgress(new HttpException(e.getMessage()));
                        e.printStackTrace();
                    }
                    return result;
                }
            };
            readDoneTask.setTaskListener(new BaseTask.TaskListener<Boolean>() {
                @Override
                public void onSucess(Boolean result) {
                    if (result) {
                        Log.d("ReadDebug", "全书已读了");
                    }
                }

                @Override
                public void onFailed(HttpException exception) {
                    FoxToast.showWarning(AppContext.getInstance(), R.string.ex_network_error, Toast.LENGTH_SHORT);
                }
            });
            readDoneTask.asynExecute();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(BaseEvent event) {
        // The catalog event carries a 1-based start page, which is turned into the pager's
        // zero-based index before jumping.
        switch (event.getType()) {
            case EventConfig.UPDATE_PROGRESS_BY_CATAGORY:
                int page = (Integer) event.getData();
                currpage = page - 1;
                mPager.setCurrentItem(currpage, false);
                break;
            default:
                break;
        }
    }

    /**
     * Back is consumed while the exit dialog asks; otherwise super.onKeyDown closes the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isSelfCollected) {
                showExitDialog();
                return true;
            } else {
                statisticalReading(bookId, currpage + 1);

                EventBus.getDefault().post(new BaseEvent(EventConfig.READ_EXIT_REFRESH_BOOKSHELF));

            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The dialog is built once and reused. Yes adds the book to the shelf, and the screen closes
     * only after that succeeds. No closes at once without reporting progress.
     */
    private void showExitDialog() {
        if (dialog == null) {
            dialog = new FoxConfirmDialog(context, "提示", "是否将这本书加入书架？");
            dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    addBookShelf(bookId);
                    dialog.dismiss();
                }
            });
            dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    /**
     * Built once and reused; its only button closes it and leaves the reader on the current page.
     */
    private void showAuthorizedDialog() {
        if (authorizedDialog == null) {
            authorizedDialog = new FoxConfirmDialog(context, "提示", "啊哦，剩余部分未授权呐~");
            authorizedDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    authorizedDialog.dismiss();
                }
            });
        }
        authorizedDialog.show();
    }

    /**
     * Cancels a running add request before starting a new one. Only a result with a non-empty
     * bookshelf id shows the toast, tells other screens the book was added, reports the page and
     * closes. Any other result leaves the screen open without a message.
     */
    private void addBookShelf(final String bookid) {
        if (addBookshelfTask != null && addBookshelfTask.getStatus() == AsyncTask.Status.RUNNING) {
            addBookshelfTask.cancel(true);
        }
        addBookshelfTask = new BaseTask<Void, AddBookshelf>() {
            @Override
            protected AddBookshelf doInBackground(Void... params) {
                AddBookshelf result = null;
                try {
                    result = BookImpl.addToBookshelf(bookid);
                } catch (HttpException e) {
                    this.publishProgress(new HttpException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };

        addBookshelfTask.setTaskListener(new BaseTask.TaskListener<AddBookshelf>() {
            @Override
            public void onSucess(AddBookshelf result) {
                if (result != null) {
                    if (StringUtils.isNotEmpty(result.getBookshelf_id())) {
                        FoxToast.showToast(AppContext.getInstance(), R.string.already_add_to_shelf, Toast.LENGTH_SHORT);
                        EventBus.getDefault().post(new BaseEvent(EventConfig.BOOKSHELF_ADD, result.getBookshelf_id()));
                        statisticalReading(bookId, currpage + 1);
                        finish();
                    }
                }
            }

            @Override
            public void onFailed(HttpException exception) {
                FoxToast.showWarning(AppContext.getInstance(), R.string.ex_network_error, Toast.LENGTH_SHORT);
            }
        });
        addBookshelfTask.asynExecute();
    }

    /**
     * Unregisters from the event bus to match onCreate. The loading dialog is dismissed here
     * because hideLoadingDialog only hides it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (dialogLoading != null) {
            dialogLoading.dismiss();
        }
    }

    /**
     * Sticky immersive mode hides both bars. An edge swipe brings them back only for a moment, and
     * the LAYOUT flags keep content sized as if the bars were present.
     */
    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        // hide status bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * Shows both bars again but keeps the same LAYOUT flags, so the content does not reflow when
     * they appear.
     */
    private void showSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * Shows the read-done box inside the layout rather than a dialog, and resets the last-page
     * tracking flags.
     */
    private void showReturnIndexDialog() {
        readDoneBox.setVisibility(View.VISIBLE);
        isLastPage = false;
        isDragPage = false;
        canJumpPage = true;
    }

    /**
     * One LoadingDialog is created lazily and reused across requests.
     */
    private void showLoadingDialog() {
        if (dialogLoading == null) {
            dialogLoading = new LoadingDialog(context);
        }
        dialogLoading.show();
    }

    private void hideLoadingDialog() {
        if (dialogLoading != null) {
            dialogLoading.hide();
        }
    }

    /**
     * Creates each page fragment on demand from pageItems. The fragment gets currpage as it is
     * when that page is built, not that page's own index.
     */
    class NoticePagerAdapter extends FragmentStatePagerAdapter {

        public NoticePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BookReadInfoResult item = pageItems.get(position);
            return BookReadInfoFragment.newInstance(item.getPageUrl(), currpage);
        }

        @Override
        public int getCount() {
            return pageItems.size();
        }
    }

    /**
     * Attached only after the pages are loaded. It turns pager movement into progress reports, the
     * page label and end-of-book handling.
     */
    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            // Settling and idle both clear the flag, so the end check below fires only while the
            // finger is down.
            isDragPage = (state == ViewPager.SCROLL_STATE_DRAGGING);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
            Log.v("onPageScrolled", isLastPage + "   " + isDragPage + "   " + positionOffsetPx);
            // On the last readable page there is nothing further to scroll to, so an offset of 0
            // while dragging means the reader is pulling past the end.
            if (isLastPage && isDragPage && positionOffsetPx == 0) {//阅读到最后一页
                if (!bookAuthorized) {//未授权
                    showAuthorizedDialog();
                } else if (canJumpPage) {
                    canJumpPage = false;
                    showReturnIndexDialog();
                }
            }
            // Any page movement hides the top box and system bars.
            if (rlTopBox.getVisibility() == View.VISIBLE) {
                Animation topAnim = AnimationUtils.loadAnimation(BookReadDetailActivity.this, R.anim.dialog_top_exit);
                rlTopBox.startAnimation(topAnim);
                rlTopBox.setVisibility(View.GONE);
                hideSystemUI();
            }

            // Runs on each scroll callback; statisticalReading drops the calls made while a report
            // is still running.
            statisticalReading(bookId, currpage + 1);
            // Marks the book finished from the second-to-last page on. With 10 pages that means
            // index 8 or 9; with 2 or fewer pages this test never passes, and only the check below
            // applies.
            if ((currpage >= totalPageCount - 2) && (totalPageCount - 2 > 0)) {
                Log.d("ReadDebug", "读完了");
                readDone(bookId);

            }
            if (position + 1 == totalPageCount) {
                readDone(bookId);
            }
            // The label follows the scroll position, shown 1-based against the total, such as
            // 4/20.
            tvCurrentPageNumber.setText((position + 1) + "/" +
                    totalPageCount);

            // Raises maxReadCount so later catalog jumps can reach any page already seen.
            if (maxReadCount <= (position + 1)) {
                maxReadCount = position + 1;
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps currpage in step with the pager and marks the last readable page. With 20
            // pages that is index 19 when authorized, or unAuthCanReadCount - 1 otherwise.
            currpage = position;
            if (bookAuthorized) {
                isLastPage = (position == totalPageCount - 1);
            } else {
                isLastPage = (position == unAuthCanReadCount - 1);
            }
        }
    }
}

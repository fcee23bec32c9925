/*
 * Shows a book as paged plain text, fetched from the server in character ranges, and remembers
 * where the reader stopped. Text arrives through BookImpl.getTxtReadInfo and is appended to a
 * PageFactory that splits it into pages. The same text is mirrored in saveTxtCache and a disk
 * cache, and drawn by a PageTextView placed in pageTextBox. startCount and endCount carry the next
 * range to fetch between onCreate, getDetail, loadMore and the catalogue jump. Swipes in
 * onTouchEvent turn pages and prefetch more text, and each new page posts an UPDATE_READ_PROGRESS
 * event that onEventReceive turns into the percentage label and reading statistics. Position, done
 * flags and display settings are kept in shared preferences under keys built for each host and
 * book.
 */
package cn.com.belterix.sunreading.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.BaseActivity;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.api.BookImpl;
import cn.com.belterix.sunreading.bean.AddBookshelf;
import cn.com.belterix.sunreading.bean.CategoryModel;
import cn.com.belterix.sunreading.bean.PageTxtResult;
import cn.com.belterix.sunreading.event.BaseEvent;
import cn.com.belterix.sunreading.event.EventConfig;
import cn.com.belterix.sunreading.task.GetCatagoryTask;
import cn.com.belterix.sunreading.utils.BrightnessUtils;
import cn.com.belterix.sunreading.utils.CacheUtils;
import cn.com.belterix.sunreading.utils.CollectionUtils;
import cn.com.belterix.sunreading.utils.PhoneUtils;
import cn.com.belterix.sunreading.utils.ScreenUtil;
import cn.com.belterix.sunreading.utils.SharedPreferenceUtils;
import cn.com.belterix.sunreading.utils.StringUtils;
import cn.com.belterix.sunreading.utils.task.BaseTask;
import cn.com.belterix.sunreading.utils.task.HttpException;
import cn.com.belterix.sunreading.widget.CatagoryPopuWindow;
import cn.com.belterix.sunreading.widget.ChangeFontSizeWindow;
import cn.com.belterix.sunreading.widget.ChangeReaderBgWindow;
import cn.com.belterix.sunreading.widget.ChangeScreenLightWindow;
import cn.com.belterix.sunreading.widget.FoxConfirmDialog;
import cn.com.belterix.sunreading.widget.FoxToast;
import cn.com.belterix.sunreading.widget.LoadingDialog;
import cn.com.belterix.sunreading.widget.RotateImageView;
import cn.com.belterix.sunreading.widget.pageview.PageConfig;
import cn.com.belterix.sunreading.widget.pageview.PageFactory;
import cn.com.belterix.sunreading.widget.pageview.PageModel;
import cn.com.belterix.sunreading.widget.pageview.PageTextView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PageReadActivity extends BaseActivity implements
            View.OnClickListener{


    /**向后翻页加载更多*/
    public static final int PAGE_FORWARD = 10;
    /**
     * Number of characters asked for per fetch. It is 2000 at the 16sp font level, where a page
     * holds more characters, and 1000 at the larger levels. It is also the prefetch threshold in
     * onTouchEvent.
     */
    private int PER_REQUEST_COUNT = 1000;//每次的网络请求字数

    @Bind(R.id.rl_top_box)RelativeLayout rlTopBox;
    @Bind(R.id.root)RelativeLayout root;
    @Bind(R.id.tv_close)TextView tvClose;
    @Bind(R.id.tv_share)TextView tvShare;
    @Bind(R.id.tv_category)TextView tvCategory;
    @Bind(R.id.tv_note)TextView tvNote;
    @Bind(R.id.tv_collect)TextView tvCollect;
    @Bind(R.id.tv_feel)TextView tvFeel;
    @Bind(R.id.tv_book_name)TextView tvBookName;
    @Bind(R.id.tv_current_page_number)TextView tvCurrentPageNumber;
    @Bind(R.id.header_back)RotateImageView headerBack;
    @Bind(R.id.iv_category) RotateImageView ivCategory;
    @Bind(R.id.header_share)RotateImageView headerShare;
    @Bind(R.id.page_text_box)RelativeLayout pageTextBox;
    @Bind(R.id.test)TextView test;
    @Bind(R.id.ll_to_index)RelativeLayout llToIndex;
    @Bind(R.id.ll_back)RelativeLayout llBack;
    @Bind(R.id.read_done_box)RelativeLayout readDoneBox;
    @Bind(R.id.iv_font_size)RotateImageView ivFontSize;
    @Bind(R.id.iv_brite)RotateImageView ivBrite;
    @Bind(R.id.iv_bg_color)RotateImageView ivBgColor;


    /**
     * True when the book was opened from the reader's own collection. Such readers save their
     * position on pause and leave without the add-to-bookshelf prompt.
     */
    private boolean isSelfCollected = false;//是否是经过收藏打开书籍
    private SharedPreferenceUtils sharedPreferenceUtils;

    private FoxConfirmDialog authorizedDialog;//未授权弹窗
    /**
     * When false, onCreate limits reading to the first fifth of the book, and onTouchEvent stops
     * forward swipes past that point with the authorization dialog.
     */
    private boolean bookAuthorized = true;
    private int unAuthCanReadCount;
    private Resources res;

    //目录弹窗
    private List<CategoryModel> categoryList = new ArrayList<>();

    private CacheUtils cacheUtils;
    /**
     * Base names of the four preference and cache keys. onCreate appends the host's id and the
     * book id, so each account and book keeps its own text cache, position and done flags. Reading
     * these keys before onCreate has built them would hit the shared base names.
     */
    private String TXT_CACHE_KEY = "key_txt_cache";
    private String TXT_READ_POSITION_KEY = "key_txt_read_position";
    private String TXT_REQUEST_DONE_KEY = "key_txt_request_done";
    private String TXT_READ_DONE_KEY = "key_txt_read_done";

    LoadingDialog dialogLoading;
    /**
     * Splits the fetched text into pages and walks through them. It is replaced whenever text is
     * reloaded from a new start offset. It stays null until the first text is shown, which
     * chageFontSize and chageBgColor check for.
     */
    PageFactory pageFactory;//分页算法

    /**
     * loadMore starts a new task only when this one is absent or no longer running.
     */
    BaseTask<Void, PageTxtResult> getTextMoreTask;
    private BaseTask<Void, PageTxtResult> getDetailTask;
    private BaseTask<Void, AddBookshelf> addBookshelfTask;
    private BaseTask<Void, Boolean> readDoneTask;
    private BaseTask<Void, Boolean> statisticalReadingTask;

    PageTextView pageTextView;
    PageConfig config;

    /**
     * False while getDetail is fetching and paginating. onTouchEvent ignores page-turn swipes
     * until it is true again.
     */
    private boolean isLoadOver = true;

    /**
     * onTouchEvent sets this before calling loadMore, and the fetch's success or failure callback
     * clears it. While it is true, forward swipes only show a loading notice.
     */
    private boolean isLoding = false;

    /**
     * True once the server has reported that a fetched range reaches the end of the book. After
     * that, no further text is requested.
     */
    private boolean isEnd = false;

    /**
     * True once the shown page ends at the last character of fully fetched text. The next forward
     * swipe then shows readDoneBox instead of turning the page.
     */
    private boolean isReadEnd = false;

    private int pageBookCount;//书籍字数
    /**
     * Furthest 1-based page start reached. Catalogue jumps are allowed only to chapters starting
     * at or before it, and forward swipes raise it.
     */
    private int maxReadCount;//读书历史最长字数
    private int historyWordCount;//上次读到的位置
    /**
     * Position stored at the last exit. onCreate compares it with the incoming historyWordCount to
     * decide whether the cached text can be reused.
     */
    private long savePositon =1;//保存的上次读的位置
    /**
     * Stored flag saying the cached text already reaches the end of the book. It restores isEnd
     * when the cache is reused.
     */
    private boolean saveRequestDone =false;//保存的是否到最后一页

    private boolean saveReadDone =false;//保存的是否全部读完
    /**
     * Done flag written on back press. It starts from the stored value and is cleared by a
     * backward swipe, so a finished book stays marked finished until the reader turns back.
     */
    private boolean tempReadDone =false;//是否全部读完

    /**
     * startCount is the 1-based first character of the next range to request. endCount is the last
     * character of an initial or reload request. Example: after a reload of 1..1500, startCount
     * becomes 1501.
     */
    private int startCount;//显示开始位置
    private int endCount;//显示结束位置
    private int curPageCharCount;//当前页字数
    /**
     * 当前位置
     */
    private long curPositionInBook;

    private String bookId;
    private String bookName;
    private String bookCover;

    private Activity context;
    /**
     * Press and release coordinates. onTouchEvent compares them to tell a tap from a swipe and to
     * find the swipe direction.
     */
    private float xDown;
    private float xUp;
    private float yDown;
    private float yUp;

    /**
     * All text fetched so far, starting from the book's first character, kept in memory and
     * written to disk under TXT_CACHE_KEY. When the cache is reused, its length marks where the
     * next fetch starts.
     */
    private String saveTxtCache;//缓存

    /**
     * statisticHistory is the start of the page last shown and statisticMaxcount the furthest page
     * end seen. Both are sent with the reading statistics.
     */
    private int statisticHistory;//统计历史阅读位置
    private int statisticMaxcount;//统计历史最远阅读位置

    private FoxConfirmDialog dialog;//退出弹窗
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        res = getResources();
        setbDark(true);
        hasPadding = false;
        setTintColor(res.getColor(R.color.transparent));
        // On devices with a navigation bar, the bar is hidden before the layout is set. root is
        // later made to fit system windows so the page is padded away from the bars.
        if(PhoneUtils.checkDeviceHasNavigationBar(this)){
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        setContentView(R.layout.activity_page_read);
        context = this;
        if(PhoneUtils.checkDeviceHasNavigationBar(this)){
            root.setFitsSystemWindows(true);
        }
        config = AppContext.getInstance().getConfig();
        cacheUtils = AppContext.getInstance().getCacheUtils();
        sharedPreferenceUtils = AppContext.getSharedPreferenceUtils();
        // Registers for the progress and jump events this activity posts to itself. onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
        hideSystemUI();
        Bundle  bundle = getIntent().getExtras();
        if(bundle!=null){
            bookId = bundle.getString("bookId");
            bookName = bundle.getString("bookName");
            historyWordCount = bundle.getInt("historyWordCount");
            // The book length and the furthest read count default to 1 when the extras lack them.
            pageBookCount = bundle.getInt("pageBookCount",1);
            maxReadCount  = bundle.getInt("key_max_read_count",1);
            isSelfCollected = bundle.getBoolean("isSelfCollected");
            bookCover = bundle.getString("key_book_cover");
            // A saved position at or past the end is moved back 30 characters so there is text
            // left to show. Example: pageBookCount 10000 with historyWordCount 10000 gives 9970.
            if(historyWordCount>=pageBookCount){
                historyWordCount = pageBookCount-30;
            }
            startCount = historyWordCount;
        }else {
            //没传数据关闭
            finish();
        }

        root.setBackgroundColor(res.getColor(config.getBgColor()));
        TXT_CACHE_KEY += "_"+AppContext.getInstance().getHost().getId()+"_"+bookId;
        TXT_READ_POSITION_KEY += "_"+AppContext.getInstance().getHost().getId()+"_"+bookId;
        TXT_REQUEST_DONE_KEY += "_"+AppContext.getInstance().getHost().getId()+"_"+bookId;
        TXT_READ_DONE_KEY += "_"+AppContext.getInstance().getHost().getId()+"_"+bookId;
        test.setText(""+bookId);
        saveReadDone = sharedPreferenceUtils.getBoolean(TXT_READ_DONE_KEY);
        tempReadDone = saveReadDone;
        curPositionInBook = historyWordCount;
        // Defaults to 1 when nothing was saved, so a first opening with any historyWordCount other
        // than 1 takes the server path.
        savePositon = sharedPreferenceUtils.getLong(TXT_READ_POSITION_KEY,1);
        saveRequestDone = sharedPreferenceUtils.getBoolean(TXT_REQUEST_DONE_KEY);


        // The stored font size in pixels is turned back into sp to choose the request size. Only
        // an exact 16 selects the larger 2000-character chunk.
        float fontPx = sharedPreferenceUtils .getFloat("key_read_font_size");
        int sp = ScreenUtil.px2sp(context,fontPx);
        if(sp==16){
            PER_REQUEST_COUNT =2000;
        }

        //未授权，计算可以读的长度
        if(!bookAuthorized){
            // Integer division. Example: a 10000-character book allows reading up to position
            // 2000.
            unAuthCanReadCount = pageBookCount/5;
        }

        // The cached text is reused only when the position saved at the last exit equals the one
        // the caller passed. Otherwise the text is fetched again.
        if(savePositon==historyWordCount ){
            //从上次读的位置读
            saveTxtCache = cacheUtils.readCacheFromDisk(TXT_CACHE_KEY);
            // An empty cache falls back to fetching from the first character to one chunk past the
            // saved position. Example: historyWordCount 500 with a 1000 chunk requests 1..1500,
            // and getDetail(0) starts pages at offset 499.
            if(StringUtils.isEmpty(saveTxtCache)){
                startCount = 1;
                endCount = historyWordCount+PER_REQUEST_COUNT;
                getDetail(0);
            }else {
                isLoadOver = false;
                // PageFactory offsets are 0-based while historyWordCount is 1-based, hence the
                // minus one. The whole cache, which begins at the first character, is appended so
                // earlier pages stay reachable by backward swipes.
                pageFactory = new PageFactory(context,config,historyWordCount-1);
                pageFactory.appendContentAfter(saveTxtCache);
                PageModel model = pageFactory.getNextPageModel();
                pageTextView = new PageTextView(context,config);
                pageTextView.setBackgroundColor(res.getColor(config.getBgColor()));
                pageTextView.setLayoutParams(new LinearLayout.LayoutParams(
                        (int) config.getPageWidthPX(),(int) config.getPageHeightPX()));
                pageTextView.setLines(model.getLines());
                pageTextBox.removeAllViews();
                pageTextBox.addView(pageTextView);
                isLoadOver = true;
                // The next forward fetch starts just after the cached text. Example: 3000 cached
                // characters give startCount 3001.
                startCount = saveTxtCache.length()+1;
                if(saveRequestDone){
                    isEnd = true;
                }
                // With the main thread mode, posting from the main thread delivers to
                // onEventReceive before the next line runs. The label therefore uses
                // curPositionInBook as set from historyWordCount.
                EventBus.getDefault().post(new BaseEvent(EventConfig.UPDATE_READ_PROGRESS, model.getCharCount()));
                curPageCharCount = model.getCharCount();
            }
        }else {
            //位置与保存的不一致，从服务器重新加载
            startCount = 1;
            endCount = historyWordCount+PER_REQUEST_COUNT;
            getDetail(0);
        }

        //设置屏幕亮度
        int saveBrightness = sharedPreferenceUtils.getInt("key_read_screen_brite");
        // Only a positive stored brightness is applied. Otherwise the window keeps its current
        // brightness.
        if(saveBrightness>0){
            BrightnessUtils.setCurWindowBrightness(context,saveBrightness);
        }

        initView();
    }

    private void initView(){
        tvBookName.setText(bookName);
        tvClose.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvCategory.setOnClickListener(this);
        tvNote.setOnClickListener(this);
        tvCollect.setOnClickListener(this);
        tvFeel.setOnClickListener(this);
        headerBack.setOnClickListener(this);
        ivCategory.setOnClickListener(this);
        ivFontSize.setOnClickListener(this);
        ivBgColor.setOnClickListener(this);
        ivBrite.setOnClickListener(this);
        headerShare.setOnClickListener(this);
        llToIndex.setOnClickListener(this);
        llBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.header_back:
                Log.d("ReaderLog","退出前读到"+curPositionInBook);
               // Readers who did not open the book from their collection are asked whether to add
               // it. Others save the current page start and leave.
               if(!isSelfCollected){
                   showExitDialog();
               }else {
                   //保存阅读位置
                   sharedPreferenceUtils.put(TXT_READ_POSITION_KEY,curPositionInBook);
                   finish();
               }
                break;
            case R.id.header_share:
                //分享
                Intent intent = new Intent(context, BookShareActivity.class);
                intent.putExtra("bookId",bookId);
                startActivity(intent);
                break;
            case R.id.iv_category:
                //目录
                if(CollectionUtils.isEmpty(categoryList)){
                    getCatagory();
                }else {
                    showCatagoryWindow(categoryList);
                }
                break;
            case R.id.iv_font_size:
                //字体大小
                showFontSizeWindow();
                break;
            case R.id.iv_brite:
                //屏幕亮度
                showScreenBrightnessWindow();
                break;
            case R.id.iv_bg_color:
                //背景颜色
                showReaderBgWindow();
                break;
            // Enlarges the font in 10-pixel steps, up to 30 pixels above the 22sp default.
            // Example: with a 66px default, sizes go 76, 86, 96, and at 96 the difference reaches
            // 30 and the next step is refused.
            case R.id.tv_size_big:
                PageConfig config = AppContext.getInstance().getConfig();
                float defaultSizePX = ScreenUtil.sp2px(this,22);
                if(config.getFontSizePX()-defaultSizePX>=30){
                    FoxToast.showToast(context,"不能再大了！",Toast.LENGTH_SHORT);
                    return;
                }
                // The new size is saved before re-paginating, so the next opening uses it too.
                // resetConfig re-splits the loaded text, and a new PageTextView replaces the shown
                // one; later swipes draw into that new view.
                config.setFontSizePX(config.getFontSizePX()+10);
                sharedPreferenceUtils.put("key_read_font_size",config.getFontSizePX());
                Log.d("ReaderLog33",""+config.getFontSizePX());
                pageFactory.resetConfig(config);
                PageModel sizeBigModel = pageFactory.getNextPageModel();
                pageTextView = new PageTextView(context,config);
                pageTextView.setBackgroundColor(res.getColor(config.getBgColor()));
                pageTextView.setLayoutParams(new LinearLayout.LayoutParams(
                        (int) config.getPageWidthPX(),(int) config.getPageHeightPX()));
                pageTextView.setLines(sizeBigModel.getLines());
                pageTextBox.removeAllViews();
                pageTextBox.addView(pageTextView);
                break;
            // Shrinks in 10-pixel steps while the size is less than 20 pixels below the default.
            // Example: from 66px it goes 56, 46, and at 46 the difference is 20 and the next step
            // is refused.
            case R.id.tv_size_small:
                PageConfig sizeSmallConfig = AppContext.getInstance().getConfig();
                float sizeSmallDefaultPX = ScreenUtil.sp2px(this,22);
                if(sizeSmallDefaultPX>sizeSmallConfig.getFontSizePX()){
                    if(sizeSmallDefaultPX-sizeSmallConfig.getFontSizePX()>=20){
                        FoxToast.showToast(context,"不能再小了！",Toast.LENGTH_SHORT);
                        return;
                    }
                }
                sizeSmallConfig.setFontSizePX(sizeSmallConfig.getFontSizePX()-10);
                sharedPreferenceUtils.put("key_read_font_size",sizeSmallConfig.getFontSizePX());
                Log.d("ReaderLog33",""+sizeSmallConfig.getFontSizePX());
                pageFactory.resetConfig(sizeSmallConfig);
                PageModel sizeSmallModel = pageFactory.getNextPageModel();
                pageTextView = new PageTextView(context,sizeSmallConfig);
                pageTextView.setBackgroundColor(res.getColor(sizeSmallConfig.getBgColor()));
                pageTextView.setLayoutParams(new LinearLayout.LayoutParams(
                        (int) sizeSmallConfig.getPageWidthPX(),(int) sizeSmallConfig.getPageHeightPX()));
                pageTextView.setLines(sizeSmallModel.getLines());
                pageTextBox.removeAllViews();
                pageTextBox.addView(pageTextView);
                break;
            case R.id.ll_to_index:
                //直接调到第一页
                startCount = 1;
                endCount = PER_REQUEST_COUNT+1;
                curPositionInBook = 1;
                isReadEnd = false;
                isEnd = false;
                historyWordCount = 1;
                readDoneBox.setVisibility(View.GONE);
                getDetail(0);
                break;
            case R.id.ll_back:
                finish();
                break;
        }
    }

    /**目录弹窗*/
    private void showCatagoryWindow(final List<CategoryModel> list){
        final CatagoryPopuWindow window =
                new CatagoryPopuWindow(context,list);
        // The window shows the current percentage label next to the book's name and cover.
        window.setBookInfo(bookName,bookCover,
                tvCurrentPageNumber.getText().toString());
        window.setListener(new CatagoryPopuWindow.Listener() {
            @Override
            public void onBookDetailClick(View v) {
                //查看书籍详情
                Intent intent_detail = new Intent(context, BookDetailActivity.class);
                intent_detail.putExtra("bookId",bookId);
                startActivity(intent_detail);
            }

            @Override
            public void onCatagoryItemClick(CategoryModel category, int position) {
                // Only chapters starting at or before the furthest point reached can be opened.
                // The furthest page end is recorded first; the jump itself runs through
                // UPDATE_PROGRESS_BY_CATAGORY in onEventReceive.
                if(category.getFrom()<=maxReadCount){
                    //读过则跳转
                    statisticMaxcount = (int) (curPositionInBook+curPageCharCount);//记录所读过的最大位置
                    EventBus.getDefault().post(new BaseEvent(EventConfig.UPDATE_PROGRESS_BY_CATAGORY, categoryList.get(position).getFrom()));
                    window.dismissWindow();
                }else {
                    //未读过
                    FoxToast.showToast(context,"还没读完，不能跳页哦~",Toast.LENGTH_SHORT);

                }
            }
        });
        window.showWindow(getWindow().getDecorView());
    }

    /**调节字体大小*/
    private void showFontSizeWindow(){
       float fontPx = sharedPreferenceUtils
                .getFloat("key_read_font_size");
        //计算字体级别
        int fontLevel ;
        // Maps the stored pixel size to the window's three levels. Nothing stored (0) or an
        // unrecognised size gives level 2; 16, 22 and 28sp give levels 1, 2 and 3. px2sp must land
        // exactly on one of these values.
        if(fontPx==0){
            fontLevel = 2;
        }else {
            int sp = ScreenUtil.px2sp(context,fontPx);
            if(sp==16){
                fontLevel = 1;
            }else if(sp==22){
                fontLevel = 2;
            }else if(sp==28){
                fontLevel = 3;
            }else {
                fontLevel = 2;
            }
        }

        ChangeFontSizeWindow window = new ChangeFontSizeWindow(context,fontLevel);
        window.setListener(new ChangeFontSizeWindow.Listener() {
            @Override
            public void onSizeChoose(int sizeLevel) {
                chageFontSize(sizeLevel);
            }
        });
        window.showWindow(getWindow().getDecorView());
    }


    private void chageFontSize(int sizeLevel){
        int fz;
        // Each level sets both the font size and the request chunk. Only the smallest font fetches
        // 2000 characters, the same rule onCreate applies from the stored size.
        if(sizeLevel ==1){
            fz = ScreenUtil.sp2px(this,16);
            PER_REQUEST_COUNT =2000;
        }else if(sizeLevel==2){
            fz = ScreenUtil.sp2px(this,22);
            PER_REQUEST_COUNT =1000;
        }else if(sizeLevel==3){
            fz = ScreenUtil.sp2px(this,28);
            PER_REQUEST_COUNT =1000;
        }else {
            fz = ScreenUtil.sp2px(this,22);
            PER_REQUEST_COUNT =1000;
        }
        config.setFontSizePX(fz);
        sharedPreferenceUtils.put("key_read_font_size",config.getFontSizePX());
        Log.d("ReaderLog",""+config.getFontSizePX());
        // 首次加载失败时还没有分页，设置已保存，下次加载时生效
        if(pageFactory==null){
            return;
        }
        // Re-splits the loaded text with the new size and shows the page returned by
        // getNextPageModel in a fresh PageTextView.
        pageFactory.resetConfig(config);
        PageModel model = pageFactory.getNextPageModel();
        pageTextView = new PageTextView(context,config);
        pageTextView.setBackgroundColor(res.getColor(config.getBgColor()));
        pageTextView.setLayoutParams(new LinearLayout.LayoutParams(
                (int) config.getPageWidthPX(),(int) config.getPageHeightPX()));
        pageTextView.setLines(model.getLines());
        pageTextBox.removeAllViews();
        pageTextBox.addView(pageTextView);
    }

    /**调设背景颜色*/
    private void showReaderBgWindow(){
        ChangeReaderBgWindow window = new ChangeReaderBgWindow(context);
        window.setListener(new ChangeReaderBgWindow.Listener() {
            @Override
            public void onBgChanged(int color) {
                chageBgColor(color);
            }
        });
        window.showWindow(getWindow().getDecorView());
    }

    private void chageBgColor(int color){
        // color is a color resource id. It is stored as the id and resolved through res when
        // drawing.
        config.setBgColor(color);
        root.setBackgroundColor(res.getColor(color));
        // The read_page_bg_4 background gets read_page_bg_1 as its text color; every other
        // background gets the main text color.
        if(color==R.color.read_page_bg_4){
            config.setTextColor(R.color.read_page_bg_1);
        }else {
            config.setTextColor(R.color.main_text);
        }
        sharedPreferenceUtils.put("key_read_bg_color",color);
        // Without a factory there is no page to redraw yet. The saved choice applies when text is
        // next shown.
        if(pageFactory==null){
            return;
        }
        pageFactory.resetConfig(config);
        PageModel model = pageFactory.getNextPageModel();
        pageTextView = new PageTextView(context,config);
        pageTextView.setBackgroundColor(res.getColor(config.getBgColor()));
        pageTextView.setLayoutParams(new LinearLayout.LayoutParams(
                (int) config.getPageWidthPX(),(int) config.getPageHeightPX()));
        pageTextView.setLines(model.getLines());
        pageTextBox.removeAllViews();
        pageTextBox.addView(pageTextView);
    }



    /**屏幕亮度*/
    private void showScreenBrightnessWindow(){
        int curBrightness = sharedPreferenceUtils.getInt("key_read_screen_brite");
        ChangeScreenLightWindow window = new ChangeScreenLightWindow(context,curBrightness);
        // Brightness follows the slider while it moves but is saved only when the drag ends.
        // onCreate reapplies the saved value on the next opening.
        window.setListener(new ChangeScreenLightWindow.Listener() {
            @Override
            public void onProgressChange(int progress, float progressFloat) {
                BrightnessUtils.setCurWindowBrightness(context,progress);
            }

            @Override
            public void onProgressEnd(int progress, float progressFloat) {
                sharedPreferenceUtils.put("key_read_screen_brite",progress);
            }
        });
        window.showWindow(getWindow().getDecorView());
    }

    /**获取目录*/
    private void getCatagory(){
        GetCatagoryTask getCatagoryTask = new GetCatagoryTask(bookId);
        getCatagoryTask.setTaskListener(new BaseTask.TaskListener<List<CategoryModel>>() {
            @Override
            public void onSucess(List<CategoryModel> list) {
                // A null list leaves categoryList empty, so the next tap fetches again. Failures
                // are ignored and no window opens.
                if(list!=null){
                    categoryList = list;
                    showCatagoryWindow(list);
                }
            }

            @Override
            public void onFailed(HttpException e) {
            }
        });
        getCatagoryTask.asynExecute();
    }



    /***
     * 加载更多
     * */
    private void loadMore(final int forwardOrBack){
        // Only one forward fetch runs at a time. A call made while one is running does nothing,
        // and the running task's callback still clears isLoding.
        if(getTextMoreTask==null || getTextMoreTask.getStatus() != AsyncTask.Status.RUNNING){
            // The chunk asked for, kept so a font change during the fetch does not move the next start.
            final int requestCount = PER_REQUEST_COUNT;
            getTextMoreTask = new BaseTask<Void, PageTxtResult>() {
                @Override
                protected PageTxtResult doInBackground(Void... params) {
                    PageTxtResult page = null;
                    try {
                        // Only PAGE_FORWARD requests text; any other direction returns no page.
                        // The range runs from startCount to requestCount characters past it.
                        if(forwardOrBack==PAGE_FORWARD){
                            page = BookImpl.getTxtReadInfo(bookId,startCount,startCount+requestCount);
                        }
                    } catch (HttpException e) {
                        publishProgress(new HttpException(e.getMessage()));
                        e.printStackTrace();
                    }
                    return page;
                }
            };
            getTextMoreTask.setTaskListener(new BaseTask.TaskListener<PageTxtResult>() {
                @Override
                public void onSucess(PageTxtResult page) {
                    String newString = page.getContent();
                    if(newString==null){
                        newString = "";
                    }
                    if(forwardOrBack==PAGE_FORWARD){
                        // New text extends the factory, the in-memory copy and the disk cache. The
                        // disk cache is deleted and rewritten in full each time.
                        pageFactory.appendContentAfter(newString);
                        saveTxtCache = saveTxtCache.concat(newString);
                        cacheUtils.deleteCache(TXT_CACHE_KEY);//删除旧的
                        cacheUtils.saveCacheToDisk(TXT_CACHE_KEY,saveTxtCache);//保存新的
                        // Moves past the requested range. Example: startCount 1501 with 1000
                        // requested fetches 1501..2501, and the next fetch starts at 2502.
                        startCount = startCount+requestCount+1;
                        if(page.isIfEnd()){
                            isEnd = true;
                        }
                        // The end flag is stored so that a later opening that reuses the cache
                        // knows whether more text exists.
                        sharedPreferenceUtils.put(TXT_REQUEST_DONE_KEY,page.isIfEnd());
                    }
                    isLoding = false;
                }

                @Override
                public void onFailed(HttpException e) {
                    isLoding = false;
                }
            });
            getTextMoreTask.asynExecute();
        }
    }


    /**
     * 获取内容详情
     */
    private void getDetail(final int fromCataroty){
        // A positive fromCataroty is the 1-based new position (the factory's start offset is one
        // less). A value of 0 starts at historyWordCount-1.
        showLoadingDialog();
        // Swipes are ignored until the new page is shown.
        isLoadOver = false;
        // A fetch still running is cancelled before the new one starts.
        if(getDetailTask != null && getDetailTask.getStatus() == AsyncTask.Status.RUNNING){
            getDetailTask.cancel(true);
        }
        getDetailTask = new BaseTask<Void, PageTxtResult>() {
            @Override
            protected PageTxtResult doInBackground(Void... params) {
                PageTxtResult page  = null;
                try {
                    page = BookImpl.getTxtReadInfo(bookId,startCount,endCount);
                } catch (HttpException e) {
                    publishProgress(new HttpException(e.getMessage()));
                    e.printStackTrace();
                }
                return page;
            }
        };
        getDetailTask.setTaskListener(new BaseTask.TaskListener<PageTxtResult>() {
            @Override
            public void onSucess(PageTxtResult page) {
                hideLoadingDialog();
                // A catalogue jump starts pages at the requested position; otherwise they start at
                // the saved position. Both are turned into 0-based offsets.
                if(fromCataroty>0){
                    pageFactory = new PageFactory(context,config,fromCataroty-1);
                }else {
                    pageFactory = new PageFactory(context,config,historyWordCount-1);
                }

                String newString = page.getContent();
                if(newString==null){
                    newString = "";
                }
                // The fetched range replaces the cache entirely. An empty result leaves no disk
                // cache, so the next opening fetches again.
                saveTxtCache = newString;
                cacheUtils.deleteCache(TXT_CACHE_KEY);
                if(StringUtils.isNotEmpty(saveTxtCache)){
                    cacheUtils.saveCacheToDisk(TXT_CACHE_KEY,saveTxtCache);
                }
                pageFactory.appendContentAfter(newString);
                PageModel model = pageFactory.getNextPageModel();
                pageTextView = new PageTextView(context,config);
                pageTextView.setBackgroundColor(res.getColor(config.getBgColor()));
                pageTextView.setLayoutParams(new LinearLayout.LayoutParams(
                        (int) config.getPageWidthPX(),(int) config.getPageHeightPX()));
                pageTextView.setLines(model.getLines());
                pageTextBox.removeAllViews();
                pageTextBox.addView(pageTextView);
                isLoadOver = true;
                // The next forward fetch continues right after this range. Example: a range of
                // 1..1500 gives startCount 1501.
                startCount = endCount+1;
                if(page.isIfEnd()){
                    isEnd = true;
                }
                sharedPreferenceUtils.put(TXT_REQUEST_DONE_KEY,page.isIfEnd());

                // For a jump, the new position is set before progress is posted so the percentage
                // reflects it. For fromCataroty 0, every caller has already set curPositionInBook.
                if(fromCataroty>0){
                    curPositionInBook = fromCataroty;
                }
                EventBus.getDefault().post(new BaseEvent(EventConfig.UPDATE_READ_PROGRESS, model.getCharCount()));
                curPageCharCount = model.getCharCount();
            }

            @Override
            public void onFailed(HttpException e) {
                hideLoadingDialog();
            }
        });
        getDetailTask.asynExecute();
    }


    public void showOperateBox(){
        // A tap toggles the top bar. Showing it also reveals the system bars, and hiding it hides
        // them again.
        if(rlTopBox.getVisibility()==View.GONE){
            showSystemUI();
            Animation topAnim = AnimationUtils.loadAnimation(
                    PageReadActivity.this, R.anim.dialog_top_enter);
            rlTopBox.startAnimation(topAnim);
            rlTopBox.setVisibility(View.VISIBLE);
        }else {
            Animation topAnim = AnimationUtils.loadAnimation(
                    PageReadActivity.this, R.anim.dialog_top_exit);
            rlTopBox.startAnimation(topAnim);
            rlTopBox.setVisibility(View.GONE);
            hideSystemUI();
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                xDown = event.getX();
                yDown = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                xUp = event.getX();
                yUp = event.getY();
                // A tap is a release at exactly the same x as the press. Any horizontal movement
                // counts as a slide, which hides the bar and the system UI.
                if(xDown==xUp){ //click
                    showOperateBox();
                }else { //move or slide
                    if(rlTopBox.getVisibility()==View.VISIBLE){
                        Animation topAnim = AnimationUtils.loadAnimation(
                                PageReadActivity.this, R.anim.dialog_top_exit);
                        rlTopBox.startAnimation(topAnim);
                        rlTopBox.setVisibility(View.GONE);
                    }
                    hideSystemUI();
                }
                //向右滑动，往前翻
                float xdiffUp = xUp-xDown;
                if(xdiffUp>100 && isLoadOver){
                    // With the end overlay showing, the first backward swipe only hides it.
                    // Otherwise isReadEnd and tempReadDone are cleared, so the book is no longer
                    // treated as finished.
                    if(readDoneBox.getVisibility()==View.GONE){
                        isReadEnd = false;
                        tempReadDone = isReadEnd;
                        pageFactory.getCurrentPosition();
                        // curPositionInBook is 1-based, so a value of 1 means the first page is
                        // shown, and a notice is given instead.
                        if(curPositionInBook>1){
                            pageFactory.getBookLen();
                            PageModel model = pageFactory.getPrePageModel();
                            // Model begin is a 0-based offset; adding one gives the 1-based
                            // position. Example: begin 0 gives 1, which stops further backward
                            // swipes.
                            curPositionInBook = model.getBegin()+1;
                            EventBus.getDefault().post(new BaseEvent(EventConfig.UPDATE_READ_PROGRESS, model.getCharCount()));
                            curPageCharCount = model.getCharCount();
                            // An empty page keeps the old lines on screen.
                            if(!CollectionUtils.isEmpty(model.getLines())){
                                pageTextView.setLines(model.getLines());
                            }
                        }else {
                            FoxToast.showWarning(context,"已经到头了",Toast.LENGTH_SHORT);
                        }
                    }else {
                        readDoneBox.setVisibility(View.GONE);
                    }
                }

                //向左滑动，往后翻
                float xdiff = xDown - xUp;
                // A leftward swipe of more than 100 pixels turns forward. While a prefetch runs,
                // only a notice is shown. Once the last page was reached, the end overlay is shown
                // instead.
                if(xdiff>100 && isLoadOver){
                    if(isLoding){
                        FoxToast.showWarning(context,"正在加载",Toast.LENGTH_SHORT);
                    }else {
                        if(!isReadEnd){
                            long pos = pageFactory.getCurrentPosition();
                            long length = pageFactory.getBookLen();
                            //未授权读完
                            if(!bookAuthorized){
                                // Unauthorized readers are stopped with a dialog past the allowed
                                // length. break leaves the switch, so no page is turned.
                                if(curPositionInBook>unAuthCanReadCount){
                                    showAuthorizedDialog();
                                    break;
                                }
                            }

                            // Prefetches the next chunk when fewer than PER_REQUEST_COUNT
                            // characters remain after the current position and the server has not
                            // reported the end. Example: length 1500 and position 600 leave 900,
                            // below 1000, so loadMore runs. The page below still comes from text
                            // already loaded.
                            if(length-pos<PER_REQUEST_COUNT && !isEnd){
                                isLoding = true;
                                loadMore(PAGE_FORWARD);
                            }
                            PageModel model = pageFactory.getNextPageModel();
                            curPositionInBook = model.getBegin()+1;
                            // A page ending on the last loaded character counts as the book's last
                            // page only when the server has reported the end. It then sets
                            // isReadEnd, reports completion and sends statistics with the whole
                            // book length as the furthest point.
                            if(pageFactory.getBookLen()-1==model.getEnd() &&isEnd){
                                Log.d("ReaderLog33","到最后一页了");
                                isReadEnd = true;
                            }

                            if(pageFactory.getBookLen()-1==model.getEnd() &&isEnd){
                                Log.d("ReaderLog33","readdone");
                                readDone(bookId);
                                statisticalReading(bookId,statisticHistory,pageBookCount);
                            }

                            EventBus.getDefault().post(new BaseEvent(EventConfig.UPDATE_READ_PROGRESS, model.getCharCount()));
                            curPageCharCount = model.getCharCount();
                            if(!CollectionUtils.isEmpty(model.getLines())){
                                pageTextView.setLines(model.getLines());
                            }

                            // maxReadCount tracks the furthest page start, which unlocks catalogue
                            // entries up to it.
                            if(maxReadCount<=curPositionInBook){
                                maxReadCount = (int)  curPositionInBook;
                            }
                        }else {
                            showReturnIndexDialog();
                        }
                    }

                }
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops events from reaching a destroyed activity. The loading dialog
        // is dismissed because hideLoadingDialog only hides it.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if(dialogLoading !=null){
            dialogLoading.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("ReaderLog","退出前读到"+curPositionInBook);
        // Runs on every pause, not only on exit. Self-collected readers therefore also save their
        // position and send statistics when the app goes to the background. The bookshelf refresh
        // event is posted every time.
        if(isSelfCollected){
            //保存阅读位置
            sharedPreferenceUtils.put(TXT_READ_POSITION_KEY,curPositionInBook);
            statisticalReading(bookId,statisticHistory,statisticMaxcount);
        }
        EventBus.getDefault().post(new BaseEvent(EventConfig.READ_EXIT_REFRESH_BOOKSHELF));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventReceive(BaseEvent event) {
        switch (event.getType()) {
            case EventConfig.UPDATE_READ_PROGRESS://当前页字数
                int count = (int) event.getData();
                // Progress is the end of the shown page divided by the book length. Example:
                // position 4001, 500 characters on the page and a 10000-character book give
                // 45.01%. Values over 100, and the final page, show 100.
                float num = (curPositionInBook+count)*100f/pageBookCount;
                if(num>100){
                    num = 100;
                }
                if(isReadEnd){
                    num = 100;
                }
                DecimalFormat df   = new DecimalFormat("0.00");
                String  percent   =   df.format(num);
                tvCurrentPageNumber.setText(percent+"%");
                // The page start becomes the history sent with the statistics, and the furthest
                // page end only grows.
                statisticHistory = (int) curPositionInBook;
                if(statisticMaxcount<=(int) (curPositionInBook+count)){
                    statisticMaxcount = (int) (curPositionInBook+count);
                }
                break;

            case EventConfig.UPDATE_PROGRESS_BY_CATAGORY://跳转到指定位置
                int pos = (int) event.getData();
                isReadEnd = false;
                //jump
                if(saveTxtCache!=null && saveTxtCache.length()>pos){
                    //从缓存快速加载显示
                    curPositionInBook = pos;
                    pageFactory = new PageFactory(context,config,pos-1);
                    pageFactory.appendContentAfter(saveTxtCache);
                    PageModel model = pageFactory.getNextPageModel();
                    pageTextView = new PageTextView(context,config);
                    pageTextView.setBackgroundColor(res.getColor(config.getBgColor()));
                    pageTextView.setLayoutParams(new LinearLayout.LayoutParams(
                            (int) config.getPageWidthPX(),(int) config.getPageHeightPX()));
                    pageTextView.setLines(model.getLines());
                    pageTextBox.removeAllViews();
                    pageTextBox.addView(pageTextView);
                    startCount = saveTxtCache.length()+1;
                    if(saveRequestDone){
                        isEnd = true;
                    }
                    EventBus.getDefault().post(new BaseEvent(EventConfig.UPDATE_READ_PROGRESS,model.getCharCount()));
                    curPageCharCount = model.getCharCount();

                }else {
                    //从服务器加载
                    startCount = 1;
                    endCount = PER_REQUEST_COUNT +pos ;
                    getDetail(pos);
                }
                break;
            default:
                break;

        }
    }

    /**读完*/
    private void readDone(final String bookid){
        // Reports the book as finished, together with its length. A call made while a report is
        // running is dropped, and a network failure shows a warning.
        if(readDoneTask==null || readDoneTask.getStatus() != AsyncTask.Status.RUNNING){
            readDoneTask = new BaseTask<Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    Boolean done = null;
                    try {
                        done = BookImpl.readDone(bookid,pageBookCount);
                    } catch (HttpException e) {
                        publishProgress(new HttpException(e.getMessage()));
                        e.printStackTrace();
                    }
                    return done;
                }
            };
            readDoneTask.setTaskListener(new BaseTask.TaskListener<Boolean>() {
                @Override
                public void onSucess(Boolean done) {
                    if(done){
                    }
                }

                @Override
                public void onFailed(HttpException e) {
                    FoxToast.showWarning(AppContext.getInstance(), R.string.ex_network_error, Toast.LENGTH_SHORT);
                }
            });
            readDoneTask.asynExecute();
        }
    }

    /**阅读统计*/
    private void  statisticalReading(final String bookid,final int history,final int maxCount){
        // Sends the page start and the furthest position for the book as a txt reading record. A
        // call made while an earlier record is still sending is dropped, not queued.
        if(statisticalReadingTask==null || statisticalReadingTask.getStatus() != AsyncTask.Status.RUNNING){
            statisticalReadingTask = new BaseTask<Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    Boolean done = null;
                    try {
                        done = BookImpl.statisticReading("txt",bookid,history,maxCount);
                    } catch (HttpException e) {
                        publishProgress(new HttpException(e.getMessage()));
                        e.printStackTrace();
                    }
                    return done;
                }
            };
            statisticalReadingTask.setTaskListener(new BaseTask.TaskListener<Boolean>() {
                @Override
                public void onSucess(Boolean done) {
                    if(done){
                        //统计完成
                        Log.d("ReaderLog","统计成功");
                    }
                }

                @Override
                public void onFailed(HttpException e) {
                    //统计失败
                    Log.d("ReaderLog","统计失败");
                    FoxToast.showWarning(AppContext.getInstance(), R.string.ex_network_error, Toast.LENGTH_SHORT);
                }
            });
            statisticalReadingTask.asynExecute();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode==KeyEvent.KEYCODE_BACK){
            Log.d("ReaderLog","退出前读到"+curPositionInBook);
            // Back stores the done flag. A book once finished stays finished unless a backward
            // swipe cleared tempReadDone; otherwise the current end state is stored.
            if(tempReadDone){
                sharedPreferenceUtils.put(TXT_READ_DONE_KEY,true);
            }else {
                sharedPreferenceUtils.put(TXT_READ_DONE_KEY,isReadEnd);
            }

            // Readers not reading from their collection get the add-to-bookshelf prompt, and the
            // key is consumed. Others fall through to the default back handling, which leaves the
            // screen and lets onPause save the position.
            if(!isSelfCollected){
                showExitDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 退出确认弹窗
     */
    private void showExitDialog(){
        // The dialog is built once and reused. Accepting adds the book and leaves only after the
        // request answers; declining leaves without adding.
        if(dialog==null){
            dialog = new FoxConfirmDialog(context,"提示","是否将这本书加入书架？");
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
     * 添加书籍到书架
     */
    private void addBookShelf(final String bookid){
        // A request still running is cancelled before a new one starts.
        if(addBookshelfTask!= null && addBookshelfTask.getStatus() == AsyncTask.Status.RUNNING){
            addBookshelfTask.cancel(true);
        }
        addBookshelfTask = new BaseTask<Void, AddBookshelf>() {
            @Override
            protected AddBookshelf doInBackground(Void... params) {
                AddBookshelf result = null;
                try {
                    result = BookImpl.addToBookshelf(bookid);
                } catch (HttpException e) {
                    publishProgress(new HttpException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        addBookshelfTask.setTaskListener(new BaseTask.TaskListener<AddBookshelf>() {
            @Override
            public void onSucess(AddBookshelf result) {
                // Success requires a non-empty bookshelf id. The screen then announces the
                // addition, sends statistics with the current page start as the furthest point,
                // saves the position and leaves.
                if (result!=null && StringUtils.isNotEmpty(result.getBookshelf_id())) {
                    //加入成功
                    FoxToast.showToast(AppContext.getInstance(), R.string.already_add_to_shelf,
                            Toast.LENGTH_SHORT);
                    EventBus.getDefault().post(new BaseEvent(EventConfig.BOOKSHELF_ADD, result.getBookshelf_id()));
                    statisticalReading(bookid,statisticHistory, (int) curPositionInBook);
                    sharedPreferenceUtils.put(TXT_READ_POSITION_KEY,curPositionInBook);
                    finish();
                }
            }

            @Override
            public void onFailed(HttpException e) {
                // A failure whose message is "1" is handled as the book already being on the
                // shelf, with the same follow-up except for the id. Any other failure keeps the
                // reader here with a network warning.
                if("1".equals(e.getMessage())){
                    FoxToast.showWarning(AppContext.getInstance(),"已经加入到书架！", Toast.LENGTH_SHORT);
                    EventBus.getDefault().post(new BaseEvent(EventConfig.BOOKSHELF_ADD));
                    statisticalReading(bookid,statisticHistory, (int) curPositionInBook);
                    sharedPreferenceUtils.put(TXT_READ_POSITION_KEY,curPositionInBook);
                    finish();
                }else {
                    FoxToast.showWarning(AppContext.getInstance(), R.string.ex_network_error, Toast.LENGTH_SHORT);
                }
            }
        });
        addBookshelfTask.asynExecute();
    }



    private void hideSystemUI() {
        // Immersive sticky mode hides the status and navigation bars. The layout flags keep the
        // content laid out full screen, so the page does not move when the bars come back.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    private void showSystemUI() {
        // Drops only the hiding flags and keeps the layout flags, so the bars appear over the page
        // without resizing it.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    private void showReturnIndexDialog(){
        // In the overlay, ll_to_index restarts from the first page and ll_back leaves the screen.
        // A backward swipe hides the overlay.
        readDoneBox.setVisibility(View.VISIBLE);
    }

    /**
     * 未授权弹窗
     */
    private void showAuthorizedDialog(){
        // Built once and reused; its only button dismisses it.
        if(authorizedDialog==null){
            authorizedDialog = new FoxConfirmDialog(context,"提示","啊哦，剩余部分未授权呐~");
            authorizedDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    authorizedDialog.dismiss();
                }
            });

        }
        authorizedDialog.show();
    }

    private void showLoadingDialog(){
        // Created on first use and reused. hideLoadingDialog only hides it, and onDestroy
        // dismisses it for good.
        if(dialogLoading ==null){
            dialogLoading = new LoadingDialog(context);
        }
        dialogLoading.show();
    }

    private void hideLoadingDialog(){
        if(dialogLoading !=null){
            dialogLoading.hide();
        }
    }
}

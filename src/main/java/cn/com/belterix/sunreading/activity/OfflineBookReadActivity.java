/*
 * Shows a book's details, fetched from the server by ID, and lets the user download the book's
 * attachment through DownloadService or open an already downloaded copy in another app. On
 * leaving, it may offer to add the book to the bookshelf. onCreate reads the intent extras, wires
 * the views, registers a local broadcast receiver for download progress and then starts the fetch.
 * The fetch result fills bookInfo and attachName, which the download button, the cancel dialog and
 * the receiver all depend on. Download state is kept as the visibility of downloadBox versus
 * btnDownload: while the box is showing, leaving first asks whether to cancel.
 */
package cn.com.belterix.sunreading.activity;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.sunreading.AppContext;
import cn.com.belterix.sunreading.BaseActivity;
import cn.com.belterix.sunreading.R;
import cn.com.belterix.sunreading.api.BookImpl;
import cn.com.belterix.sunreading.bean.AddBookshelf;
import cn.com.belterix.sunreading.bean.FoxMedia;
import cn.com.belterix.sunreading.bean.OfflineBookResult;
import cn.com.belterix.sunreading.common.Constants;
import cn.com.belterix.sunreading.event.BaseEvent;
import cn.com.belterix.sunreading.event.EventConfig;
import cn.com.belterix.sunreading.utils.FileUtils;
import cn.com.belterix.sunreading.utils.MediaDownloadManager;
import cn.com.belterix.sunreading.utils.StringUtils;
import cn.com.belterix.sunreading.utils.download.DownloadService;
import cn.com.belterix.sunreading.utils.task.BaseTask;
import cn.com.belterix.sunreading.utils.task.HttpException;
import cn.com.belterix.sunreading.widget.FoxConfirmDialog;
import cn.com.belterix.sunreading.widget.FoxToast;
import cn.com.belterix.sunreading.widget.RotateImageView;

import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class OfflineBookReadActivity extends BaseActivity {
    /**
     * bookId is the key for both the detail fetch and the add-to-bookshelf request.
     */
    private String bookId,bookName;
    /**
     * When true, leaving just finishes; when false, leaving first shows the add-to-bookshelf
     * dialog.
     */
    private boolean isSelfCollected = false;
    @Bind(R.id.widget_header_back)
    RotateImageView widgetHeaderBack;
    @Bind(R.id.widget_header_title)
    TextView widgetHeaderTitle;
    @Bind(R.id.iv_file_type)
    ImageView ivFileType;
    @Bind(R.id.tv_book_name)
    TextView tvBookName;
    @Bind(R.id.tv_author)
    TextView tvAuthor;
    @Bind(R.id.tv_book_desc)
    TextView tvBookDesc;
    @Bind(R.id.btn_download)
    Button btnDownload;
    @Bind(R.id.widget_download_value)
    TextView tvDownloadValue;
    @Bind(R.id.widget_download_pb)
    ProgressBar pbDownload;
    @Bind(R.id.download_box)
    RelativeLayout downloadBox;
    @Bind(R.id.iv_cancel_down)
    ImageView ivCancelDown;
    /**
     * dialog is built once and reused, while dialogCancelUpdate is rebuilt each time
     * initCancelDialog runs.
     */
    private FoxConfirmDialog dialog,dialogCancelUpdate;
    private BaseTask<Void,AddBookshelf> addBookshelfTask;
    private BaseTask<Void,OfflineBookResult> getDataTask;
    /**
     * Set by the fetch's success callback; the download button reads its attachment extension to
     * build the file path.
     */
    private OfflineBookResult bookInfo;
    private Context context;
    private MediaDownloadManager mediaDownloadManager;
    private FoxMedia updateAPK;
    /**
     * flushUpdateValue turns these two lengths into a percentage; confirming a cancel resets
     * downloadFileLength to 0.
     */
    private long totalFileLength;
    private long downloadFileLength;
    private String downloadUrl;
    /**
     * Set only when the attachment has a book type. It is the base of the local file name, the tag
     * sent to DownloadService and the key that incoming progress broadcasts must match.
     */
    private String attachName;

    /**
     * These are the message codes MyHandler switches on (1 progress, 2 success, 4 failure).
     */
    public static final int VIEW_STATE_DOWNLOADING = 1;
    public static final int VIEW_STATE_DOWNLOAD_SUCCESS = 2;
    public static final int VIEW_STATE_DOWNLOAD_FAIL = 4;

    /**
     * Holds the activity only weakly; see MyHandler.
     */
    private MyHandler mHandler = new MyHandler(this);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_book_read);
        context = this;
        mediaDownloadManager = MediaDownloadManager.getInstance(context);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bookId = bundle.getString("bookId");
            bookName = bundle.getString("bookName");
            isSelfCollected = bundle.getBoolean("isSelfCollected");
        } else {
            finish();
        }
        // The views are wired and the receiver registered before the fetch starts, so neither the
        // result nor a progress broadcast can arrive before they are ready.
        initView();
        register();
        getData();
    }

    private void initView() {
        // Only the label prefix is shown until the fetch supplies an author name or hides the row.
        tvAuthor.setText("作者：");
        widgetHeaderBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh event is posted before any dialog appears, so it goes out even if
                // the user then stays on the page.
                EventBus.getDefault().post(new BaseEvent(EventConfig.READ_EXIT_REFRESH_BOOKSHELF));
                // A visible progress box means a download is running. Passing true makes a
                // confirmed cancel continue into the normal exit path.
                if (downloadBox.getVisibility() == View.VISIBLE) {
                    initCancelDialog(true);
                } else {
                    if (!isSelfCollected) {
                        showExitDialog();
                    } else {
                        finish();
                    }
                }
            }
        });
        widgetHeaderTitle.setText("图书详情");
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is the base directory plus attachName, ".", and the extension. For
                // example, name "novel" with extension "pdf" gives base + "novel.pdf", the same
                // path getData checks to choose the button text.
                String filePath = Constants.buildFilePath()+attachName+"."+ bookInfo.getAttaches().getExt_name();
                // If the file exists, it is opened in an external app. FileNotFoundException shows
                // the download-failed warning, and ActivityNotFoundException means no installed
                // app can open the file.
                if (FileUtils.isFileExist(filePath)) {
                    try {
                        FileUtils.openFile(filePath, context);
                    } catch (FileNotFoundException e) {
                        FoxToast.showWarning(context, R.string.ex_file_download_fail, Toast.LENGTH_SHORT);
                    } catch (ActivityNotFoundException e) {
                        FoxToast.showWarning(context, R.string.ex_file_not_open, Toast.LENGTH_SHORT);
                    }
                } else {
                    // 启动下载service
                    Intent intent = new Intent(context, DownloadService.class);
                    intent.setAction("com.aspsine.multithreaddownload.demo:action_download");
                    // attachName is the tag the service works under; the cancel request and the
                    // receiver's filter use the same value.
                    intent.putExtra("extra_tag", attachName);
                    intent.putExtra("extra_app_info", bookInfo.getAttaches());
                    context.startService(intent);
                    // The button is swapped for the progress box right away, before the first
                    // progress broadcast arrives.
                    downloadBox.setVisibility(View.VISIBLE);
                    btnDownload.setVisibility(View.GONE);
                }

            }
        });
        ivCancelDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelDownload();
            }
        });
    }
    /**
     * Cancels a previous fetch that is still running, then calls getOfflineBookInfo in the
     * background. On HttpException, it publishes a new exception carrying the same message and
     * returns a null result.
     */
    private void getData(){
        if (getDataTask != null && getDataTask.getStatus() == AsyncTask.Status.RUNNING) {
            getDataTask.cancel(true);
        }
        getDataTask = new BaseTask<Void, OfflineBookResult>() {
            @Override
            protected OfflineBookResult doInBackground(Void... params) {
                OfflineBookResult result = null;
                try {
                    result = BookImpl.getOfflineBookInfo(bookId);
                } catch (HttpException e) {
                    publishProgress(new HttpException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        getDataTask.setTaskListener(new BaseTask.TaskListener<OfflineBookResult>() {
            @Override
            public void onSucess(OfflineBookResult result) {
                 // Fills the name, and shows the author and description with their prefixes,
                 // hiding each row when its text is empty.
                 bookInfo = result;
                tvBookName.setText(bookInfo.getName());
                    if(!StringUtils.isEmpty(bookInfo.getAuthor())){
                        tvAuthor.setText("作者："+bookInfo.getAuthor());
                    }else{
                        tvAuthor.setVisibility(View.GONE);
                    }
                    if(StringUtils.isNotEmpty(bookInfo.getDescription())){
                        tvBookDesc.setText("简介："+bookInfo.getDescription());
                    }else{
                        tvBookDesc.setVisibility(View.GONE);
                    }

                // The download button appears only for an attachment with a non-empty book type.
                // Its text depends on whether the file already exists at the computed path, so a
                // finished earlier download is offered for opening instead.
                if(StringUtils.isNotEmpty(bookInfo.getAttaches().getBook_type())){
                    btnDownload.setVisibility(View.VISIBLE);
                    attachName = bookInfo.getAttaches().getName();
                    String filePath = Constants.buildFilePath()+attachName+"."+ bookInfo.getAttaches().getExt_name();
                    if (FileUtils.isFileExist(filePath)) {
                        btnDownload.setText("用第三方应用打开");
                    } else {
                        btnDownload.setText("下载");
                    }
                }else{
                    btnDownload.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(HttpException exception) {
                // On failure, it warns, asks the bookshelf to refresh and closes this screen.
                FoxToast.showWarning(context, "教师已经取消分享此书或图书不存在", Toast.LENGTH_SHORT);
                EventBus.getDefault().post(new BaseEvent(EventConfig.READ_EXIT_REFRESH_BOOKSHELF));
                finish();
            }
        });
        getDataTask.asynExecute();
    }
    /**
     * 刷新更新进度
     */
    private void flushUpdateValue() {
        // The multiplication comes before the division, in long arithmetic, so small fractions are
        // kept. For example, 2500 of 10000 bytes gives 250000 / 10000 = 25. Integer division
        // truncates, so 2999 of 10000 gives 29.
        int value = (int) (downloadFileLength * 100 / totalFileLength);
        tvDownloadValue.setText(value+"%");
        pbDownload.setProgress(value);
    }
    /**
     * 更新下载成功
     */
    private void onDownloadSuccess() {
        // 更新下载提示
        FoxToast.showToast(context, context.getString(R.string.file_download_success, ""), Toast.LENGTH_SHORT);
        // The bar and label are reset to zero so a later download starts from 0%, and the button
        // switches to its open-file text.
        pbDownload.setProgress(0);
        tvDownloadValue.setText("0%");
        downloadBox.setVisibility(View.GONE);
        btnDownload.setVisibility(View.VISIBLE);
        btnDownload.setText("用第三方应用打开");
    }
    /**
     * 更新下载失败
     */
    private void onDownloadFail() {
        // 更新下载失败提示
        FoxToast.showException(context, context.getString(R.string.ex_network_error), Toast.LENGTH_SHORT);
        // Same reset as on success, but the button goes back to offering a download.
        pbDownload.setProgress(0);
        tvDownloadValue.setText("0%");
        downloadBox.setVisibility(View.GONE);
        btnDownload.setVisibility(View.VISIBLE);
        btnDownload.setText("下载");
    }
    /**
     * 显示取消更新界面
     */
    private void cancelDownload() {
        // 显示取消更新界面
        if (downloadBox.getVisibility() == View.VISIBLE) {
            initCancelDialog(false);
        }
    }
    /**
     * 更新取消提示
     */
    private void initCancelDialog(final boolean isExit) {
        // A fresh dialog is built on each call and replaces the previous reference. isExit decides
        // whether a confirmed cancel also leaves the screen.
        dialogCancelUpdate = new FoxConfirmDialog(context,"提示","确定要取消下载吗？");

        dialogCancelUpdate.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 停止更新
                Intent intent = new Intent(context, DownloadService.class);
                // The cancel request uses the same tag as the download request, so the service
                // stops that attachment.
                intent.setAction("com.aspsine.multithreaddownload.demo:action_cancel");
                intent.putExtra("extra_tag", attachName);
                context.startService(intent);

                dialogCancelUpdate.hide();

                //隐藏更新层
                downloadBox.setVisibility(View.GONE);
                btnDownload.setVisibility(View.VISIBLE);
                // 置0
                downloadFileLength = 0;
                pbDownload.setProgress(0);
                tvDownloadValue.setText("0%");
                // 如果需要退出
                if (isExit) {
                    if(!isSelfCollected){
                        showExitDialog();
                    }else{
                        finish();
                    }
                }
            }
        }).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogCancelUpdate.hide();
            }
        });
        dialogCancelUpdate.show();
    }

    /**
     * Ignores broadcasts for any other attachment by comparing names with attachName. Status 3
     * shows the reported progress, 5 runs the failure handling, 6 runs the success handling, and
     * any other status changes nothing.
     */
    class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action != null && action.equals("com.aspsine.multithreaddownload.demo:action_download_broad_cast")){
                OfflineBookResult.AttachesBean attachInfo = (OfflineBookResult.AttachesBean) intent.getSerializableExtra("extra_app_info");
                // While attachName is still null, a non-null broadcast name never matches, so
                // updates that arrive before the fetch completes are dropped.
                if(attachInfo != null && attachInfo.getName().equals(attachName)){
                    //设置进度或其他界面状态处理
                    int status = attachInfo.getStatus();
                    switch (status) {
                        case 3:{
                            downloadBox.setVisibility(View.VISIBLE);
                            btnDownload.setVisibility(View.GONE);
                            // The reported progress is used directly as a percent, for both the
                            // label and the bar.
                            tvDownloadValue.setText(attachInfo.getProgress() + "%");
                            pbDownload.setProgress(attachInfo.getProgress());
                            break;
                        }
                        case 5:{
                            onDownloadFail();
                            break;
                        }
                        case 6:{
                            onDownloadSuccess();
                            break;
                        }
                    }

                }
            }
        }
    }
    /**
     * Kept so unRegister can remove the exact instance that register added.
     */
    DownloadReceiver mReceiver;
    /**
     * 注册广播接收者
     */
    private void register(){
        mReceiver = new DownloadReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.aspsine.multithreaddownload.demo:action_download_broad_cast");
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app's process
        // reach the receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, intentFilter);
    }

    /**
     * 取消注册广播接收者
     */
    private void unRegister() {
        // The null check skips unregistering if register never ran.
        if (mReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is removed only here, so it keeps updating the views while the activity is
        // paused or stopped.
        unRegister();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This mirrors the header back button. Returning true consumes the key, so the default
        // back behaviour never finishes the activity directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new BaseEvent(EventConfig.READ_EXIT_REFRESH_BOOKSHELF));
            if (downloadBox.getVisibility() == View.VISIBLE) {
                initCancelDialog(true);
            } else {
                if (!isSelfCollected) {
                    showExitDialog();
                } else {
                    finish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    private void showExitDialog() {
        // Built lazily once and reused, so its listeners always act on this activity's bookId.
        if (dialog == null) {
            dialog = new FoxConfirmDialog(context, "提示", "是否将这本书加入书架？");
            dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The activity finishes only if the add request succeeds with a bookshelf ID;
                    // otherwise the user stays on this screen.
                    addBookShelf(bookId);
                    dialog.dismiss();
                }
            });
            dialog.setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Declining closes the screen without adding the book.
                    finish();
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }
    /**
     * Uses the same cancel-then-restart pattern as getData, so only the latest request delivers a
     * result.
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
                    publishProgress(new HttpException(e.getMessage()));
                    e.printStackTrace();
                }
                return result;
            }
        };
        addBookshelfTask.setTaskListener(new BaseTask.TaskListener<AddBookshelf>() {
            @Override
            public void onSucess(AddBookshelf result) {
                // Success needs a non-empty bookshelf ID; a null or ID-less result does nothing
                // and the activity stays open. The toasts use the application context, so they
                // still show after finish.
                if (result != null && StringUtils.isNotEmpty(result.getBookshelf_id())) {
                    FoxToast.showToast(AppContext.getInstance(), R.string.already_add_to_shelf, Toast.LENGTH_SHORT);
                    // The event carries the new bookshelf ID to its listeners.
                    EventBus.getDefault().post(new BaseEvent(EventConfig.BOOKSHELF_ADD, result.getBookshelf_id()));
                    finish();
                }
            }
            @Override
            public void onFailed(HttpException exception) {
                // On failure, it only warns; the screen stays open and pressing back again shows
                // the dialog once more.
                FoxToast.showWarning(AppContext.getInstance(), R.string.ex_network_error, Toast.LENGTH_SHORT);
            }
        });
        addBookshelfTask.asynExecute();
    }
    /**
     * A static class with a weak reference, so queued messages do not keep the activity alive. It
     * maps each view-state code to the matching progress, failure or success update.
     */
    static class MyHandler extends Handler {
        WeakReference<OfflineBookReadActivity> reference;

        public MyHandler(OfflineBookReadActivity activity) {
            reference = new WeakReference<OfflineBookReadActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            OfflineBookReadActivity activity = reference.get();
            switch (msg.what) {
                case VIEW_STATE_DOWNLOADING: {
                    activity.flushUpdateValue();
                    break;
                }
                case VIEW_STATE_DOWNLOAD_FAIL: {
                    activity.onDownloadFail();
                    break;
                }
                case VIEW_STATE_DOWNLOAD_SUCCESS: {
                    activity.onDownloadSuccess();
                    break;
                }
            }
            // The message is passed on to the base Handler after the switch has run.
            super.handleMessage(msg);
        }
    }



}

/*
 * Runs downloads as an Android service driven by start intents: the intent action chooses between
 * starting a download for the attachment bean in EXTRA_APP_INFO, canceling the one registered
 * under EXTRA_TAG, or canceling all. onCreate obtains and initializes the shared DownloadManager,
 * so it is ready before any onStartCommand is handled. Each download gets its own
 * DownloadCallBack, which updates that attachment bean and sends it back in a local broadcast with
 * ACTION_DOWNLOAD_BROAD_CAST, so in-app receivers can track state without binding.
 */
package cn.com.belterix.sunreading.utils.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import cn.com.belterix.sunreading.bean.OfflineBookResult;
import cn.com.belterix.sunreading.common.Constants;

/**
 * Description：负责下载文件.
 */
public class DownloadService extends Service {

    private DownloadManager mDownloadManager;

    public static final String ACTION_DOWNLOAD = "com.aspsine.multithreaddownload.demo:action_download";
    public static final String ACTION_CANCEL = "com.aspsine.multithreaddownload.demo:action_cancel";
    public static final String ACTION_CANCEL_ALL = "com.aspsine.multithreaddownload.demo:action_cancel_all";

    public static final String EXTRA_TAG = "extra_tag";
    public static final String EXTRA_APP_INFO = "extra_app_info";

    //返回下载结果
    public static final String ACTION_DOWNLOAD_BROAD_CAST = "com.aspsine.multithreaddownload.demo:action_download_broad_cast";


    /**
     * Stops the service through an explicit intent to this class.
     */
    public static void destory(Context context){
        Intent intent = new Intent(context,DownloadService.class);
        context.stopService(intent);
    }

    /**
     * Binding is not supported; clients reach the service only through start intents and get
     * results by local broadcast.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            // The bean and tag are read for every action, although the bean is only used when
            // downloading and the cancel actions need only the tag.
            OfflineBookResult.AttachesBean appInfo = (OfflineBookResult.AttachesBean) intent.getSerializableExtra(EXTRA_APP_INFO);
            String tag = intent.getStringExtra(EXTRA_TAG);

            // Actions other than the three constants fall through and are ignored.
            switch (action) {
                case ACTION_DOWNLOAD:
                    download(appInfo, tag);
                    break;

                case ACTION_CANCEL:
                    cancel(tag);
                    break;

                case ACTION_CANCEL_ALL:
                    cancelAll();
                    break;
            }
        }
        // Returns the base Service result rather than choosing a restart mode here.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Copies URL, extension, name and size from the bean into a fresh DownloadInfo, points it at
     * the app's file folder, and registers the request under tag so a later cancel(tag) can find
     * it.
     */
    private void download(OfflineBookResult.AttachesBean appInfo, String tag) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setDownloadUrl(appInfo.getDownload_url());
        downloadInfo.setExtName(appInfo.getExt_name());
        downloadInfo.setFileName(appInfo.getName());
        downloadInfo.setFile_size(appInfo.getFile_size());
        downloadInfo.setFolderPath(Constants.buildFilePath());
        DownloadRequest request = new DownloadRequest();
        request.setDownloadInfo(downloadInfo);
        mDownloadManager.download(request, tag, new DownloadCallBack(appInfo, getApplicationContext()));
    }

    private void cancel(String tag) {
        mDownloadManager.cancel(tag);
    }

    private void cancelAll() {
        mDownloadManager.cancelAll();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        mDownloadManager = DownloadManager.getInstance();
        mDownloadManager.init(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * One instance per download; it keeps the bean from the start intent and mutates it before
     * each broadcast, so receivers read status and progress from that bean.
     */
    public static class DownloadCallBack implements CallBack {

        private OfflineBookResult.AttachesBean mAppInfo;

        private LocalBroadcastManager mLocalBroadcastManager;

        /**
         * Time of the last progress broadcast; zero until the first progress event arrives.
         */
        private long mLastTime;

        public DownloadCallBack(OfflineBookResult.AttachesBean appInfo, Context context) {
            this.mAppInfo = appInfo;
            this.mLocalBroadcastManager = LocalBroadcastManager.getInstance(context);
        }


        @Override
        public void onStarted() {
        }

        @Override
        public void onProgress(long finished, long length, int progress) {
            // The first event only starts the clock, so no progress is broadcast until more than
            // 500 ms after it; with events at 0, 300 and 600 ms, only the 600 ms one is sent.
            if (mLastTime == 0) {
                mLastTime = System.currentTimeMillis();
            }
            mAppInfo.setStatus(3);
            mAppInfo.setProgress(progress);

            // throttle progress broadcasts to one every 500 ms
            long currentTime = System.currentTimeMillis();
            if (currentTime - mLastTime > 500) {
                sendBroadCast(mAppInfo);
                mLastTime = currentTime;
            }
        }

        @Override
        public void onCompleted() {
            // Completion is always broadcast, bypassing the throttle, with progress forced to 100
            // so a final progress update skipped by the throttle does not matter.
            mAppInfo.setStatus(6);
            mAppInfo.setProgress(100);
            sendBroadCast(mAppInfo);
        }

        @Override
        public void onDownloadCanceled() {
            // Cancellation resets progress to zero along with the status.
            mAppInfo.setStatus(0);
            mAppInfo.setProgress(0);
            sendBroadCast(mAppInfo);
        }

        @Override
        public void onFailed(DownloadException e) {
            // Progress is left at its last value on failure.
            mAppInfo.setStatus(5);
            sendBroadCast(mAppInfo);
        }

        private void sendBroadCast(OfflineBookResult.AttachesBean appInfo) {
            final Intent intent = new Intent();
            intent.setAction(ACTION_DOWNLOAD_BROAD_CAST);
            intent.putExtra(EXTRA_APP_INFO, appInfo);
            mLocalBroadcastManager.sendBroadcast(intent);
        }
    }

}

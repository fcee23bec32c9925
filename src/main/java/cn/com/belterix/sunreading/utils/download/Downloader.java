/*
 * Ties one DownloadTask to a DownloadResponse: start() marks the downloader pending, notifies the
 * response, then hands the task to the executor. The task's callbacks arrive through an inner
 * listener that turns bytes into a percentage, records the final status, forwards the event to the
 * response and then reports itself destroyed under its tag. Cancellation also deletes the partial
 * .tmp file.
 */
package cn.com.belterix.sunreading.utils.download;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;

/**
 * Description：下载文件
 * Status codes: 101 pending, 104 downloading, 105 complete, 107 canceled, 108 failed.
 */
public class Downloader {
    private DownloadRequest mRequest;
    private DownloadResponse mResponse;

    private Executor mExecutor;
    private DownloadTask mDownloadTask;

    private String mTag;

    private DownloadConfiguration mConfig;

    private int mStatus;

    private DownloadInfo mDownloadInfo;

    private OnDownloadListener downloadListener;

    private OnDownloaderDestroyedListener onDestroyedListener;

    public Downloader(DownloadRequest request,
                      DownloadResponse response,
                      OnDownloaderDestroyedListener onDestroyedListener,
                      Executor executor,
                      String tag,
                      DownloadConfiguration config) {
        this.mRequest = request;
        this.mResponse = response;
        this.mExecutor = executor;
        this.mTag = tag;
        this.mConfig = config;
        this.onDestroyedListener = onDestroyedListener;
        mDownloadInfo = request.getDownloadInfo();
        downloadListener = new OnDownloadListener() {
            @Override
            public void onDownloadProgress(long current, long total) {
                // Multiplying before dividing keeps integer precision and long arithmetic avoids
                // overflow: 2048 of 8192 bytes gives 204800 / 8192 = 25.
                int progress = (int) (current * 100 / total);
                mResponse.onDownloadProgress(current, total, progress);
            }

            @Override
            public void onDownloadCompleted() {
                // Each terminal callback acts only if the task's status matches, which the task
                // sets under the same lock just before calling.
                if (mDownloadTask.isComplete()) {
                    mStatus = 105;
                    mResponse.onDownloadCompleted();
                    onDestroy();
                }
            }

            @Override
            public void onDownloadCanceled() {
                if (mDownloadTask.isCanceled()) {
                    // notify cancel
                    deleteTmpFile();
                    mStatus = 107;
                    mResponse.onDownloadCanceled();
                    onDestroy();
                }
            }

            @Override
            public void onDownloadFailed(DownloadException de) {
                if (mDownloadTask.isFailed()) {
                    mStatus = 108;
                    mResponse.onDownloadFailed(de);
                    onDestroy();
                }
            }
        };
        mDownloadTask = new DownloadTask(mDownloadInfo, downloadListener);
    }

    /**
     * True from start() until a terminal callback sets 105, 107 or 108; false before start()
     * because the status begins at 0.
     */
    public boolean isRunning() {
        return mStatus == 101 || mStatus == 104;
    }

    public void start() {
        mStatus = 101;
        mResponse.onStarted();
        mStatus = 104;
        mExecutor.execute(mDownloadTask);
    }

    public void cancel() {
        mDownloadTask.cancel();
    }

    public void onDestroy() {
        onDestroyedListener.onDestroyed(mTag, this);
    }

    /**
     * Rebuilds the task's temporary file name and deletes it only if its canonical path lies
     * inside the folder; if the paths cannot be resolved nothing is deleted.
     */
    private void deleteTmpFile() {
        File folder = new File(mDownloadInfo.getFolderPath());
        File file = new File(folder, mDownloadInfo.getFileName() + ".tmp");
        try {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            if (!file.getCanonicalPath().startsWith(base)) {
                return;
            }
        } catch (IOException e) {
            return;
        }
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    /**
     * Called with the tag and this downloader after completion, cancellation or failure.
     */
    interface OnDownloaderDestroyedListener {
        void onDestroyed(String key, Downloader downloader);
    }

}

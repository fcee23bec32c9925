/*
 * DownloadManager implements this for each download and forwards every call to the caller's
 * CallBack under a matching name.
 */
package cn.com.belterix.sunreading.utils.download;

/**
 * Downloader 报告一个下载的进展。onStarted 在调用 start 的线程，其余在下载线程。
 */
public interface DownloadResponse {

    void onStarted();

    void onDownloadProgress(long finished, long total, int percent);

    void onDownloadCompleted();

    void onDownloadCanceled();

    void onDownloadFailed(DownloadException e);
}

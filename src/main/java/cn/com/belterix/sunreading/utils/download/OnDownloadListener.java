/*
 * Carries a task's byte progress and terminal outcomes from DownloadTask to its Downloader.
 */
package cn.com.belterix.sunreading.utils.download;

interface OnDownloadListener {
    void onDownloadProgress(long current, long total);

    void onDownloadCompleted();

    void onDownloadCanceled();

    void onDownloadFailed(DownloadException de);
}

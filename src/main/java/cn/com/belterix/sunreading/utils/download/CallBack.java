/*
 * Receives a download's lifecycle events: start, byte progress with percentage, completion,
 * cancellation and failure.
 */
package cn.com.belterix.sunreading.utils.download;

public interface CallBack {

    void onStarted();
    void onProgress(long finished, long total, int rate);
    void onCompleted();
    void onDownloadCanceled();
    void onFailed(DownloadException e);
}

/*
 * Wraps one DownloadInfo; DownloadManager passes the whole request on to a new Downloader.
 */
package cn.com.belterix.sunreading.utils.download;

/**
 * 交给 DownloadManager 的下载请求。
 */
public class DownloadRequest {

    private DownloadInfo downloadInfo;

    public DownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public void setDownloadInfo(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }
}

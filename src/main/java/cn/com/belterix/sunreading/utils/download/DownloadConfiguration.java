/*
 * Supplies the thread pool size, three, which DownloadManager.init reads once.
 */
package cn.com.belterix.sunreading.utils.download;

/**
 * 下载设置：同时进行的下载数。
 */
public class DownloadConfiguration {

    private int maxThreadNum = 3;

    public int getMaxThreadNum() {
        return maxThreadNum;
    }
}

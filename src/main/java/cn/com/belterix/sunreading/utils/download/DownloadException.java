/*
 * Checked exception carrying a code, so callbacks can tell cancellation from failure without
 * parsing the message.
 */
package cn.com.belterix.sunreading.utils.download;

/**
 * 下载结束的原因：107 取消，108 失败。
 */
public class DownloadException extends Exception {

    private final int errorCode;

    public DownloadException(int errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

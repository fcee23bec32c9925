/*
 * Plain mutable holder passed to the downloader inside a DownloadRequest.
 */
package cn.com.belterix.sunreading.utils.download;

/**
 * 一个下载：地址、保存的目录和文件名，以及总长度和已下载的字节数。
 */
public class DownloadInfo {

    private String downloadUrl;
    /**
     * Extension without the leading dot: MediaDownloadManager passes "apk" for a uri ending in
     * ".apk".
     */
    private String extName;
    private String fileName;
    /**
     * MediaDownloadManager joins this directly with fileName, so it is expected to end with "/".
     */
    private String folderPath;
    /** 服务器给出的文件大小，图片没有 Content-Length 时用它 */
    private long file_size;
    private long length;
    /**
     * Bytes downloaded so far, in the same unit as length, so finished/length gives the fraction
     * done.
     */
    private long finished;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getExtName() {
        return extName;
    }

    public void setExtName(String extName) {
        this.extName = extName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public long getFile_size() {
        return file_size;
    }

    public void setFile_size(long file_size) {
        this.file_size = file_size;
    }

    public long getLength() {
        return length;
    }

    public void setLength(long length) {
        this.length = length;
    }

    public long getFinished() {
        return finished;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }
}

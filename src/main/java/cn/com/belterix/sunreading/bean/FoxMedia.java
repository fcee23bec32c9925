/*
 * Describes one download: source url, the parts of the saved file's name and an int state.
 */
package cn.com.belterix.sunreading.bean;

/**
 * 一个下载文件：从 url 下载，保存为 filePath + fileName + "." + suffix
 */
public class FoxMedia {
    private String id;
    private String fileName;
    private String suffix;
    private String filePath;
    private String url;
    /**
     * Write-only here; no getter reads it back.
     */
    private int downloadState;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    /**
     * 下载完成后文件的完整路径
     */
    public String getUri() {
        // Plain concatenation with no separator added, so filePath must end with one: filePath
        // "/sdcard/books/", fileName "a", suffix "epub" give "/sdcard/books/a.epub". A null part
        // shows up as the text "null".
        return filePath + fileName + "." + suffix;
    }
}

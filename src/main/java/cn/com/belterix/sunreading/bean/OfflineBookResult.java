/*
 * Holds an offline book's name, author, description and its single attachment. Only AttachesBean
 * is Serializable, so the attachment can be put into a Bundle on its own, while the outer object
 * cannot.
 */
package cn.com.belterix.sunreading.bean;

import java.io.Serializable;

/**
 * 离线图书详情及其附件
 */
public class OfflineBookResult {
    private String name;
    private String author;
    private String description;
    private AttachesBean attaches;

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getDescription() {
        return description;
    }

    public AttachesBean getAttaches() {
        return attaches;
    }

    /**
     * 附件。status 和 progress 不是服务器字段，由下载服务填写：3 下载中，5 失败，6 完成，0 取消
     */
    public static class AttachesBean implements Serializable {
        private String book_type;
        private String name;
        private String ext_name;
        private String download_url;
        /**
         * A long, so sizes above Integer.MAX_VALUE fit.
         */
        private long file_size;
        private int status;
        private int progress;

        public String getBook_type() {
            return book_type;
        }

        public String getName() {
            return name;
        }

        public String getExt_name() {
            return ext_name;
        }

        public String getDownload_url() {
            return download_url;
        }

        public long getFile_size() {
            return file_size;
        }

        public int getStatus() {
            return status;
        }

        /**
         * status and progress are the only fields with setters, so they are the only ones code
         * changes after parsing.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public int getProgress() {
            return progress;
        }

        public void setProgress(int progress) {
            this.progress = progress;
        }
    }
}

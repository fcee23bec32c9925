/*
 * Holds student shares: each entry is a book (id, cover, name, author) with the sharer in share
 * and three written sections. ShareBean nests in the outer class, not in DataBean, and exposes
 * only the sharer's name.
 */
package cn.com.belterix.sunreading.bean;

import java.util.List;

/**
 * 学生分享列表：每项是一本书（id 为书的 id）和分享者 share.name 写的三段内容
 */
public class StudentShareResult {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String cover;
        private String name;
        private String author;
        private ShareBean share;
        private String main_content;
        private String like_content;
        private String get_content;

        public String getId() {
            return id;
        }

        public String getCover() {
            return cover;
        }

        public String getName() {
            return name;
        }

        public String getAuthor() {
            return author;
        }

        public ShareBean getShare() {
            return share;
        }

        public String getMain_content() {
            return main_content;
        }

        public String getLike_content() {
            return like_content;
        }

        public String getGet_content() {
            return get_content;
        }
    }

    public static class ShareBean {
        private String name;

        public String getName() {
            return name;
        }
    }
}

/*
 * Holds a ranking list; each entry has id, name, avatar, a like count and whether the current user
 * liked it.
 */
package cn.com.belterix.sunreading.bean;

import java.util.List;

/**
 * 阅读排行榜；DataBean 也是点赞人列表的一项
 */
public class RankResult {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        private String name;
        private String avatar;
        private int like_count;
        private boolean liked;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getLike_count() {
            return like_count;
        }

        /**
         * When updating a like locally, change liked to match: liking an entry with a count of 5
         * means liked true and like_count 6.
         */
        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public boolean isLiked() {
            return liked;
        }

        public void setLiked(boolean liked) {
            this.liked = liked;
        }
    }
}

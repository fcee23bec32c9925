/*
 * Parses the community comment list and flattens it into CommunityListResult rows via toNormal.
 * toNormal reads its argument's data, not this object's. Each row takes cover as avatar, commentor
 * as student name and content as description; reason, mainContent, likeContent and getContent stay
 * null.
 */
package cn.com.belterix.sunreading.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 化阅社区 评论列表。createdTime 为秒
 */
public class CommunityCommentResult {
    private List<DataBean> data;

    /**
     * 转为社区列表的行；data 为空时返回空列表
     */
    public List<CommunityListResult> toNormal(CommunityCommentResult result) {
        List<CommunityListResult> list = new ArrayList<CommunityListResult>();
        // result itself must be non-null; a missing data array gives an empty list rather than
        // null.
        if (result.data == null) {
            return list;
        }
        for (DataBean bean : result.data) {
            CommunityListResult item = new CommunityListResult();
            item.setAvatar(bean.cover);
            item.setStuName(bean.commentor);
            item.setDate(bean.createdTime);
            item.setBookName(bean.bookName);
            item.setDesc(bean.content);
            item.setReplyCount(bean.replyCount);
            list.add(item);
        }
        return list;
    }

    public static class DataBean {
        private String commentor;
        private String cover;
        private long createdTime;
        private String bookName;
        private String content;
        private int replyCount;
    }
}

/*
 * Parses the community reading-impression list and flattens it via toNormal into
 * CommunityListResult rows, copying avatar, name, time, book, content and reply count one field at
 * a time. The share-only fields reason, mainContent, likeContent and getContent stay null.
 * toNormal reads its argument, not this instance.
 */
package cn.com.belterix.sunreading.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 化阅社区 读后印象列表。created_time 为秒
 */
public class CommunityImpressionResult {
    private List<DataBean> data;

    /**
     * 转为社区列表的行；data 为空时返回空列表
     */
    public List<CommunityListResult> toNormal(CommunityImpressionResult result) {
        List<CommunityListResult> list = new ArrayList<CommunityListResult>();
        // result must be non-null; only its data may be missing, giving an empty list.
        if (result.data == null) {
            return list;
        }
        for (DataBean bean : result.data) {
            CommunityListResult item = new CommunityListResult();
            item.setAvatar(bean.avatar);
            item.setStuName(bean.stu_name);
            item.setDate(bean.created_time);
            item.setBookName(bean.book_name);
            item.setDesc(bean.content);
            item.setReplyCount(bean.reply_count);
            list.add(item);
        }
        return list;
    }

    public static class DataBean {
        private String avatar;
        private String stu_name;
        private long created_time;
        private String book_name;
        private String content;
        private int reply_count;
    }
}

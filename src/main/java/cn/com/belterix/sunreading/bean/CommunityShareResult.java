/*
 * Parses the community reading-share list and converts it via toNormal into CommunityListResult
 * rows, copying desc, reason and the three written sections alongside avatar, name, time and book.
 * replyCount is not copied, so share rows keep it at 0.
 */
package cn.com.belterix.sunreading.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 化阅社区 阅读分享列表。created_time 为秒
 */
public class CommunityShareResult {
    private List<DataBean> data;

    /**
     * 转为社区列表的行；data 为空时返回空列表
     */
    public List<CommunityListResult> toNormal(CommunityShareResult result) {
        List<CommunityListResult> list = new ArrayList<CommunityListResult>();
        // result must be non-null; a missing data array gives an empty list.
        if (result.data == null) {
            return list;
        }
        for (DataBean bean : result.data) {
            CommunityListResult item = new CommunityListResult();
            item.setAvatar(bean.avatar);
            item.setStuName(bean.stu_name);
            item.setDate(bean.created_time);
            item.setBookName(bean.book_name);
            item.setDesc(bean.desc);
            item.setReason(bean.reason);
            item.setMainContent(bean.main_content);
            item.setLikeContent(bean.like_content);
            // get_content maps to the getContent field, whose getter is getGetContent.
            item.setGetContent(bean.get_content);
            list.add(item);
        }
        return list;
    }

    public static class DataBean {
        private String avatar;
        private String stu_name;
        private long created_time;
        private String book_name;
        private String desc;
        private String reason;
        private String main_content;
        private String like_content;
        private String get_content;
    }
}

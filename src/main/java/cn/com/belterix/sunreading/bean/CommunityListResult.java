/*
 * Common row shape filled by the toNormal methods of the three community list types. The share
 * rows fill the four text sections but not replyCount, while comment and impression rows fill
 * replyCount but not the sections.
 */
package cn.com.belterix.sunreading.bean;

/**
 * 化阅社区列表的一行，由 CommunityShareResult、CommunityCommentResult、CommunityImpressionResult
 * 的 toNormal 转换而来。date 为秒
 */
public class CommunityListResult {
    private String avatar;
    private String stuName;
    /**
     * Copied unchanged from createdTime or created_time; no unit conversion happens on the way.
     */
    private long date;
    private String bookName;
    /**
     * Holds content for comment and impression rows and desc for share rows.
     */
    private String desc;
    /**
     * This field and the three content fields below are set only by CommunityShareResult; they
     * stay null for comment and impression rows.
     */
    private String reason;
    private String mainContent;
    private String likeContent;
    private String getContent;
    /**
     * Set only for comment and impression rows; share rows leave it at 0.
     */
    private int replyCount;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getStuName() {
        return stuName;
    }

    public void setStuName(String stuName) {
        this.stuName = stuName;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getMainContent() {
        return mainContent;
    }

    public void setMainContent(String mainContent) {
        this.mainContent = mainContent;
    }

    public String getLikeContent() {
        return likeContent;
    }

    public void setLikeContent(String likeContent) {
        this.likeContent = likeContent;
    }

    public String getGetContent() {
        return getContent;
    }

    public void setGetContent(String getContent) {
        this.getContent = getContent;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }
}

/*
 * Holds one comment and its author's fields, read-only through getters; Serializable, so it can go
 * into a Bundle or Intent extra.
 */
package cn.com.belterix.sunreading.bean;

import java.io.Serializable;

/**
 * 一条评论。createdTime 为秒
 */
public class CommentModel implements Serializable {
    private String id;
    /**
     * Compared with the logged-in host's id to decide whether the delete control is shown.
     */
    private String commentorId;
    private String commentor;
    private String cover;
    /**
     * Multiply by 1000 before passing it to APIs that take milliseconds.
     */
    private long createdTime;
    private String content;
    private String replyToWho;

    public String getId() {
        return id;
    }

    public String getCommentorId() {
        return commentorId;
    }

    public String getCommentor() {
        return commentor;
    }

    public String getCover() {
        return cover;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public String getContent() {
        return content;
    }

    public String getReplyToWho() {
        return replyToWho;
    }
}

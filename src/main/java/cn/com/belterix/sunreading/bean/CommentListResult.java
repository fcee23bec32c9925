/*
 * Wraps a comment list under a data field.
 */
package cn.com.belterix.sunreading.bean;

import java.util.List;

/**
 * 评论列表
 */
public class CommentListResult {
    private List<CommentModel> data;

    public List<CommentModel> getData() {
        return data;
    }
}

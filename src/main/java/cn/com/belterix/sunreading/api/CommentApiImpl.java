/*
 * Calls the comment endpoints to list comments for a book, post a comment or reply, and delete a
 * comment by id. Each static method builds its own request and does not depend on any other call.
 * The list call returns a parsed bean, and the write calls return true only for one expected HTTP
 * status. Every exception raised inside a call is rethrown wrapped in an HttpException.
 */
package cn.com.belterix.sunreading.api;

import cn.com.belterix.sunreading.bean.CommentListResult;
import cn.com.belterix.sunreading.utils.HttpRequestResult;
import cn.com.belterix.sunreading.utils.HttpUtils;
import cn.com.belterix.sunreading.utils.StringUtils;
import cn.com.belterix.sunreading.utils.task.HttpException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class CommentApiImpl {

    /**
     * 获取评论列表
     */
    public static CommentListResult getCommentList(String bookId, String commentedId, int page, int per_page) throws HttpException {
        HttpUtils httpUtil = new HttpUtils();
        // Starting from an empty bean means a body that isJson rejects returns an empty
        // CommentListResult rather than null, unlike the BookImpl getters.
        CommentListResult result = new CommentListResult();
        try {
            String url = "http://books.example/api/comments/" + bookId;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("page", page);
            params.put("per_page", per_page);
            params.put("version", 1);
            // commentedId is optional and is left out of the query when it is empty.
            if (StringUtils.isNotEmpty(commentedId)) {
                params.put("commentedId", commentedId);
            }
            url = HttpUtils.formatUrl(url, params);
            String jsonString = httpUtil.doGet(url);
            Gson gson = new Gson();
            Type type = new TypeToken<CommentListResult>() {
            }.getType();
            if (StringUtils.isJson(jsonString)) {
                result = gson.fromJson(jsonString, type);
            }
        } catch (Exception e) {
            throw new HttpException(e);
        }
        return result;
    }

    /**
     * 添加评论
     */
    public static boolean comment(String bookId, String replyToWhoId, String content) throws HttpException {
        HttpUtils httpUtil = new HttpUtils();
        try {
            // The version is written into the URL because the map below goes to doPost rather than
            // to formatUrl.
            String url = "http://books.example/api//books/" + bookId + "/comments?version=1";
            Map<String, Object> params = new HashMap<String, Object>();
            // replyToWhoId is added only for a reply, while content is always put, even when null.
            if (!StringUtils.isEmpty(replyToWhoId)) {
                params.put("replyToWhoId", replyToWhoId);
            }
            params.put("content", content);
            HttpRequestResult httpRequestResult = httpUtil.doPost(url, params, null, null);
            // The method returns true only for 201. A null response or any other status returns
            // false.
            return httpRequestResult != null && httpRequestResult.status == 201;
        } catch (Exception e) {
            throw new HttpException(e);
        }
    }

    /**
     * 删除评论
     */
    public static boolean deleteComment(String commentId) throws HttpException {
        HttpUtils httpUtil = new HttpUtils();
        try {
            String url = "http://books.example/api//books/comments/" + commentId;
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("version", 1);
            url = HttpUtils.formatUrl(url, params);
            HttpRequestResult httpRequestResult = httpUtil.doDelete(url);
            // Only 204 counts as deleted. Any exception is wrapped in a new HttpException instead
            // of returning false.
            return httpRequestResult != null && httpRequestResult.status == 204;
        } catch (Exception e) {
            throw new HttpException(e);
        }
    }
}

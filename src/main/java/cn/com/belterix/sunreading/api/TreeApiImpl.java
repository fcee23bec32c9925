/*
 * Static helpers that call the reading service over HTTP and turn its replies into bean objects.
 * Each GET method appends a path to BASE, adds the version parameter through HttpUtils.formatUrl,
 * fetches the body with doGet, and parses it with Gson only when StringUtils.isJson accepts it. If
 * the body is not JSON, the method returns the empty object or list it built before the request,
 * so callers get an empty value rather than null. doLike sends a POST instead and turns the
 * response status into a Boolean. Nothing is shared between calls: each call creates its own
 * HttpUtils, and any exception on the way is rethrown wrapped in HttpException.
 */
package cn.com.belterix.sunreading.api;

import cn.com.belterix.sunreading.bean.ForeastResult;
import cn.com.belterix.sunreading.bean.MyTreeResult;
import cn.com.belterix.sunreading.bean.RankResult;
import cn.com.belterix.sunreading.utils.HttpRequestResult;
import cn.com.belterix.sunreading.utils.HttpUtils;
import cn.com.belterix.sunreading.utils.StringUtils;
import cn.com.belterix.sunreading.utils.task.HttpException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TreeApiImpl {

    /**
     * Root of every request URL; each method appends its path straight after it, so the trailing
     * slash must stay.
     */
    private final static String BASE = "http://reading.example/api/";
    /**
     * Sent as the version value on every request: through the params map in the GET methods, and
     * appended to the URL by hand in doLike.
     */
    private final static String VERSION = "1.0";

    /**
     * Reads the tree endpoint with state=other already in the path. Returns a default MyTreeResult
     * when the reply is not JSON.
     */
    public static MyTreeResult getMyTree() throws HttpException {
        HttpUtils httpUtil = new HttpUtils();
        MyTreeResult result = new MyTreeResult();
        try {
            // The path already carries a query string, so formatUrl has to add version on top of
            // an existing state=other parameter.
            String url = new StringBuilder().append(BASE).append("tree?state=other").toString();
            Map<String, Object> params = new HashMap<>();
            params.put("version", VERSION);
            url = HttpUtils.formatUrl(url, params);
            String jsonString = httpUtil.doGet(url);
            Gson gson = new Gson();
            // The anonymous TypeToken subclass captures the full target type; for this non-generic
            // class it is the same as passing MyTreeResult.class.
            Type type = new TypeToken<MyTreeResult>() {
            }.getType();
            // Skipping non-JSON bodies keeps Gson from throwing on them, and the default object
            // from 28 is returned instead.
            if (StringUtils.isJson(jsonString)) {
                result = gson.fromJson(jsonString, type);
            }
        } catch (Exception e) {
            throw new HttpException(e);
        }
        return result;
    }

    /**
     * Same flow as getMyTree against sturank?state=index. A non-JSON reply yields the default
     * RankResult created at 49.
     */
    public static RankResult getRankData() throws HttpException {
        HttpUtils httpUtil = new HttpUtils();
        RankResult result = new RankResult();
        try {
            // As at 30, the path already holds state=index before formatUrl adds version.
            String url = new StringBuilder().append(BASE).append("sturank?state=index").toString();
            Map<String, Object> params = new HashMap<>();
            params.put("version", VERSION);
            url = HttpUtils.formatUrl(url, params);
            String jsonString = httpUtil.doGet(url);
            Gson gson = new Gson();
            Type type = new TypeToken<RankResult>() {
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
     * Fetches the users behind like/{id}. The id is appended unencoded as a path segment; for
     * example, id "42" gives BASE + "like/42", and then version is added. Returns an empty list on
     * a non-JSON reply.
     */
    public static List<RankResult.DataBean> getLikeUser(String id) throws HttpException {
        HttpUtils httpUtil = new HttpUtils();
        List<RankResult.DataBean> result = new ArrayList<RankResult.DataBean>();
        try {
            String url = new StringBuilder().append(BASE).append("like/").append(id).toString();
            Map<String, Object> params = new HashMap<>();
            params.put("version", VERSION);
            url = HttpUtils.formatUrl(url, params);
            String jsonString = httpUtil.doGet(url);
            Gson gson = new Gson();
            // Needed because of erasure: parsing with List.class would give Gson's default map
            // objects instead of DataBean elements.
            Type type = new TypeToken<List<RankResult.DataBean>>() {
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
     * POSTs to the same like/{id} path that getLikeUser reads. Returns true only for a 201
     * response and false for any other reply.
     */
    public static Boolean doLike(String id) throws HttpException {
        HttpUtils httpUtil = new HttpUtils();
        try {
            // Unlike the GET methods, version is concatenated by hand; id "42" gives BASE +
            // "like/42?version=1.0".
            String url = new StringBuilder().append(BASE).append("like/").append(id).append("?version=" + VERSION).toString();
            // An empty map is posted, so the request carries no parameters beyond the URL.
            Map<String, Object> params = new HashMap<>();
            HttpRequestResult httpRequestResult = httpUtil.doPost(url, params, null, null);
            // Only 201 counts as success; a null result or any other status, such as 200, falls
            // through to false at 101.
            if (httpRequestResult != null && httpRequestResult.status == 201) {
                return true;
            }
        } catch (Exception e) {
            throw new HttpException(e);
        }
        return false;
    }

    /**
     * Loads the forest list, optionally narrowed by class_id. Returns an empty list when the reply
     * is not JSON.
     */
    public static List<ForeastResult> getForestData(String class_id) throws HttpException {
        HttpUtils httpUtil = new HttpUtils();
        List<ForeastResult> result = new ArrayList<>();
        try {
            String url = new StringBuilder().append(BASE).append("forest").toString();
            Map<String, Object> params = new HashMap<>();
            // A null or empty class_id is left out entirely, so the request then carries only
            // version.
            if (StringUtils.isNotEmpty(class_id)) {
                params.put("class_id", class_id);
            }
            params.put("version", VERSION);
            url = HttpUtils.formatUrl(url, params);
            String jsonString = httpUtil.doGet(url);
            Gson gson = new Gson();
            // A list type again, so the TypeToken is required for the elements to come back as
            // ForeastResult.
            Type type = new TypeToken<List<ForeastResult>>() {
            }.getType();
            if (StringUtils.isJson(jsonString)) {
                result = gson.fromJson(jsonString, type);
            }
        } catch (Exception e) {
            throw new HttpException(e);
        }
        return result;
    }
}

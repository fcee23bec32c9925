/*
 * Wraps the reading service's bookshelf, catalogue, library, reading-statistics and community
 * endpoints as static calls that each stand alone. A call creates its own HttpUtils and Gson and
 * builds a parameter map. GET and DELETE calls merge that map into the URL through
 * HttpUtils.formatUrl, while POST calls write the version into the URL and pass the map to doPost.
 * GET calls map the response body with Gson into a bean or list, or return null when
 * StringUtils.isJson rejects the body; Boolean write calls report success only for one expected
 * HTTP status. The static methods share no state, so they need no call order.
 */
package cn.com.belterix.sunreading.api;

import android.content.Context;

import cn.com.belterix.sunreading.bean.AddBookshelf;
import cn.com.belterix.sunreading.bean.BookClassifyResult;
import cn.com.belterix.sunreading.bean.BookInfoModel;
import cn.com.belterix.sunreading.bean.BookLibClassfyResult;
import cn.com.belterix.sunreading.bean.BookNoteModel;
import cn.com.belterix.sunreading.bean.BookReadInfoResult;
import cn.com.belterix.sunreading.bean.CategoryModel;
import cn.com.belterix.sunreading.bean.ClassifyDetailResult;
import cn.com.belterix.sunreading.bean.CommunityCommentResult;
import cn.com.belterix.sunreading.bean.CommunityImpressionResult;
import cn.com.belterix.sunreading.bean.CommunityListResult;
import cn.com.belterix.sunreading.bean.CommunityShareResult;
import cn.com.belterix.sunreading.bean.ExperienceResult;
import cn.com.belterix.sunreading.bean.MyBookModel;
import cn.com.belterix.sunreading.bean.OfflineBookResult;
import cn.com.belterix.sunreading.bean.PageTxtResult;
import cn.com.belterix.sunreading.bean.StudentShareResult;
import cn.com.belterix.sunreading.utils.HttpRequestResult;
import cn.com.belterix.sunreading.utils.HttpUtils;
import cn.com.belterix.sunreading.utils.StringUtils;
import cn.com.belterix.sunreading.utils.task.HttpException;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BookImpl {

    private Gson gson;

    public BookImpl() {
        gson = new Gson();
    }

    /**
     * 获取书架列表
     */
    public static MyBookModel getBookShelf(int page, int per_page, String search) throws HttpException {
        // Fetches one page of the user's bookshelf; page and per_page are sent exactly as given,
        // with no range check.
        HttpUtils httpUtil = new HttpUtils();
        MyBookModel result = null;
        try {
            String url = "http://books.example/api/bookshelf";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("page", page);
            params.put("per_page", per_page);
            params.put("version", "1.0");
            // When StringUtils.isNotEmpty rejects the search text, the search key is left out of
            // the query entirely rather than sent empty.
            if (StringUtils.isNotEmpty(search)) {
                // The text is percent-encoded twice with UTF-8, so "a b" becomes "a+b" after the
                // first pass and "a%2Bb" after the second, and the character 书 ends as
                // "%25E4%25B9%25A6".
                String searchText = URLEncoder.encode(URLEncoder.encode(search, "utf-8"), "utf-8");
                params.put("search", searchText);
            }

            // The query values are a mix of Integer and String objects, and the URL returned by
            // formatUrl replaces the base URL.
            url = HttpUtils.formatUrl(url, params);
            String jsonString = httpUtil.doGet(url);
            Gson gson = new Gson();
            // A body that isJson rejects leaves result null, so callers must handle a null return
            // as well as an exception.
            if (StringUtils.isJson(jsonString)) {
                result = gson.fromJson(jsonString, MyBookModel.class);
            }
        } catch (Exception e) {
            // Any failure in building, sending or parsing reaches the caller only as the cause of
            // a new HttpException.
            throw new HttpException(e);
        }
        return result;
    }


    /**
     * 从书架删除图书
     */
    public static Boolean deleteBookShelf(String bookshelf_ids) throws HttpException {
        HttpUtils httpUtil = new HttpUtils();
        try {
            String url = "http://books.example/api/bookshelf";
            Map<String, Object> params = new HashMap<String, Object>();
            // The ids string is sent unchanged, so its format is entirely up to the caller.
            params.put("bookshelf_ids", bookshelf_ids);
            params.put("version", "1.0");
            url = HttpUtils.formatUrl(url, params);
            HttpRequestResult httpRequestResult = httpUtil.doDelete(url);
            // Only a 204 response counts as a successful delete. A null response or any other
            // status returns false rather than throwing.
            if (httpRequestResult != null && httpRequestResult.status == 204) {
                return true;
            }
        } catch (Exception e) {
            throw new HttpException(e);
        }
        return false;
    }

    /**
     * 加入书架
     */
    public static AddBookshelf addToBookshelf(String bookid) throws HttpException {
        HttpUtils httpUtil = new HttpUtils();
        AddBookshelf result = null;
        try {
            // Because doPost gets no parameter map here, the version must be written into the URL
            // string. bookid is concatenated into the path without encoding.
            String url = "http://books.example/api/bookshelf/" + bookid + "?version=1.0";
            HttpRequestResult httpRequestResult = httpUtil.doPost(url, null, null, null);
            // The response is read without a null check, so a null response raises an exception
            // that the catch below wraps.
            if (httpRequestResult.status == 201) {
                Gson gson = new Gson();
                if (StringUtils.isJson(httpRequestResult.jsonResult)) {
                    result = gson.fromJson(httpRequestResult.jsonResult, AddBookshelf.class);
                }
            } else {
                Gson gson = new Gson();
                if (StringUtils.isJson(httpRequestResult.jsonResult)) {
                    result = gson.fromJson(httpRequestResult.jsonResult, AddBookshelf.class);
                }
                // On any status other than 201, the parsed errors.code selects the exception.
                // "create_fail" maps to message "1" and every other code or a missing code maps to
                // a bare HttpException. A body that isJson rejects leaves result null and fails
                // here, inside the try.
                if (result.getErrors() != null && StringUtils.isNotEmpty(result.getErrors().getCode())) {
                    if (result.getErrors().getCode().equals("create_fail")) {
                        // Because this throw is inside the try, the catch below takes it like any
                        // other exception and rethrows it as the cause of a new HttpException.
                        // Callers must therefore look at the cause to find the "1" message.
                        throw new HttpException("1");
                    } else {
                        throw new HttpException();
                    }
                } else {
                    throw new HttpException();
                }
            }
        } catch (Exception e) {
            throw new HttpException(e);
        }
        return result;
    }


    /**
     * 获取书籍目录
     */
    public static List<CategoryModel> getCategory(String bookId) throws HttpException {
        HttpUtils httpUtil = new HttpUtils();
        List<CategoryModel> result = null;
        try {
            // bookId goes into the path as given; the directory list is parsed as a JSON array.
            String url = "http://books.example/api/books/" + bookId + "/directories";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("version", "1.0");
            url = HttpUtils.formatUrl(url, params);
            String jsonString = httpUtil.doGet(url);
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the element type List<CategoryModel> at run
            // time. Passing List.class would let Gson build generic maps instead of CategoryModel
            // objects.
            Type type = new TypeToken<List<CategoryModel>>() {
            }.getType();

            if (StringUtils.isJson(jsonString)) {
                result = gson.fromJson(jsonString, type);
            }
        } catch (Exception e) {
            throw new HttpException(e);
        }
        return result;

    }

    public List<BookNoteModel> getBookNote(Context context) throws HttpException {


        return null;
    }

    /**
     * 获取图书馆分类
     */
    public static List<BookLibClassfyResult> getClassify() throws HttpException {
        HttpUtils httpUtil = new HttpUtils();
        List<BookLibClassfyResult> result = null;
        try {
            String url = "http://books.example/api/books/sort";
            Map<String, Object> params = new HashMap<String, Object>();
            // The version is sent as Integer 1 here, not the string "1.0" used by most other
            // calls.
            params.put("state", "default");
            params.put("version", 1);
            url = HttpUtils.formatUrl(url, params);
            String jsonString = httpUtil.doGet(url);
            Gson gson = new Gson();
            // The type asks Gson for an ArrayList of BookLibClassfyResult, so the JSON array must
            // hold objects matching that bean.
            Type type = new TypeToken<ArrayList<BookLibClassfyResult>>() {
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
     * 获取图书馆分类
     */
    public static List<BookClassifyResult> getBookClassify() throws HttpException {
        HttpUtils httpUtil = new HttpUtils();
        List<BookClassifyResult> result = null;
        try {
            // Sends the same request as getClassify, with the same state and version, but parses
            // the reply into BookClassifyResult items instead.
            String url = "http://books.example/api/books/sort";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("state", "default");
            params.put("version", 1);
            url = HttpUtils.formatUrl(url, params);
            String jsonString = httpUtil.doGet(url);
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<BookClassifyResult>>() {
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
     * 获取图书馆推荐图书 分类查询
     */
    public static ClassifyDetailResult getClassifyBook(int page, int per_page, String sortid, int read_level, String orderby, String search) throws HttpException {
        HttpUtils httpUtil = new HttpUtils();
        ClassifyDetailResult result = null;
        try {
            String url = "http://books.example/api/books/";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("page", page);
            params.put("per_page", per_page);
            // Each filter is sent only when set. Empty sortid, read_level of zero or less, and
            // empty search are left out, so getClassifyBook(1, 20, null, 0, "x", null) sends only
            // page, per_page, orderby and version.
            if (StringUtils.isNotEmpty(sortid)) {
                params.put("sortid", sortid);
            }
            if (read_level > 0) {
                params.put("read_level", read_level);
            }
            // orderby is always added, even when the caller passes null, so what is sent then
            // depends on formatUrl.
            params.put("orderby", orderby);
            params.put("version", "1.0");
            if (StringUtils.isNotEmpty(search)) {
                String searchText = URLEncoder.encode(URLEncoder.encode(search, "utf-8"), "utf-8");
                params.put("search", searchText);
                // ifApp=true goes out only together with a search term, never on a plain category
                // listing.
                params.put("ifApp", "true");
            }
            url = HttpUtils.formatUrl(url, params);
            String jsonString = httpUtil.doGet(url);
            Gson gson = new Gson();
            if (StringUtils.isJson(jsonString)) {
                result = gson.fromJson(jsonString, ClassifyDetailResult.class);
            }
        } catch (Exception e) {
            throw new HttpException(e);
        }
        return result;

    }

    /**
     * 教师推荐列表
     */
    public static ClassifyDetailResult getTeacherRecommendBooks(int page, int per_page, String orderby, int bymyclass, String search) throws HttpException {
        HttpUtils httpUtil = new HttpUtils();
        ClassifyDetailResult result = null;
        try {
            String url = "http://books.example/api/reading/recommend";
            Map<String, Object> params = new HashMap<String, Object>();
            // The state value is fixed at "student" for this listing.
            params.put("state", "student");
            params.put("page", page);
            params.put("per_page", per_page);
            params.put("orderby", orderby);
            // The class filter is an int flag. Any value above zero is sent as given, and zero or
            // a negative value leaves the key out.
            if (bymyclass > 0) {
                params.put("bymyclass", bymyclass);
            }
            params.put("version", "1.0");
            if (StringUtils.isNotEmpty(search)) {
                String searchText = URLEncoder.encode(URLEncoder.encode(search, "utf-8"), "utf-8");
                params.put("search", searchText);
            }
            url = HttpUtils.formatUrl(url, params);
            String jsonString = httpUtil.doGet(url);
            Gson gson = new Gson();
            if (StringUtils.isJson(jsonString)) {
                result = gson.fromJson(jsonString, ClassifyDetailResult.class);
            }
        } catch (Exception e) {
            throw new HttpException(e);
        }
        return result;
    }

    /**
     * 获取学生分享列表
     *
     * @param byself   是否本人
     * @param search   搜索内容，为空时不传
     */
    public static StudentShareResult getStudentShareBooks(int page, int per_page, boolean byself, boolean bymyclass, String search) throws HttpException {
        HttpUtils httpUtil = new HttpUtils();
        StudentShareResult result = null;
        try {
            String url = "http://books.example/api/reading/share";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("state", "other");
            params.put("page", page);
            params.put("per_page", per_page);
            // Both flags are always sent as Boolean objects, unlike the int flag of
            // getTeacherRecommendBooks, which is left out when it is zero or less.
            params.put("byself", byself);
            params.put("bymyclass", bymyclass);
            params.put("version", "1.0");
            if (StringUtils.isNotEmpty(search)) {
                params.put("search", URLEncoder.encode(URLEncoder.encode(search, "utf-8"), "utf-8"));
            }
            url = HttpUtils.formatUrl(url, params);
            String jsonString = httpUtil.doGet(url);
            Gson gson = new Gson();
            if (StringUtils.isJson(jsonString)) {
                result = gson.fromJson(jsonString, StudentShareResult.class);
            }
        } catch (Exception e) {
            throw new HttpException(e);
        }
        return result;

    }

    /**
     * 获取书本详情
     */
    public static BookInfoModel getBookInfo(String bookId) throws HttpException {
        HttpUtils httpUtil = new HttpUtils();
        BookInfoModel result = null;
        try {
            String url = "http://books.example/api/books/" + bookId;
            Map<String, Object> params = new HashMap<String, Object>();
            // An empty map is passed, so unlike the sibling calls no version parameter is added to
            // this request.
            url = HttpUtils.formatUrl(url, params);
            String jsonString = httpUtil.doGet(url);
            Gson gson = new Gson();
            // For a non-generic bean this TypeToken gives the same Type as BookInfoModel.class.
            Type type = new TypeToken<BookInfoModel>() {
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
     * 获取离线包书本详情
     */
    public static OfflineBookResult getOfflineBookInfo(String bookId) throws HttpException {
        HttpUtils httpUtil = new HttpUtils();
        OfflineBookResult result = null;
        try {
            String url = "http://books.example/api/books/offline/" + bookId;
            Map<String, Object> params = new HashMap<String, Object>();
            // The version is sent as Integer 1, the same as in getClassify.
            params.put("version", 1);
            url = HttpUtils.formatUrl(url, params);
            String jsonString = httpUtil.doGet(url);
            Gson gson = new Gson();
            Type type = new TypeToken<OfflineBookResult>() {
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
     * 获取书籍相关图书
     */
    public static List<BookInfoModel> getBookRelated(String bookId) throws HttpException {
        HttpUtils httpUtil = new HttpUtils();
        List<BookInfoModel> result = null;
        try {
            String url = "http://books.example/api/books/" + bookId + "/related";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("version", "1.0");
            url = HttpUtils.formatUrl(url, params);
            String jsonString = httpUtil.doGet(url);
            Gson gson = new Gson();
            Type type = new TypeToken<List<BookInfoModel>>() {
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
     * 获取图书详细body
     */
    public static BookReadInfoResult getBookReadInfo(String bookId) throws HttpException {
        HttpUtils httpUtil = new HttpUtils();
        BookReadInfoResult result = null;
        try {
            String url = "http://books.example/api/books/" + bookId + "/info";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("version", "1.0");
            url = HttpUtils.formatUrl(url, params);
            String jsonString = httpUtil.doGet(url);
            Gson gson = new Gson();
            Type type = new TypeToken<BookReadInfoResult>() {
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
     * 获取txt内容
     */
    public static PageTxtResult getTxtReadInfo(String bookId, int start, int end) throws HttpException {
        HttpUtils httpUtil = new HttpUtils();
        PageTxtResult result = null;
        try {
            String url = "http://books.example/api/books/" + bookId + "/txt";
            Map<String, Object> params = new HashMap<String, Object>();
            // start and end are forwarded unchecked, so their order and bounds are left to the
            // server. The type is fixed at "word".
            params.put("start", start);
            params.put("end", end);
            params.put("type", "word");
            params.put("version", "1.0");
            url = HttpUtils.formatUrl(url, params);
            String jsonString = httpUtil.doGet(url);
            Gson gson = new Gson();
            Type type = new TypeToken<PageTxtResult>() {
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
     * 听读体验首页
     */
    public static ExperienceResult getExperience(int page, int per_page, String stu_id) throws HttpException {
        HttpUtils httpUtil = new HttpUtils();
        ExperienceResult result = null;
        try {
            String url = "http://books.example/api/booklist";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("state", "list");
            params.put("page", page);
            params.put("per_page", per_page);
            // stu_id is added even when null, so the key is always in the map that goes to
            // formatUrl.
            params.put("stu_id", stu_id);
            params.put("version", 1);
            url = HttpUtils.formatUrl(url, params);
            String jsonString = httpUtil.doGet(url);
            Gson gson = new Gson();
            Type type = new TypeToken<ExperienceResult>() {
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
     * 书籍说
     */
    public static Boolean bookShare(String bookid, String mainContent, String likeContent, String getContent) throws HttpException {
        HttpUtils httpUtil = new HttpUtils();
        try {
            // The version sits in the URL because the map below is passed to doPost, not merged
            // into the query.
            String url = "http://books.example/api/books/" + bookid + "/share?version=1.0";
            Map<String, Object> params = new HashMap<String, Object>();
            // Each of the three text parts is optional. If all three are empty, an empty map is
            // still posted.
            if (StringUtils.isNotEmpty(mainContent)) {
                params.put("main_content", mainContent);
            }
            if (StringUtils.isNotEmpty(likeContent)) {
                params.put("like_content", likeContent);
            }
            if (StringUtils.isNotEmpty(getContent)) {
                params.put("get_content", getContent);
            }
            HttpRequestResult httpRequestResult = httpUtil.doPost(url, params, null, null);
            // Only 201 counts as created. A null response or any other status returns false.
            if (httpRequestResult != null && httpRequestResult.status == 201) {
                return true;
            }
        } catch (Exception e) {
            throw new HttpException(e);
        }
        return false;

    }

    /**
     * 阅读统计
     */
    public static Boolean statisticReading(String type, String bookid, int history, int maxCount) throws HttpException {
        HttpUtils httpUtil = new HttpUtils();
        try {
            String url = "http://books.example/api/books/" + bookid + "/reading?version=1.0";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("type", type);
            params.put("history", history);
            // maxCount takes the caller's value only for type "txt". Any other type, null
            // included, repeats history, so ("txt", id, 12, 300) sends maxCount=300 and ("pdf",
            // id, 12, 300) sends maxCount=12.
            if ("txt".equals(type)) {
                params.put("maxCount", maxCount);
            } else {
                params.put("maxCount", history);
            }
            HttpRequestResult httpRequestResult = httpUtil.doPost(url, params, null, null);
            if (httpRequestResult != null && httpRequestResult.status == 201) {
                return true;
            }
        } catch (Exception e) {
            throw new HttpException(e);
        }
        return false;

    }


    /**
     * 阅读完毕
     */
    public static Boolean readDone(String bookid, int totalWordCount) throws HttpException {
        HttpUtils httpUtil = new HttpUtils();
        try {
            String url = "http://books.example/api/books/" + bookid + "/done?version=1.0";
            Map<String, Object> params = new HashMap<String, Object>();
            // Only the word total is posted. Success is judged by the same 201 check as the other
            // POST calls.
            params.put("totalWordCount", totalWordCount);
            HttpRequestResult httpRequestResult = httpUtil.doPost(url, params, null, null);
            if (httpRequestResult != null && httpRequestResult.status == 201) {
                return true;
            }
        } catch (Exception e) {
            throw new HttpException(e);
        }
        return false;

    }

    /**
     * 阅读分享列表 化阅社区
     */
    public static List<CommunityListResult> getCommunityShare(int page, int per_page) throws HttpException {
        List<CommunityListResult> resultdatas = null;
        HttpUtils httpUtil = new HttpUtils();
        try {
            String url = "http://books.example/api/reading/shares/";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("page", page);
            params.put("per_page", per_page);
            params.put("version", "1.0");
            url = HttpUtils.formatUrl(url, params);
            String jsonString = httpUtil.doGet(url);
            Gson gson = new Gson();
            CommunityShareResult result = null;
            if (StringUtils.isJson(jsonString)) {
                result = gson.fromJson(jsonString, CommunityShareResult.class);
            }
            // toNormal converts the share-specific bean into the shared CommunityListResult list.
            // When isJson rejects the body, result stays null and the method returns null.
            if (result != null) {
                resultdatas = result.toNormal(result);
            }
        } catch (Exception e) {
            throw new HttpException(e);
        }
        return resultdatas;

    }

    /**
     * 评论列表 化阅社区
     */
    public static List<CommunityListResult> getCommunityComments(int page, int per_page) throws HttpException {
        List<CommunityListResult> resultdatas = null;
        HttpUtils httpUtil = new HttpUtils();
        try {
            String url = "http://books.example/api/comments/";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("page", page);
            params.put("per_page", per_page);
            params.put("version", "1.0");
            url = HttpUtils.formatUrl(url, params);
            String jsonString = httpUtil.doGet(url);
            Gson gson = new Gson();
            CommunityCommentResult result = null;
            if (StringUtils.isJson(jsonString)) {
                result = gson.fromJson(jsonString, CommunityCommentResult.class);
            }
            // Comments are converted into the same CommunityListResult shape as shares, so one
            // list view can show either kind.
            if (result != null) {
                resultdatas = result.toNormal(result);
            }
        } catch (Exception e) {
            throw new HttpException(e);
        }
        return resultdatas;

    }

    /**
     * 我的印象 化阅社区
     */
    public static List<CommunityListResult> getCommunityImpressions(int page, int per_page) throws HttpException {
        List<CommunityListResult> resultdatas = null;
        HttpUtils httpUtil = new HttpUtils();
        try {
            String url = "http://books.example/api/impressions/";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("page", page);
            params.put("per_page", per_page);
            params.put("version", "1.0");
            url = HttpUtils.formatUrl(url, params);
            String jsonString = httpUtil.doGet(url);
            Gson gson = new Gson();
            CommunityImpressionResult result = null;
            if (StringUtils.isJson(jsonString)) {
                result = gson.fromJson(jsonString, CommunityImpressionResult.class);
            }
            // Impressions go through the same null-guarded conversion into CommunityListResult.
            if (result != null) {
                resultdatas = result.toNormal(result);
            }
        } catch (Exception e) {
            throw new HttpException(e);
        }
        return resultdatas;

    }

    /**
     * 图书馆推荐 按sort降序排序
     */
    public static ClassifyDetailResult getBookLibRecommend(int page, int per_page, String sort) throws HttpException {
        ClassifyDetailResult result = null;
        HttpUtils httpUtil = new HttpUtils();
        try {
            String url = "http://books.example/api/reading/recommend_book/";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("page", page);
            params.put("per_page", per_page);
            // The caller picks only the field to sort on; the order is always "desc".
            params.put("sort", sort);
            params.put("order", "desc");
            params.put("version", "1.0");
            url = HttpUtils.formatUrl(url, params);
            String jsonString = httpUtil.doGet(url);
            Gson gson = new Gson();
            if (StringUtils.isJson(jsonString)) {
                result = gson.fromJson(jsonString, ClassifyDetailResult.class);
            }
        } catch (Exception e) {
            throw new HttpException(e);
        }
        return result;

    }


}

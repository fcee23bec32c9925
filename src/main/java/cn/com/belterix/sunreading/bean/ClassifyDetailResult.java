/*
 * Wraps a book list under a data field, read through getData.
 */
package cn.com.belterix.sunreading.bean;

import java.util.List;

/**
 * 分类/推荐/搜索的图书列表
 */
public class ClassifyDetailResult {
    private List<BookInfoModel> data;

    public List<BookInfoModel> getData() {
        return data;
    }
}

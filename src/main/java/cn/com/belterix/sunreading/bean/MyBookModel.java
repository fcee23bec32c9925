/*
 * Wraps the bookshelf's book list under a data field.
 */
package cn.com.belterix.sunreading.bean;

import java.util.List;

/**
 * 书架列表
 */
public class MyBookModel {
    private List<BookInfoModel> data;

    public List<BookInfoModel> getData() {
        return data;
    }
}

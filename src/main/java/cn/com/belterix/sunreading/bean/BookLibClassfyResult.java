/*
 * Adds child categories to a category, each child with its own id and name plus a book count.
 */
package cn.com.belterix.sunreading.bean;

import java.util.List;

/**
 * 图书馆分类及其子分类。与 BookClassifyResult 解析的是同一个 books/sort 返回，多了 children
 */
public class BookLibClassfyResult extends BookClassifyResult {
    /**
     * No default is assigned, so this stays null when the response has no children.
     */
    private List<ChildrenBean> children;

    public List<ChildrenBean> getChildren() {
        return children;
    }

    public static class ChildrenBean extends BookClassifyResult {
        private int book_count;

        public int getBook_count() {
            return book_count;
        }
    }
}

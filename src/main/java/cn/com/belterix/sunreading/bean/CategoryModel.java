/*
 * Serializable pair of a title and two independent int positions, fromPage and from, both 0 until
 * set.
 */
package cn.com.belterix.sunreading.bean;

import java.io.Serializable;

public class CategoryModel implements Serializable{
    private String title;
    private int fromPage;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFromPage() {
        return fromPage;
    }

    public void setFromPage(int fromPage) {
        this.fromPage = fromPage;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getFrom() {
        return from;
    }

    /**
     * Declared after its accessors; it is unrelated to fromPage and defaults to 0.
     */
    private int from;
}

/*
 * A drop-down option built in code: an int id plus the title PopupListAdapter shows.
 */
package cn.com.belterix.sunreading.bean;

/**
 * 弹出列表的一项（本地生成）
 */
public class PopupListModel {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}

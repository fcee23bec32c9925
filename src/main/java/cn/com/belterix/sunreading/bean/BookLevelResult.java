/*
 * Pairs a reading level's int id with its display name, both filled through setters.
 */
package cn.com.belterix.sunreading.bean;

/**
 * 阅读等级（本地生成）
 */
public class BookLevelResult {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

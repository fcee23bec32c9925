/*
 * Carries the text of one reading note, shown by BookNoteAdapter.
 */
package cn.com.belterix.sunreading.bean;

/**
 * 读书笔记
 */
public class BookNoteModel {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

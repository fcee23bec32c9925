/*
 * Serializable record of one book, combining catalog data (ids, name, author, page and word
 * counts, cover, resource prefix and suffix, ISBN, press), per-reader state flags and a nested
 * AttachesBean. Every member is a field with a plain getter and setter; fields are declared
 * throughout the class, but that ordering has no effect. Unset values default to null, 0 or false,
 * and no method derives one field from another.
 */
package cn.com.belterix.sunreading.bean;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, the JVM computes one from the class shape, so adding,
 * removing or retyping a field makes previously serialized instances unreadable. Every field type
 * must also be serializable, which is why AttachesBean implements Serializable; otherwise,
 * serializing a model with attaches set would throw NotSerializableException.
 */
public class BookInfoModel implements Serializable {

    /**
     * Kept separately from book_id at 271; neither is derived from the other, so callers must pick
     * the right one.
     */
    private String id;
    private String book_id;
    /**
     * Prefix and suffix are stored apart; nothing in this class joins them into a full resource
     * path.
     */
    private String resource_prefix;
    private String resource_suffix;
    private int total_page_count;
    private int word_count;
    private String name;
    private String author;
    private String description;
    /**
     * An int rather than a boolean like granted at 285, so the code that reads it decides what a
     * non-zero value means.
     */
    private int recommended;
    private String cover;
    private int onreading;
    /**
     * An int like onreading, and likewise never checked or derived here.
     */
    private int readed;
    private String resource;
    private int shared;
    private boolean granted;
    private int book_type;
    private boolean self_collected;
    private String bookshelf_id;
    private boolean self_recommend;
    private boolean isoffline;
    /**
     * Explicitly set to 0, which is also the int default, so a new model and a reset one read the
     * same.
     */
    private int tmpData=0;
    private String isbn;
    private String classay;
    private String press;
    private AttachesBean attaches;

    public void setId(String id) {
        this.id=id;
    }

    public String getId() {
        return id;
    }

    public void setTmpData(int tmpData) {
        this.tmpData=tmpData;
    }

    public int getTmpData() {
        return tmpData;
    }

    /**
     * Declared between methods; it still defaults to 0 until setChapter_count runs.
     */
    private int chapter_count;

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    private String schedule;

    /**
     * Defaults to false; only setSelected changes it.
     */
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected=selected;
    }

    /**
     * Never compared with totalCount at 369; both start at 0 and are set independently.
     */
    private int maxCount;
    public int getBook_type() {
        return book_type;
    }

    public void setBook_type(int book_type) {
        this.book_type = book_type;
    }

    public int getShared() {
        return shared;
    }

    public void setShared(int shared) {
        this.shared = shared;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }


    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    private int totalCount;

    public String getResource_prefix() {
        return resource_prefix;
    }

    public void setResource_prefix(String resource_prefix) {
        this.resource_prefix = resource_prefix;
    }

    public int getTotal_page_count() {
        return total_page_count;
    }

    public void setTotal_page_count(int total_page_count) {
        this.total_page_count = total_page_count;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBook_id() {
        return book_id;
    }

    public void setBook_id(String book_id) {
        this.book_id = book_id;
    }

    public String getResource_suffix() {
        return resource_suffix;
    }

    public void setResource_suffix(String resource_suffix) {
        this.resource_suffix = resource_suffix;
    }

    public int getRecommended() {
        return recommended;
    }

    public void setRecommended(int recommended) {
        this.recommended = recommended;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public int getWord_count() {
        return word_count;
    }

    public void setWord_count(int word_count) {
        this.word_count = word_count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPress() {
        return press;
    }

    public void setPress(String press) {
        this.press = press;
    }



    public int getOnreading() {
        return onreading;
    }

    public void setOnreading(int onreading) {
        this.onreading = onreading;
    }

    public int getReaded() {
        return readed;
    }

    public void setReaded(int readed) {
        this.readed = readed;
    }

    public void setGranted(boolean granted) {
        this.granted = granted;
    }

    public boolean isGranted() {
        return granted;
    }

    public boolean isSelf_collected() {
        return self_collected;
    }

    public void setSelf_collected(boolean self_collected) {
        this.self_collected = self_collected;
    }

    public String getBookshelf_id() {
        return bookshelf_id;
    }

    public void setBookshelf_id(String bookshelf_id) {
        this.bookshelf_id = bookshelf_id;
    }

    public void setTheme(String theme) {
        this.theme=theme;
    }

    public String getTheme() {
        return theme;
    }

    /**
     * Declared after its accessors; it is null until setTheme is called.
     */
    private String theme;

    public boolean isSelf_recommend() {
        return self_recommend;
    }

    public void setSelf_recommend(boolean self_recommend) {
        this.self_recommend = self_recommend;
    }


    public boolean isoffline() {
        return isoffline;
    }

    public void setIsoffline(boolean isoffline) {
        this.isoffline = isoffline;
    }


    public String getIsbn() {
        return isbn;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getClassay() {
        return classay;
    }

    public void setClassay(String classay) {
        this.classay = classay;
    }

    public AttachesBean getAttaches() {
        return attaches;
    }

    public void setAttaches(AttachesBean attaches) {
        this.attaches = attaches;
    }

    public void setChapter_count(int chapter_count) {
        this.chapter_count = chapter_count;
    }

    public int getChapter_count() {
        return chapter_count;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }



    /**
     * Public and static, so callers outside the model can read and set the attachment, and an
     * instance holds no reference to a BookInfoModel.
     */
    public static class AttachesBean implements Serializable {

        /**
         * A null download_url and preivew_url are both possible, because nothing sets them except
         * their setters.
         */
        private String download_url;
        private String name;
        private String preivew_url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPreivew_url() {
            return preivew_url;
        }

        public void setPreivew_url(String preivew_url) {
            this.preivew_url = preivew_url;
        }

        public String getDownload_url() {
            return download_url;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }
    }

    /**
     * Declared after the nested class; it defaults to 0 and is set only through setBook_level.
     */
    private int book_level;

    public int getBook_level() {
        return book_level;
    }

    public void setBook_level(int book_level) {
        this.book_level = book_level;
    }
}

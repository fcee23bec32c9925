/*
 * Holds the user's avatar and read-book count; the count is a String, so parse it before doing
 * arithmetic.
 */
package cn.com.belterix.sunreading.bean;

/**
 * 用户信息：头像和已读图书数
 */
public class Profile {
    private String avatar;
    private String book_count;

    public String getAvatar() {
        return avatar;
    }

    public String getBook_count() {
        return book_count;
    }
}

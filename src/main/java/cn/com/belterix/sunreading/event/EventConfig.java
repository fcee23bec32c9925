/*
 * Integer codes that tag app events such as comment, bookshelf and reading-progress changes. Each
 * value from 1 to 9 is distinct, so receivers can switch on them.
 */
package cn.com.belterix.sunreading.event;

public class EventConfig {
    public static final int COMMENT_DELETE = 1;
    public static final int COMMENT_ADD = 2;
    public static final int BOOKSHELF_ADD = 3;
    public static final int BOOKSHELF_DELETE = 4;
    public static final int MULTI_BOOKS_DELETE = 5;
    public static final int BOOKS_DELETE_CHECKED_COUNT=6;
    public static final int UPDATE_READ_PROGRESS = 7;
    public static final int UPDATE_PROGRESS_BY_CATAGORY = 8;
    public static final int READ_EXIT_REFRESH_BOOKSHELF = 9;
}

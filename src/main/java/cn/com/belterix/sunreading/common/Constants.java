/*
 * Holds shared string keys for stored preferences and for intent and bundle extras, the two
 * service base addresses, and helpers that choose and create the app's storage directories. Both
 * path builders prefer external storage. They fall back to the static fileDir only when no SD card
 * is reported and fileDir is set and exists. They create the external directory on demand when it
 * is missing.
 */
package cn.com.belterix.sunreading.common;

import cn.com.belterix.sunreading.utils.FileUtils;
import cn.com.belterix.sunreading.utils.SdCardUtils;

import java.io.File;

public class Constants {
    /**
     * Key strings must stay stable, because changing one makes any value saved or passed under the
     * old key unreadable. Several keys, such as KEY_BOOK_ID, KEY_BOOK_NAME, KEY_COMMENT,
     * KEY_SELF_COLLECTED and the counts, do not use the key_ prefix, so keep their exact spelling.
     */
    public static final String KEY_PASSWORD = "key_password";
    public static final String KEY_USER_ID = "key_user_id";
    public static final String KEY_NAME = "key_name";
    public static final String KEY_USERNAME = "key_username";
    public static final String KEY_READ_BG_COLOR = "key_read_bg_color";
    public static final String KEY_READ_FONT_SIZE = "key_read_font_size";
    public static final String KEY_TXT_CACHE = "key_txt_cache";
    public static final String KEY_READ_SCREEN_BRITE = "key_read_screen_brite";
    public static final String KEY_TXT_REQUEST_DONE = "key_txt_request_done";
    public static final String KEY_SELF_COLLECTED = "isSelfCollected";
    public static final String KEY_SEARCH_HISTORY = "key_search_history";
    public static final String KEY_SCHOOL_NAME = "key_school_name";
    public static final String KEY_USER_SCHOOL_ID = "key_user_school_id";
    public static final String KEY_ROLE = "key_role";
    public static final String KEY_CLASS_ID = "key_class_id";
    public static final String KEY_VFS_URL = "key_vfsUrl";
    public static final String KEY_BOOK_COVER = "key_book_cover";
    public static final String KEY_BOOK_ID = "bookId";
    public static final String KEY_BOOK_NAME = "bookName";
    public static final String KEY_TXT_READ_POSITION = "key_txt_read_position";
    public static final String KEY_TXT_READ_DONE = "key_txt_read_done";
    //图书是否有权限
    public static final String KEY_BOOK_UNAUTHORIZED = "key_book_unauthorized";
    public static final String KEY_MAX_READ_COUNT = "key_max_read_count";
    public static final String KEY_COMMENT = "comment";
    public static final String KEY_BOOK_COUNT = "pageBookCount";
    public static final String KEY_HISTORY_COUNT = "historyWordCount";


    /**
     * Both base addresses end with a slash, so callers append relative paths without adding one.
     */
    public static final String WEB_HOST = "http://www.reading.example/";

    public static final String BASE_URL = "http://api.reading.example/api/";


    /**
     * This class never assigns it. While it stays null, both path builders take the SD card
     * branch.
     */
    public static File fileDir = null;

    public static final String APP_NAME = "SunReading";
    public static final String FILES = "files";

    public static final String buildUpdateAPKPath() {
        String filePath;
        // Takes the external branch when an SD card exists, and also when fileDir is null or
        // missing even if no card is reported. In that last case the external path is still built
        // and mkdirs is still attempted.
        if (SdCardUtils.isSdCardExist() || fileDir == null || !fileDir.exists()) {
            filePath = FileUtils.buildFilePath(SdCardUtils.getSdCardPath(), APP_NAME);
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            // In the internal fallback, the returned path ends with a separator so callers can
            // append a file name directly.
            filePath = fileDir.toString()+"/";
        }
        return filePath;
    }

    /**
     * Uses the same selection as buildUpdateAPKPath, but returns a path one level deeper, in a
     * files subfolder under the app folder.
     */
    public static final String buildFilePath() {
        String filePath;
        if (SdCardUtils.isSdCardExist() || fileDir == null || !fileDir.exists()) {
            filePath = FileUtils.buildFilePath(SdCardUtils.getSdCardPath(),APP_NAME, FILES);
            File file = new File(filePath);
            if (!file.exists()) {
                file.mkdirs();
            }
        } else {
            // Mirrors the external layout by appending files/ to fileDir, again ending with a
            // separator.
            filePath = fileDir.toString()+"/files/";
        }
        return filePath;
    }





}

/*
 * Exposes the add-to-bookshelf response through getters only; with no setters, its fields are
 * filled by the parser.
 */
package cn.com.belterix.sunreading.bean;

/**
 * 加入书架的返回：成功时有 bookshelf_id，失败时有 errors.code
 */
public class AddBookshelf {
    private String bookshelf_id;
    private ErrorsBean errors;

    public String getBookshelf_id() {
        return bookshelf_id;
    }

    public ErrorsBean getErrors() {
        return errors;
    }

    public static class ErrorsBean {
        private String code;

        public String getCode() {
            return code;
        }
    }
}

package cn.com.belterix.androidpdfview.util;

/**
 * Static helpers only; the private constructor blocks instances.
 */
public class NumberUtils {

    private NumberUtils() {
    }

    /**
     * 根据第二个和第三个参数界定第一个参数范围
     * 第一个参数大于第三个参数时，返回第三个参数
     * 第一个参数小于第二个参数时，返回第二个参数
     * 第一个在其他时返回参数自身
     *
     * @param number  参数自身
     * @param between 范围起始值
     * @param and     范围结束值
     * @return
     */
    public static int limit(int number, int between, int and) {
        // Expects between <= and. limit(5, 0, 3) gives 3, limit(-1, 0, 3) gives 0, limit(2, 0, 3)
        // gives 2.
        return number > between ? (number < and ? number : and) : between;
    }
}

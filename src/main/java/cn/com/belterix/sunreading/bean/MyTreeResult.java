/*
 * Holds the user's tree level and two water-drop counts, all read-only through getters.
 */
package cn.com.belterix.sunreading.bean;

/**
 * 我的成长树：等级、本级所需水滴和升级还差的水滴
 */
public class MyTreeResult {
    private int tree_level;
    private int levelDrops;
    private int levelUpDrops;

    public int getTree_level() {
        return tree_level;
    }

    public int getLevelDrops() {
        return levelDrops;
    }

    public int getLevelUpDrops() {
        return levelUpDrops;
    }
}

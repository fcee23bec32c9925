/*
 * Holds one tree of the growth forest: the name and level that ForestAdapter shows.
 */
package cn.com.belterix.sunreading.bean;

/**
 * 成长森林中的一棵树：学生姓名和树的等级
 */
public class ForeastResult {
    private String name;
    private int tree_level;

    public String getName() {
        return name;
    }

    public int getTree_level() {
        return tree_level;
    }
}

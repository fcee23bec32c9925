/*
 * Supplies a ViewPager with the fragments of a list, page index equal to list index.
 */
package cn.com.belterix.sunreading.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的页面适配器：按列表顺序显示给定的 Fragment。
 */
public class ViewpagerFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragments;

    public ViewpagerFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when no fragment is attached yet for that position;
        // later visits reuse that instance.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

/*
 * Feeds a ViewPager its pages in the order they were added, titling each from the list given to
 * the constructor.
 */
package com.solvitro.grid.pub.module.liuyan.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the message tabs; page i is titled titles[i].
 */
public class LiuYanFragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private ArrayList<String> titles;

    public LiuYanFragmentAdapter(FragmentManager fm, Context context, ArrayList<String> titles) {
        super(fm);
        // Keeps the caller's list itself, so it must hold at least one title per page.
        this.titles = titles;
    }

    /**
     * Pages added after the adapter is attached appear only once notifyDataSetChanged is called.
     */
    public void addFragment(Fragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the manager holds no fragment for the position
        // yet.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws IndexOutOfBoundsException when titles is shorter than the page count.
        return titles.get(position);
    }
}

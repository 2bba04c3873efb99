/*
 * Shows the user's messages on three swipeable pages under a TabLayout. Tab names and fragments
 * are added in matching order: 全部 with filter "", 未回复 with "WHF", and 已回复 with "YHF".
 */
package com.solvitro.grid.pub.module.liuyan.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.solvitro.android.lib.framework.base.activity.BaseToolBarActivity;
import com.solvitro.grid.pub.module.liuyan.adapter.LiuYanFragmentAdapter;
import com.solvitro.grid.pub.module.liuyan.fragment.LiuYanFragment;
import com.solvitro.grid.pub.ywtng.R;

import java.util.ArrayList;

public class LiuYanTotalListActivity extends BaseToolBarActivity {

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private LiuYanFragmentAdapter adapter;

    @Override
    public String titleText() {
        return "我的留言";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liuyan_total_list_activity);
    }

    @Override
    public void setViewId() {
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        mTabLayout = (TabLayout) findViewById(R.id.tabs);
    }

    @Override
    public void setViewListener() {
        // The name order must match the order of addFragment below, so tab i is labelled for
        // fragment i.
        ArrayList<String> tabNames = new ArrayList<>();
        tabNames.add("全部");
        tabNames.add("未回复");
        tabNames.add("已回复");
        adapter = new LiuYanFragmentAdapter(getSupportFragmentManager(), this, tabNames);
        adapter.addFragment(LiuYanFragment.newInstance(""));
        adapter.addFragment(LiuYanFragment.newInstance("WHF"));
        adapter.addFragment(LiuYanFragment.newInstance("YHF"));

        mViewPager.setAdapter(adapter);
        // Keeps one page on each side of the current page alive, so a neighbouring tab is not
        // rebuilt when the user switches to it.
        mViewPager.setOffscreenPageLimit(1);
        // Called after setAdapter so the tabs are built from the pages the pager already has.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setCurrentItem(0);


    }
}

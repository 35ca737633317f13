/*
 * Shows a leaderboard screen with three pages in a ViewPager: wealth, consumption and fans, each a
 * LeaderBoardFragment of that type. A TabLayout is kept in step with the pager. onCreate binds the
 * views and sets up the navigation bar, then builds the pages before linking the tabs, since the
 * tabs are taken from the pager.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.adapter.LeaderboardPagerAdapter;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.ui.fragment.LeaderBoardFragment;
import com.lanletix.qianxun.widget.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class LeaderboardActivity extends BaseActivity {


    @Bind(R.id.navigation_bar_common)
    NavigationBar mNavigationBar;
    @Bind(R.id.vp_leaderboard_contaner)
    ViewPager mLeaderboardContainer;
    @Bind(R.id.tab_layout)
    TabLayout mTabLayout;

    private List<LeaderBoardFragment> mFragments = new ArrayList<>();
    private LeaderboardPagerAdapter mPagerAdapter;

    public static void openActivity(Activity activity) {
        Intent intent = new Intent(activity, LeaderboardActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lenderboard);
        ButterKnife.bind(this);
        mNavigationBar.setBackButtonEnable(true);
        mNavigationBar.setNavLeftBtn(R.drawable.ic_navigation_back);
        mNavigationBar.setNavCenterBtn("排行榜");
        setupFragment();
        setupTabLayout();
    }

    private void setupFragment() {
        // add fragments
        mFragments.add(LeaderBoardFragment.newInstance(LeaderBoardFragment.TYPE_WEALTH));
        mFragments.add(LeaderBoardFragment.newInstance(LeaderBoardFragment.TYPE_CONSUMPTION));
        mFragments.add(LeaderBoardFragment.newInstance(LeaderBoardFragment.TYPE_FANS));
        // The list order becomes page and tab order: wealth at index 0, consumption at 1 and fans
        // at 2.
        mPagerAdapter = new LeaderboardPagerAdapter(getSupportFragmentManager(), mFragments);
        mLeaderboardContainer.setAdapter(mPagerAdapter);
    }

    private void setupTabLayout() {
        // setupWithViewPager creates tabs from the pager adapter's pages and titles, which is why
        // onCreate calls setupFragment first.
        mTabLayout.setupWithViewPager(mLeaderboardContainer);
    }

    @Override
    public void onViewClick(View v) {

    }
}

/*
 * Pager adapter over leaderboard fragments that supplies three fixed page titles; the base adapter
 * handles the fragments themselves.
 */
package com.lanletix.qianxun.adapter;

import android.support.v4.app.FragmentManager;

import com.lanletix.qianxun.base.BaseFragmentPagerAdapter;
import com.lanletix.qianxun.ui.fragment.LeaderBoardFragment;

import java.util.List;

public class LeaderboardPagerAdapter extends BaseFragmentPagerAdapter {

    private String mPageTitle[] = {
            "财富排行", "消费排行", "粉丝排行"
    };

    public LeaderboardPagerAdapter(FragmentManager fm, List<LeaderBoardFragment> fragments) {
        super(fm, fragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Positions 0 to 2 map to the wealth, consumption and fans titles in that order; other
        // indices throw.
        return mPageTitle[position];
    }
}

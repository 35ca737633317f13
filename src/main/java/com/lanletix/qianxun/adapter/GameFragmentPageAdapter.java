/*
 * Supplies fixed titles for a two-page fragment pager; the fragment list itself is handled by the
 * base adapter.
 */
package com.lanletix.qianxun.adapter;

import android.support.v4.app.FragmentManager;

import com.lanletix.qianxun.base.BaseFragmentPagerAdapter;

import java.util.List;

public class GameFragmentPageAdapter extends BaseFragmentPagerAdapter {

    String titles[] = {"时间", "金币"};

    public GameFragmentPageAdapter(FragmentManager fm, List fragments) {
        super(fm, fragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Only positions 0 and 1 have a title; any other index throws
        // ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}

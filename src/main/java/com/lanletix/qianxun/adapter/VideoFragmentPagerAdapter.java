package com.lanletix.qianxun.adapter;

import android.support.v4.app.FragmentManager;

import com.lanletix.qianxun.base.BaseFragment;
import com.lanletix.qianxun.base.BaseFragmentPagerAdapter;

import java.util.List;

/**
 * The two video list pages of the show tab: newest and most liked.
 */
public class VideoFragmentPagerAdapter extends BaseFragmentPagerAdapter {

    private String mPageTitle[] = {"最新", "最热"};

    public VideoFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm, fragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPageTitle[position];
    }
}

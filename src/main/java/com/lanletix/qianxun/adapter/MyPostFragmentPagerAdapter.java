package com.lanletix.qianxun.adapter;

import android.support.v4.app.FragmentManager;

import com.lanletix.qianxun.base.BaseFragment;
import com.lanletix.qianxun.base.BaseFragmentPagerAdapter;

import java.util.List;

/**
 * The pages of "my posts", in the order MyPostActivity adds them: videos, ads, games.
 */
public class MyPostFragmentPagerAdapter extends BaseFragmentPagerAdapter {

    private String mPageTitle[] = {"视频", "广告", "游戏"};

    public MyPostFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm, fragments);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mPageTitle[position];
    }
}

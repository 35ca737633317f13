/*
 * Passes the main tab fragments to the base pager adapter unchanged, adding no titles or behaviour
 * of its own.
 */
package com.lanletix.qianxun.adapter;

import android.support.v4.app.FragmentManager;

import com.lanletix.qianxun.base.BaseFragment;
import com.lanletix.qianxun.base.BaseFragmentPagerAdapter;

import java.util.List;

public class MainTabViewPagerAdapter extends BaseFragmentPagerAdapter {

    public MainTabViewPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm, fragments);
    }
}

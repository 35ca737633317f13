/*
 * Pages through a list of EmotionPageFragment instances by passing the FragmentManager and the
 * list unchanged to BaseFragmentPagerAdapter, which holds the paging logic.
 */
package com.lanletix.qianxun.adapter;

import android.support.v4.app.FragmentManager;

import com.lanletix.qianxun.base.BaseFragmentPagerAdapter;
import com.lanletix.qianxun.ui.fragment.EmotionPageFragment;

import java.util.List;

public class EmotionFragmentPagerAdapter extends BaseFragmentPagerAdapter {

    public EmotionFragmentPagerAdapter(FragmentManager fm, List<EmotionPageFragment> fragments) {
        super(fm, fragments);
    }
}

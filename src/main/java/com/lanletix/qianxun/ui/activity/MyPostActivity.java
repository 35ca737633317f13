/*
 * Screen with three pages of one account's posts: videos, ads and games, each a fragment built
 * from the account. A TabLayout is created in code, linked to the pager and placed in the centre
 * of the navigation bar. After an OK result for request code 100, every page that is a grid or
 * list fragment is forced to reload.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.adapter.MyPostFragmentPagerAdapter;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.base.BaseFragment;
import com.lanletix.qianxun.ui.fragment.BaseGridFragment;
import com.lanletix.qianxun.ui.fragment.BaseListFragment;
import com.lanletix.qianxun.ui.fragment.MyPostAdsFragment;
import com.lanletix.qianxun.ui.fragment.MyPostGameFragment;
import com.lanletix.qianxun.ui.fragment.MyPostVideoFragment;
import com.lanletix.qianxun.utility.Dimension;
import com.lanletix.qianxun.widget.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class MyPostActivity extends BaseActivity {
    @Bind(R.id.navigation_bar_common)
    NavigationBar mNavigationBar;
    @Bind(R.id.vp_my_post_container)
    ViewPager mViewPager;
    MyPostFragmentPagerAdapter mPagerAdapter;
    List<BaseFragment> mFragments;
    private String phone;//手机号

    public static void openActivity(Activity activity, String phone) {
        Intent intent = new Intent(activity, MyPostActivity.class);
        intent.putExtra("phone", phone);
        activity.startActivity(intent);
    }


    @Override
    public void onViewClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_post);
        // Read before initFragments because every fragment is created with it.
        phone = getIntent().getStringExtra("phone");
        // Must run before initFragments and setupTabLayout, which use the bound pager and
        // navigation bar.
        ButterKnife.bind(this);
        initFragments();
        setupTabLayout();
    }

    private void initFragments() {
        mFragments = new ArrayList<BaseFragment>();
        mFragments.add(MyPostVideoFragment.newInstance(phone));
        mFragments.add(MyPostAdsFragment.newInstance(phone));
        mFragments.add(MyPostGameFragment.newInstance(phone));
        mPagerAdapter = new MyPostFragmentPagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mPagerAdapter);
        // The limit is 3, so all three post pages stay alive when switching.
        mViewPager.setOffscreenPageLimit(mFragments.size());
    }

    /**
     * Runs after the adapter is set, so setupWithViewPager can build tabs from the adapter's
     * pages.
     */
    private void setupTabLayout() {
        TabLayout tabLayout = new TabLayout(this);
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        tabLayout.setTabTextColors(Color.DKGRAY, Color.WHITE);
        tabLayout.setupWithViewPager(mViewPager);
        // The width is 48% of the first device dimension, rounded up. A 1080 value gives 518.4, so
        // 519 px. The margins of 8 are raw pixels.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) Math.ceil(Dimension.getDeviceSize(this)[0] * 0.48), FrameLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = 8;
        params.topMargin = 8;
        mNavigationBar.setNavCenterBtn(tabLayout, params);
        mNavigationBar.setBackButtonEnable(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with RESULT_OK triggers the reload.
        if (resultCode == RESULT_OK && requestCode == 100) {
            for (int i = 0; i < mFragments.size(); i++) {
                BaseFragment fragment = mFragments.get(i);
                // Pages that are neither BaseGridFragment nor BaseListFragment are skipped.
                if (fragment instanceof BaseGridFragment) {
                    ((BaseGridFragment) fragment).enforceRefresh();
                } else if (fragment instanceof BaseListFragment) {
                    ((BaseListFragment) fragment).enforceRefresh();
                }
            }
        }
    }
}

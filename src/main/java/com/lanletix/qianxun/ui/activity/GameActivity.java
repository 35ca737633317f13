/*
 * Screen with a navigation bar above a tabbed ViewPager of two GameFragment lists. Both lists get
 * the phone string that openActivity puts in the intent. onCreate reads that extra, binds the
 * views, configures the bar, then builds the pages. The bar's right button opens PostGameActivity
 * with the same phone. The activity registers itself as the pager's page-change listener.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.adapter.GameFragmentPageAdapter;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.ui.fragment.GameFragment;
import com.lanletix.qianxun.widget.NavigationBar;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class GameActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Replaced by a new list in setupFragments, so the list made here is never the one handed to
     * the adapter.
     */
    private ArrayList<GameFragment> mFragemnts = new ArrayList<>();
    private String phone;

    @Bind(R.id.navigation_bar_common)
    NavigationBar mNavigationBar;

    @Bind(R.id.tab_layout)
    TabLayout mTabLayout;
    @Bind(R.id.vp_leaderboard_contaner)
    ViewPager mViewPager;
    private GameFragmentPageAdapter mAdapter;


    /**
     * Stores phone under the "phone" key, which onCreate reads back, so both places must use the
     * same key.
     */
    public static void openActivity(Activity activity, String phone) {
        Intent intent = new Intent(activity, GameActivity.class);
        intent.putExtra("phone", phone);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lenderboard);

        phone = getIntent().getStringExtra("phone");
        // Runs after setContentView so the binder can find the ids in the inflated layout. It also
        // runs before the two setup calls, which dereference the bound fields.
        ButterKnife.bind(this);

        setupNavigationbar();
        setupFragments();

    }

    @Override
    public void onViewClick(View v) {

    }

    private void setupNavigationbar() {
        mNavigationBar.setBackButtonEnable(true);
        mNavigationBar.setNavCenterBtn("有奖猜币");
        mNavigationBar.setNavRightBtn("发布");
        // The listener reads the phone field at click time, which onCreate has already set.
        mNavigationBar.setNavRightBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PostGameActivity.openActivity(GameActivity.this, phone);
            }
        });
    }


    private void setupFragments() {

        // List order is tab order: index 0 is the TYPE_BY_TIME list and index 1 is the
        // TYPE_BY_COIN list, and each fragment gets the same phone.
        mFragemnts = new ArrayList<>();
        mFragemnts.add(GameFragment.newInstance(GameFragment.TYPE_BY_TIME, phone));
        mFragemnts.add(GameFragment.newInstance(GameFragment.TYPE_BY_COIN, phone));

        mAdapter = new GameFragmentPageAdapter(getSupportFragmentManager(), mFragemnts);

        mViewPager.setAdapter(mAdapter);
        // setupWithViewPager builds the tabs from the pager's adapter, so it has to follow
        // setAdapter.
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.addOnPageChangeListener(this);
    }

    // Lays out the tab's internal view horizontally through reflection on its private mView field
    private void hackTabView(int position) {
        // position must be a valid tab index; getTabAt returns null otherwise, and tab.getClass()
        // below would then throw.
        TabLayout.Tab tab = mTabLayout.getTabAt(position);
        Field viewField = null;
        Class tabClass = tab.getClass();
        try {
            viewField = tabClass.getDeclaredField("mView");
            viewField.setAccessible(true);
            // The cast expects the private field to hold a LinearLayout; only the two reflection
            // exceptions below are caught.
            LinearLayout linearLayout = (LinearLayout) viewField.get(tab);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            Log.i("TAG", "@@@@@@@@########## NoSuchFieldException");

        } catch (IllegalAccessException e) {
            e.printStackTrace();
            Log.i("TAG", "@@@@@@@@########## IllegalAccessException");
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}

/*
 * Gift shop host: a ViewPager holds two ShopFragment pages, the shop and the user's own gifts,
 * tied to a TabLayout whose labels come from TITLES by position. Each page reports a chosen gift
 * through onSelected. The "forResult" extra then decides whether the gift is returned to the
 * caller and the activity finishes, or the contacts screen opens so the user can pick a recipient.
 * The two-argument openActivity never sets the flag, so only the three-argument variant turns on
 * result mode.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.base.BaseFragmentPagerAdapter;
import com.lanletix.qianxun.model.bean.ShopBean;
import com.lanletix.qianxun.ui.fragment.ShopFragment;
import com.lanletix.qianxun.widget.NavigationBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼品商城：商城（giftCity.do）和我的礼物（myGift.do）两页，购买、兑换在 ShopFragment 里完成。
 * 点“赠送”时，选礼物模式（聊天页打开）把礼物作为结果返回，否则去通信录选择好友赠送。
 */
public class ShopActivity extends BaseActivity implements ShopFragment.OnSelectedListener {

    /**
     * Indexed by pager position, so its order must match the order in which onCreate adds the
     * fragments.
     */
    private static final String[] TITLES = {"商城", "我的礼物"};

    /**
     * Read once in onCreate; it also switches the title to "选择礼物".
     */
    private boolean isForResult;

    public static void openActivity(Activity activity, String phone) {
        Intent intent = new Intent(activity, ShopActivity.class);
        intent.putExtra("phone", phone);
        activity.startActivity(intent);
    }

    /**
     * 选礼物模式：结果以 300 返回，extra "shopBean" 为所选礼物
     */
    public static void openActivity(Activity activity, String phone, boolean isForResult) {
        Intent intent = new Intent(activity, ShopActivity.class);
        intent.putExtra("phone", phone);
        intent.putExtra("forResult", isForResult);
        activity.startActivityForResult(intent, 300);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        phone = getIntent().getStringExtra("phone");
        // Defaults to false when the activity is started through the two-argument openActivity.
        isForResult = getIntent().getBooleanExtra("forResult", false);

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar_common);
        navigationBar.setBackButtonEnable(true);
        navigationBar.setNavCenterBtn(isForResult ? "选择礼物" : "礼品商城");

        List<ShopFragment> fragments = new ArrayList<>();
        fragments.add(ShopFragment.getInstance(ShopFragment.TYPE_SHOP, phone));
        fragments.add(ShopFragment.getInstance(ShopFragment.TYPE_MINE, phone));
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_shop_container);
        viewPager.setAdapter(new BaseFragmentPagerAdapter(getSupportFragmentManager(), fragments) {
            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        ((TabLayout) findViewById(R.id.tab_shop)).setupWithViewPager(viewPager);
    }

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public void onSelected(ShopBean item) {
        if (isForResult) {
            // This putExtra overload compiles only because ShopBean is Parcelable or Serializable;
            // the caller reads the gift back from the same "shopBean" key.
            setResult(RESULT_OK, new Intent().putExtra("shopBean", item));
            finish();
        } else {
            // Outside result mode the shop stays open under the contacts screen, so backing out
            // returns here.
            ContactsActivity.openActivity(this, item, phone);
        }
    }
}

/*
 * Shows a member's favorites, keyed by phone number, as a paged list built on BaseListActivity.
 * onReceiveIntent stores the phone passed through openActivity. onRequest posts that phone and the
 * page number to the favorites endpoint and hands the parsed list to deliveryRequestResult, or
 * calls notifyRequestError on failure. onRefreshResult replaces the adapter's data and
 * onLoadNextResult appends to it. Tapping an item opens the video player for type "1" and the coin
 * pickup page for every other type. A RESULT_OK under request code 100 forces a reload.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.lanletix.qianxun.adapter.FavoriteAdapter;
import com.lanletix.qianxun.model.bean.FavoriteBean;
import com.lanletix.qianxun.model.bean.ShowVideoBean;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.utility.Dimension;
import com.lanletix.qianxun.utility.JsonParse;
import com.lanletix.qianxun.widget.NavigationBar;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.parser.OkTextParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏
 */
public class FavoriteActivity extends BaseListActivity<FavoriteBean> {

    public static void openActivity(Activity activity, String phone) {
        Intent intent = new Intent(activity, FavoriteActivity.class);
        intent.putExtra("phone", phone);
        activity.startActivity(intent);
    }

    @Override
    protected void onReceiveIntent(Intent intent) {
        // Fills the inherited phone field, which onRequest, the adapter and both item destinations
        // all read.
        phone = intent.getStringExtra("phone");
    }

    @Override
    protected void setupNavigationbar(NavigationBar navigationBar) {
        navigationBar.setBackButtonEnable(true);
        navigationBar.setNavCenterBtn("我的收藏");
    }

    @Override
    public void setupListViewDecor() {
        super.setupListViewDecor();
        // The same 16dp in pixels is used for top and bottom padding and for the gap between rows;
        // clipToPadding false lets rows scroll through the padded area instead of being cut at its
        // edge.
        int dp16 = Dimension.dp2px(this, 16);
        mPageListView.setPadding(0, dp16, 0, dp16);
        mPageListView.setClipToPadding(false);
        mPageListView.setDividerHeight(dp16);
    }

    @Override
    protected void onCreateAfter(Bundle savedInstanceState) {
    }

    @Override
    public void onRequest(int page) {
        // The page number goes to the server as a string; the favorites are fetched per member
        // phone.
        OkHttpProxy.post()
                .url(Config.FAVORITE_LIST)
                .addParams("memberphone", phone)
                .addParams("page", String.valueOf(page))
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        // The raw response text is parsed here, and the base class takes the list
                        // from there.
                        deliveryRequestResult(JsonParse.getFavoriteList(s));
                    }

                    @Override
                    public void onFailure(Throwable throwable) {
                        notifyRequestError();
                    }
                });
    }

    @Override
    public void onRefreshResult(List<FavoriteBean> result) {
        mAdapter.refreshData(result);
    }

    @Override
    public void onLoadNextResult(List<FavoriteBean> result) {
        mAdapter.appendData(result);
    }

    /**
     * Assigned in onObtainListAdapter and used by the result callbacks and item clicks afterwards.
     */
    private FavoriteAdapter mAdapter;

    @Override
    public BaseAdapter onObtainListAdapter() {
        // Starts with an empty list; data arrives later through refreshData or appendData.
        mAdapter = new FavoriteAdapter(this, new ArrayList<FavoriteBean>(), phone);
        return mAdapter;
    }

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // The clicked position indexes straight into the adapter's data.
        FavoriteBean bean = mAdapter.getItem(position);
        // Only type "1" is treated as a video; any other value goes to the coin pickup page.
        if (bean.getType().equals("1")) {
            // The player gets a ShowVideoBean holding only the favorite's id, picture and URL.
            ShowVideoBean videoBean = new ShowVideoBean();
            videoBean.setVideoid(bean.getId());
            videoBean.setVideopictureadd(bean.getPicture());
            videoBean.setVideoaddress(bean.getUrl());
            ShowVideoPlayActivity.openActivity(this,
                    videoBean,
                    phone);
        } else {
            PickupCoinsActivity.openActivity(this, bean, phone);
        }
    }

    // 广告页取消收藏后返回 RESULT_OK，刷新列表
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match, so other results or cancellations leave the list as it is.
        if (resultCode == RESULT_OK && requestCode == 100) {
            forceRefresh();
        }
    }

}

/*
 * Screen that pages through the system notifications for one account. BaseListActivity asks
 * onRequest for a page; the account and page are posted, and the reply is parsed as a system
 * message list and delivered back. A failure calls notifyRequestError instead. Refresh results
 * replace the adapter rows and next-page results are appended. The list view gets padded,
 * card-like spacing in setupListViewDecor.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.lanletix.qianxun.adapter.MySystemNotifyAdapter;
import com.lanletix.qianxun.model.bean.ListDataBean;
import com.lanletix.qianxun.model.bean.SystemNotifyBean;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.utility.Dimension;
import com.lanletix.qianxun.utility.JsonParse;
import com.lanletix.qianxun.widget.NavigationBar;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.parser.OkTextParser;

import java.util.ArrayList;
import java.util.List;

public class MySystemNotifyActivity extends BaseListActivity<SystemNotifyBean> {
    private MySystemNotifyAdapter mAdapter;

    public static void openActivity(Activity activity, String phone) {
        Intent intent = new Intent(activity, MySystemNotifyActivity.class);
        intent.putExtra("phone", phone);
        activity.startActivity(intent);
    }

    @Override
    protected void onReceiveIntent(Intent intent) {
        // Only overwrites the inherited phone when the extra is present; otherwise the existing
        // value is kept.
        if (intent != null && intent.getExtras().containsKey("phone")) {
            phone = intent.getStringExtra("phone");
        }
    }

    @Override
    protected void setupNavigationbar(NavigationBar navigationBar) {
        navigationBar.setBackButtonEnable(true);
        navigationBar.setNavCenterBtn("系统通知");
    }

    @Override
    protected void onCreateAfter(Bundle savedInstanceState) {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onRequest(int page) {
        OkHttpProxy.post()
                .url(Config.GET_SYSTEM_MESSAGE)
                .addParams("phone", phone)
                .addParams("page", String.valueOf(page))
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        ListDataBean systemMessageList = JsonParse.getSystemMessageList(s);
                        deliveryRequestResult(systemMessageList);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        notifyRequestError();
                    }
                });
    }

    @Override
    public void onRefreshResult(List<SystemNotifyBean> data) {
        mAdapter.refreshData(data);
    }

    @Override
    public void onLoadNextResult(List<SystemNotifyBean> data) {
        mAdapter.appendData(data);

    }

    @Override
    public BaseAdapter onObtainListAdapter() {
        // The only assignment of mAdapter, so the result callbacks depend on this running first.
        mAdapter = new MySystemNotifyAdapter(this, new ArrayList<SystemNotifyBean>());
        return mAdapter;
    }

    @Override
    public void setupListViewDecor() {
        // The base decoration is applied first and then changed here.
        super.setupListViewDecor();
        // 16 dp converted to pixels by Dimension.dp2px is used for the padding on every side and
        // for the divider height, so the gaps around and between rows are equal.
        final int padding = Dimension.dp2px(this, 16);
        mPageListView.setPadding(padding, padding, padding, padding);
        // With clipping off, rows scroll through the padding area instead of being cut at its
        // edge.
        mPageListView.setClipToPadding(false);
        mPageListView.setDividerHeight(padding);
    }
}

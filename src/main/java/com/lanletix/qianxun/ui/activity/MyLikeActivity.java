/*
 * Screen that pages through the videos one account has liked and opens a video on tap. Paging
 * comes from BaseListActivity: onRequest posts the page number and account. The reply is parsed
 * with the same comment-or-like parser into a ListDataBean and returned through
 * deliveryRequestResult, while a failed request calls notifyRequestError. The result callbacks
 * refresh or append adapter rows. Tapping a row builds a minimal ShowVideoBean for the player.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.lanletix.qianxun.adapter.MyLikeAdapter;
import com.lanletix.qianxun.model.bean.ListDataBean;
import com.lanletix.qianxun.model.bean.MyCommentOrLikeBean;
import com.lanletix.qianxun.model.bean.ShowVideoBean;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.utility.JsonParse;
import com.lanletix.qianxun.widget.NavigationBar;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.parser.OkTextParser;

import java.util.ArrayList;
import java.util.List;

public class MyLikeActivity extends BaseListActivity<MyCommentOrLikeBean> {


    private MyLikeAdapter mAdapter;

    /**
     * Callers pass the account here as the phone extra.
     */
    public static void openActivity(Activity activity, String phone) {
        Intent intent = new Intent(activity, MyLikeActivity.class);
        intent.putExtra("phone", phone);
        activity.startActivity(intent);
    }

    @Override
    protected void onReceiveIntent(Intent intent) {
        // Sets the inherited phone field, which is sent with each page request and to the player.
        phone = intent.getStringExtra("phone");
    }

    @Override
    protected void setupNavigationbar(NavigationBar navigationBar) {
        navigationBar.setBackButtonEnable(true);
        navigationBar.setNavCenterBtn("赞");
    }

    @Override
    protected void onCreateAfter(Bundle savedInstanceState) {

    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onRequest(int page) {
        // The like list reuses the same parser as the comment list, so both endpoints return the
        // same list shape.
        OkHttpProxy.post()
                .url(Config.GET_MY_LIKE)
                .addParams("page", String.valueOf(page))
                .addParams("phone", phone)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        ListDataBean listDataBean = JsonParse.getMyCommentOrLikeList(s);
                        deliveryRequestResult(listDataBean);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        notifyRequestError();
                    }
                });
    }

    @Override
    public void onRefreshResult(List<MyCommentOrLikeBean> data) {
        mAdapter.refreshData(data);

    }

    @Override
    public void onLoadNextResult(List<MyCommentOrLikeBean> data) {
        mAdapter.appendData(data);

    }

    @Override
    public BaseAdapter onObtainListAdapter() {
        // The only assignment of mAdapter, so the result and click callbacks rely on this running
        // first.
        mAdapter = new MyLikeAdapter(this, new ArrayList<MyCommentOrLikeBean>());
        return mAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Unlike the comment screen, the base class onItemClick is not called before opening the
        // video.
        MyCommentOrLikeBean item = mAdapter.getItem(position);
        ShowVideoBean videoBean = new ShowVideoBean();
        videoBean.setVideoaddress(item.getVideoaddress());
        videoBean.setVideoid(item.getVideoid());
        videoBean.setVideopictureadd(item.getVideopictureadd());
        ShowVideoPlayActivity.openActivity(this, videoBean, phone);
    }
}

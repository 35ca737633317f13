/*
 * Grid of the videos the user has posted, paged through BaseGridFragment. onRequest posts the page
 * number and phone to Config.MY_POST_VIDEO. It passes the parsed list to deliveryRequestResult, or
 * calls notifyRequestError when the request fails. onRefreshResult replaces and onLoadNextResult
 * appends data in the VideoListAdapter that onObtainListAdapter creates. Tapping a cell starts
 * playback in delete mode.
 */
package com.lanletix.qianxun.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.lanletix.qianxun.adapter.VideoListAdapter;
import com.lanletix.qianxun.model.bean.ShowVideoBean;
import com.lanletix.qianxun.ui.activity.ShowVideoPlayActivity;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.utility.Dimension;
import com.lanletix.qianxun.utility.JsonParse;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.parser.OkTextParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发布的视频
 */
public class MyPostVideoFragment extends BaseGridFragment<ShowVideoBean> {

    /**
     * Assigned in onObtainListAdapter; both result callbacks and onItemClick dereference it, so it
     * must be set before they run.
     */
    private VideoListAdapter mAdapter;

    public static MyPostVideoFragment newInstance(String phone) {
        MyPostVideoFragment fragment = new MyPostVideoFragment();
        fragment.setArguments(getBundleWithPhone(phone));
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The phone comes from the arguments set in newInstance; it is sent with each page request
        // and passed on to the player.
        phone = getArguments().getString("phone");
    }

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public void setupListViewDecor() {
        super.setupListViewDecor();
        // A 2dp gap both ways keeps thumbnails close together while still separating cells.
        int space = Dimension.dp2px(context, 2);
        mPageGridView.setVerticalSpacing(space);
        mPageGridView.setHorizontalSpacing(space);
    }

    @Override
    public void onRequest(int currentPage) {
        OkHttpProxy.post().url(Config.MY_POST_VIDEO)
                .addParams("page", String.valueOf(currentPage))
                .addParams("phone", phone)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        // The whole reply is parsed into ShowVideoBeans before the base grid
                        // receives it.
                        deliveryRequestResult(JsonParse.getShowVideoList(s));
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        notifyRequestError();
                    }
                });
    }

    @Override
    public void onRefreshResult(List<ShowVideoBean> data) {
        mAdapter.refreshData(data);
    }

    @Override
    public void onLoadNextResult(List<ShowVideoBean> data) {
        mAdapter.appendData(data);
    }

    @Override
    public BaseAdapter onObtainListAdapter() {
        mAdapter = new VideoListAdapter(context, new ArrayList<ShowVideoBean>());
        return mAdapter;
    }

    /**
     * 以删除模式播放，删除成功后 MyPostActivity 收到 100 的结果并刷新各页
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // context is cast to Activity, so the host must be an Activity; the player also gets the
        // phone so it can act for this user.
        ShowVideoPlayActivity.openActivity((Activity) context, mAdapter.getItem(position), phone, true);
    }
}

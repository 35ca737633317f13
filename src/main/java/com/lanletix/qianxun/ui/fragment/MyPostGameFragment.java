/*
 * Paged list of the guessing games the user has posted, built on BaseListFragment. onRequest posts
 * the page number and phone to Config.MY_POST_GAMES. It passes the parsed list to
 * deliveryRequestResult, or calls notifyRequestError when the request fails. onRefreshResult
 * replaces and onLoadNextResult appends data in the GameAdapter that onObtainListAdapter creates.
 * Tapping a row opens the game detail screen in delete mode.
 */
package com.lanletix.qianxun.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.lanletix.qianxun.adapter.GameAdapter;
import com.lanletix.qianxun.model.bean.GameBean;
import com.lanletix.qianxun.ui.activity.GameDetailActivity;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.utility.Dimension;
import com.lanletix.qianxun.utility.JsonParse;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.parser.OkTextParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发布的竞猜游戏
 */
public class MyPostGameFragment extends BaseListFragment<GameBean> {

    /**
     * Assigned in onObtainListAdapter; both result callbacks and onItemClick dereference it, so it
     * must be set before they run.
     */
    private GameAdapter mAdapter;

    public static MyPostGameFragment newInstance(String phone) {
        MyPostGameFragment fragment = new MyPostGameFragment();
        fragment.setArguments(getBundleWithPhone(phone));
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The phone comes from the arguments set in newInstance and is sent as the "phone"
        // parameter of every page request.
        phone = getArguments().getString("phone");
    }

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public void setupListViewDecor() {
        super.setupListViewDecor();
        // 16dp of top and bottom padding with clipToPadding off lets rows scroll into the padding,
        // and the same 16dp is used as the gap between rows.
        int padding = Dimension.dp2px(context, 16);
        mPageListView.setPadding(0, padding, 0, padding);
        mPageListView.setClipToPadding(false);
        mPageListView.setDividerHeight(padding);
    }

    @Override
    public void onRequest(int currentPage) {
        OkHttpProxy.post().url(Config.MY_POST_GAMES)
                .addParams("page", String.valueOf(currentPage))
                .addParams("phone", phone)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        // The whole reply is parsed into GameBeans before the base list receives
                        // it.
                        deliveryRequestResult(JsonParse.getGamesList(s));
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        notifyRequestError();
                    }
                });
    }

    @Override
    public void onRefreshResult(List<GameBean> data) {
        mAdapter.refreshData(data);
    }

    @Override
    public void onLoadNextResult(List<GameBean> data) {
        mAdapter.appendData(data);
    }

    @Override
    public BaseAdapter onObtainListAdapter() {
        mAdapter = new GameAdapter(context, new ArrayList<GameBean>());
        return mAdapter;
    }

    /**
     * 以删除模式打开详情，删除成功后 MyPostActivity 收到 100 的结果并刷新各页
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // context is cast to Activity, so the host must be an Activity; it has to be able to
        // receive the result that the detail screen returns.
        GameDetailActivity.openActivity((Activity) context, mAdapter.getItem(position), true);
    }
}

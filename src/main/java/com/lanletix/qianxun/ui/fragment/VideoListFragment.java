/*
 * Shows one paged grid of videos loaded from the myShow.do endpoint, sorted by the type given at
 * creation and optionally filtered by sex. The base grid fragment asks for pages through
 * onRequest; each response is parsed and handed back with deliveryRequestResult. Results come in
 * through onRefreshResult, which replaces the adapter data, and onLoadNextResult, which appends to
 * it. refreshBySex stores a filter and forces a reload, so every later page request carries it.
 * Tapping an item opens the player for that video.
 */
package com.lanletix.qianxun.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.lanletix.qianxun.adapter.VideoListAdapter;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.model.bean.ListDataBean;
import com.lanletix.qianxun.model.bean.ShowVideoBean;
import com.lanletix.qianxun.ui.activity.ShowVideoPlayActivity;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.utility.Dimension;
import com.lanletix.qianxun.utility.JsonParse;
import com.lanletix.qianxun.utility.StringUtility;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.parser.OkTextParser;

import java.util.ArrayList;
import java.util.List;

public class VideoListFragment extends BaseGridFragment<ShowVideoBean> {

    /**
     * These type values are sent to the server; 3 and 4 replace 1 and 2 only when a sex filter is
     * set.
     */
    public static final int TYPE_BY_TIME = 1;
    public static final int TYPE_BY_LIKE = 2;
    public static final int TYPE_BY_SEX_LIKE = 4;
    public static final int TYPE_BY_SEX_TIME = 3;
    private VideoListAdapter mAdapter;
    /**
     * 0 means no filter; any other value is sent as the sex parameter.
     */
    private int sex;
    private int type = TYPE_BY_TIME;

    public static VideoListFragment newInstance(String phone, int type) {
        VideoListFragment instance = new VideoListFragment();
        Bundle arguments = getBundleWithPhone(phone);
        arguments.putInt("type", type);
        instance.setArguments(arguments);
        return instance;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must not be null here; newInstance always sets the arguments.
        phone = getArguments().getString("phone");
        type = getArguments().getInt("type", TYPE_BY_TIME);
    }

    @Override
    public void onRequest(int page) {
        final String url = getUrl(page);
        // A failure goes to notifyRequestError; any response that reaches onSuccess is parsed and
        // delivered.
        OkHttpProxy.get().url(url).enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int statusCode, String response) {
                ListDataBean<ShowVideoBean> dataBean = JsonParse.getShowVideoList(response);
                deliveryRequestResult(dataBean);
            }

            @Override
            public void onFailure(Throwable e) {
                notifyRequestError();
            }
        });
    }

    /**
     * The container calls this for the visible page; enforceRefresh then reloads the list so that
     * the new filter applies.
     */
    protected void refreshBySex(int sex){
        this.sex = sex;
        enforceRefresh();
    }

    private String getUrl(int page) {
        String url;
        // For example, TYPE_BY_LIKE with sex 2 at page 1 sends sex=2, type=4, page=1, while sex 0
        // sends type=2, page=1 with no sex parameter; any type other than TYPE_BY_LIKE maps to 3
        // when filtered.
        if (sex == 0) {
            url = StringUtility.buildGetUrl(Config.HOST + "api/myShow.do", "type=" + type, "page=" + page);
        } else {
            if (type == TYPE_BY_LIKE) {
                url = StringUtility.buildGetUrl(Config.HOST + "api/myShow.do", "sex=" + sex, "type=" + TYPE_BY_SEX_LIKE, "page=" + page);
            } else {
                url = StringUtility.buildGetUrl(Config.HOST + "api/myShow.do", "sex=" + sex, "type=" + TYPE_BY_SEX_TIME, "page=" + page);
            }
        }
        return url;
    }

    @Override
    public void onViewClick(View v) {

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
        // The adapter starts empty and is kept in mAdapter so the result and click handlers can
        // reach it.
        mAdapter = new VideoListAdapter(context, new ArrayList<ShowVideoBean>());
        return mAdapter;
    }

    @Override
    public void setupListViewDecor() {
        super.setupListViewDecor();
        // A gap of 2 dp is converted to pixels and used for both the row and the column gaps.
        int space = Dimension.dp2px(context, 2);
        mPageGridView.setVerticalSpacing(space);
        mPageGridView.setHorizontalSpacing(space);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // position is used directly as the adapter index to pick the video passed to the player.
        ShowVideoPlayActivity.openActivity((BaseActivity) context, mAdapter.getItem(position),phone);
    }
}

/*
 * Lists, page by page, the ads posted by the user whose phone number is passed to newInstance. The
 * phone is stored in the arguments, read back in onCreate and sent with each page request. The
 * parsed ListDataBean goes to deliveryRequestResult; refresh results replace the adapter's rows
 * and later pages are appended. Tapping an ad opens the coin pickup screen for that ad's id.
 */
package com.lanletix.qianxun.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.lanletix.qianxun.adapter.MyPostAdsAdapter;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.model.bean.AdsBean;
import com.lanletix.qianxun.model.bean.ListDataBean;
import com.lanletix.qianxun.ui.activity.PickupCoinsActivity;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.utility.Dimension;
import com.lanletix.qianxun.utility.JsonParse;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.parser.OkTextParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 我发布的广告
 */
public class MyPostAdsFragment extends BaseListFragment<AdsBean> {

    /**
     * Created in onObtainListAdapter and shared by the result callbacks and the click handler.
     */
    private MyPostAdsAdapter mAdapter;

    public static MyPostAdsFragment newInstance(String phone) {
        MyPostAdsFragment fragment = new MyPostAdsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phone", phone);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The phone must be set here before any request, because onRequest posts it as a
        // parameter.
        phone = getArguments().getString("phone");
    }

    @Override
    public void onViewClick(View v) {
    }

    @Override
    public void setupListViewDecor() {
        super.setupListViewDecor();
        // Pads only the top and bottom edges; with clipToPadding off, rows can scroll under that
        // padding.
        int padding = Dimension.dp2px(context, 16);
        mPageListView.setPadding(0, padding, 0, padding);
        mPageListView.setClipToPadding(false);
    }

    @Override
    public void onRequest(int currentPage) {
        // Page and phone are both posted, for example page=2 together with the stored phone
        // number.
        OkHttpProxy.post().url(Config.MY_POST_ADS)
                .addParams("page", String.valueOf(currentPage))
                .addParams("phone", phone)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        ListDataBean bean = JsonParse.getAdsBeanList(s);
                        deliveryRequestResult(bean);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        notifyRequestError();
                    }
                });
    }

    @Override
    public void onRefreshResult(List<AdsBean> data) {
        mAdapter.refreshData(data);
    }

    @Override
    public void onLoadNextResult(List<AdsBean> data) {
        mAdapter.appendData(data);
    }

    @Override
    public BaseAdapter onObtainListAdapter() {
        mAdapter = new MyPostAdsAdapter(context, new ArrayList<AdsBean>());
        return mAdapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // The ad id is converted to a string before it is passed on; the host must be a
        // BaseActivity, or the cast throws ClassCastException.
        PickupCoinsActivity.openActivity((BaseActivity) context, String.valueOf(mAdapter.getItem(position).getId()), phone);
    }
}

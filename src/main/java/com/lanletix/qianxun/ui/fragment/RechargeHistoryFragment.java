/*
 * Shows one member's recharge history, fetched a page at a time. newInstance stores the member's
 * phone under "memberphone", onCreate reads it back, and each request posts it with the page
 * number. The parsed ListDataBean goes to deliveryRequestResult; refresh results replace the
 * adapter's rows and later pages are appended.
 */
package com.lanletix.qianxun.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.BaseAdapter;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.adapter.RechargeHistoryAdapter;
import com.lanletix.qianxun.model.bean.ListDataBean;
import com.lanletix.qianxun.model.bean.RechargeHistoryBean;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.utility.Dimension;
import com.lanletix.qianxun.utility.JsonParse;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.parser.OkTextParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录
 */
public class RechargeHistoryFragment extends BaseListFragment<RechargeHistoryBean> {


    private RechargeHistoryAdapter mAdapter;
    /**
     * Kept in this class's own field under the "memberphone" key, which differs from the "phone"
     * key used by the other list screens.
     */
    private String memberphone;

    public static RechargeHistoryFragment newInstance(String memberphone) {
        RechargeHistoryFragment fragment = new RechargeHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("memberphone", memberphone);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before any request, so onRequest always has it to post; getArguments() must not be
        // null, so create the fragment through newInstance.
        memberphone = getArguments().getString("memberphone");
    }

    @Override
    public void onRequest(int currentPage) {
        // For page 4 the post carries memberphone with the stored number and page=4.
        OkHttpProxy.post().url(Config.RECHARGE_RECORD)
                .addParams("memberphone", memberphone)
                .addParams("page", String.valueOf(currentPage))
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        ListDataBean<RechargeHistoryBean> dataBean = JsonParse.getRechargeRecords(s);
                        deliveryRequestResult(dataBean);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        // On failure only the error is signalled, and the rows already shown stay
                        // in the adapter.
                        notifyRequestError();
                    }
                });
    }

    @Override
    public void setupListViewDecor() {
        super.setupListViewDecor();
        int padding = Dimension.dp2px(context, 16);
        mPageListView.setPadding(0, padding, 0, padding);
        // The list takes the common background color, and with clipToPadding off its rows scroll
        // through the top and bottom padding.
        mPageListView.setBackgroundColor(getResources().getColor(R.color.colorCommonBackground));
        mPageListView.setClipToPadding(false);
    }

    @Override
    public void onRefreshResult(List<RechargeHistoryBean> data) {
        mAdapter.refreshData(data);
    }

    @Override
    public void onLoadNextResult(List<RechargeHistoryBean> data) {
        mAdapter.appendData(data);
    }

    @Override
    public BaseAdapter onObtainListAdapter() {
        // Starts empty; rows arrive only through the result callbacks.
        mAdapter = new RechargeHistoryAdapter(context, new ArrayList<RechargeHistoryBean>());
        return mAdapter;
    }

    @Override
    public void onViewClick(View v) {

    }
}

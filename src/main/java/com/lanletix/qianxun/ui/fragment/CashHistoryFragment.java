/*
 * Lists a member's cash records page by page. The phone number travels in the fragment arguments
 * and is read in onCreate. It is posted with the page number to Config.CASH_RECORD, and the text
 * response is parsed into a ListDataBean. The base class then calls onRefreshResult or
 * onLoadNextResult to replace or extend the adapter's data.
 */
package com.lanletix.qianxun.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.BaseAdapter;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.adapter.CashHistoryAdapter;
import com.lanletix.qianxun.model.bean.CashHistoryBean;
import com.lanletix.qianxun.model.bean.ListDataBean;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.utility.Dimension;
import com.lanletix.qianxun.utility.JsonParse;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.parser.OkTextParser;

import java.util.ArrayList;
import java.util.List;

public class CashHistoryFragment extends BaseListFragment<CashHistoryBean> {

    private String             memberphone;
    private CashHistoryAdapter mAdapter;

    /**
     * Build through this factory: onCreate reads the number from the arguments, and a fragment
     * made with the plain constructor has none.
     */
    public static CashHistoryFragment newInstance(String memberphone) {
        CashHistoryFragment fragment = new CashHistoryFragment();
        Bundle bundle = new Bundle();
        bundle.putString("memberphone", memberphone);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.memberphone = getArguments().getString("memberphone");
    }

    @Override
    public void onRequest(int page) {
        OkHttpProxy.post().url(Config.CASH_RECORD)
                .addParams("memberphone", memberphone)
                .addParams("page", String.valueOf(page))
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // A null parse result is routed to the error path by
                        // deliveryRequestResult, and transport failures go to notifyRequestError
                        // below.
                        ListDataBean<CashHistoryBean> dataBean = JsonParse.getCashRecords(response);
                        deliveryRequestResult(dataBean);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        notifyRequestError();
                    }
                });
    }

    @Override
    public void setupListViewDecor() {
        super.setupListViewDecor();
        // Padding of 16 dp at top and bottom with clipToPadding off lets rows scroll through the
        // padding while the first and last rows rest 16 dp from the edges.
        int dp16 = Dimension.dp2px(context, 16);
        mPageListView.setPadding(0, dp16, 0, dp16);
        mPageListView.setBackgroundColor(getResources().getColor(R.color.colorCommonBackground));
        mPageListView.setClipToPadding(false);
    }

    @Override
    public void onRefreshResult(List<CashHistoryBean> data) {
        mAdapter.refreshData(data);
    }

    @Override
    public void onLoadNextResult(List<CashHistoryBean> data) {
        mAdapter.appendData(data);
    }

    @Override
    public BaseAdapter onObtainListAdapter() {
        // Starts empty and is kept in mAdapter. onViewCreated asks for it before forcing the first
        // refresh, so the result callbacks find it set.
        mAdapter = new CashHistoryAdapter(context, new ArrayList<CashHistoryBean>());
        return mAdapter;
    }

    @Override
    public void onViewClick(View v) {

    }
}

/*
 * Shows the user's wealth as a paged list of deal records under a header with totals and recharge
 * and cash buttons. Each onRequest posts the page number and the "phone" extra to Config.WEALTH,
 * parses the reply into a WealthBean, repackages its cashaccount records as a ListDataBean for
 * deliveryRequestResult, and then writes the totals into the header. The header holder is created
 * in getHeaderView and the adapter in onObtainListAdapter, and both must exist before results
 * arrive because bindData and the result callbacks dereference them.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.gson.JsonParseException;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.adapter.DealRecordAdapter;
import com.lanletix.qianxun.model.bean.DealRecordBean;
import com.lanletix.qianxun.model.bean.ListDataBean;
import com.lanletix.qianxun.model.bean.WealthBean;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.utility.JsonParse;
import com.lanletix.qianxun.utility.MoneyUtility;
import com.lanletix.qianxun.widget.NavigationBar;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.parser.OkTextParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的财富
 */
public class WealthActivity extends BaseListActivity<DealRecordBean> {

    /**
     * Created in onObtainListAdapter; onRefreshResult replaces its rows and onLoadNextResult
     * appends to them.
     */
    private DealRecordAdapter mAdapter;

    @Override
    public void onViewClick(View view) {
    }

    /**
     * Holds the header_wealth views; bindData writes coin and cash, and getHeaderView attaches the
     * button listeners.
     */
    static class HeadViewHolder {
        @Bind(R.id.tv_wealth_label)
        TextView label;
        @Bind(R.id.tv_wealth_coin)
        TextView coin;
        @Bind(R.id.tv_wealth_cash)
        TextView cash;
        @Bind(R.id.btn_wealth_cash)
        Button wealthCash;
        @Bind(R.id.btn_wealth_recharge)
        Button recharge;

        HeadViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public static void openActivity(Activity activity, String phone) {
        Intent intent = new Intent(activity, WealthActivity.class);
        intent.putExtra("phone", phone);
        activity.startActivity(intent);
    }

    @Override
    protected void onReceiveIntent(Intent intent) {
        // Stores the account that onRequest sends as memberphone and that both header buttons pass
        // on.
        phone = intent.getStringExtra("phone");
    }

    @Override
    protected void setupNavigationbar(NavigationBar bar) {
        bar.setBackButtonEnable(true);
        bar.setNavCenterBtn("我的财富");
    }

    @Override
    protected void onCreateAfter(Bundle savedInstanceState) {
    }

    @Override
    public void onRequest(int page) {
        // OkTextParser hands the raw response body to onSuccess as a String, which is then parsed
        // here.
        OkHttpProxy.post().url(Config.WEALTH).addParams("page", String.valueOf(page)).addParams("memberphone", phone).enqueue(new OkCallback<String>(new OkTextParser()) {
            @Override
            public void onSuccess(int statusCode, String response) {
                Log.i("TAG", response);
                WealthBean wealthBean = null;
                try {
                    // A JsonParseException is printed and leaves wealthBean null, so it falls into
                    // the check below.
                    wealthBean = JsonParse.getSingleObj(response, WealthBean.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                }
                // 无法解析或没有数据的回复按请求失败处理
                if (wealthBean == null || wealthBean.getData() == null) {
                    deliveryRequestResult(null);
                    return;
                }

                ArrayList<DealRecordBean> cashaccount = wealthBean.getData().getCashaccount();

                ListDataBean<DealRecordBean> bean = new ListDataBean<>();
                bean.setCode(wealthBean.getCode());
                bean.setMsg(wealthBean.getMsg());
                bean.setData(cashaccount);

                // The list result is delivered first; bindData then relies on getData() being
                // non-null, which the check above guarantees.
                deliveryRequestResult(bean);

                bindData(wealthBean);
            }

            @Override
            public void onFailure(Throwable e) {
                // Network failure only shows a toast; deliveryRequestResult is not called on this
                // path.
                showNetworkErrorToast();
            }
        });
    }

    private void bindData(WealthBean bean) {
        holder.coin.setText(MoneyUtility.formatDouble(bean.getData().getAmounmoney().getTotalmoney()));
        // Cash is the total divided by 10.0: a totalmoney of 250 is shown as ¥ followed by
        // formatDouble(25.0).
        holder.cash.setText("¥ " + MoneyUtility.formatDouble(bean.getData().getAmounmoney().getTotalmoney() / 10.0));
    }

    /**
     * Null until getHeaderView runs.
     */
    private HeadViewHolder holder;

    @Override
    public View getHeaderView() {
        // Inflated without a parent; the holder is stored in a field so bindData can update these
        // views after each response.
        View view = LayoutInflater.from(this).inflate(R.layout.header_wealth, null);
        holder = new HeadViewHolder(view);
        holder.recharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RechargeActivity.openActivity(WealthActivity.this, phone);
            }
        });

        holder.wealthCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CashActivity.openActivity(WealthActivity.this, phone);
            }
        });

        return view;
    }

    @Override
    public void onRefreshResult(List<DealRecordBean> list) {
        mAdapter.refreshData(list);
    }

    @Override
    public void onLoadNextResult(List<DealRecordBean> list) {
        mAdapter.appendData(list);
    }

    @Override
    public BaseAdapter onObtainListAdapter() {
        // The adapter starts with an empty list; rows come only from onRefreshResult and
        // onLoadNextResult.
        mAdapter = new DealRecordAdapter(this, new ArrayList<DealRecordBean>());
        return mAdapter;
    }
}

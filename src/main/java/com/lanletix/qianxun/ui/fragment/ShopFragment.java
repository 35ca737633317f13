/*
 * Shows a paged gift grid in one of two modes: the shop catalogue (TYPE_SHOP) or the member's own
 * gifts (TYPE_MINE). The mode decides the request URL, the parameters and which of two adapters is
 * built, and the same mode test later sends results to that adapter. Adapters report gift actions
 * through onSelected. That method either forwards a gift to the host listener, or posts an
 * exchange or purchase while a progress indicator shows and reports the outcome by toast. A
 * successful exchange in mine mode forces a refresh.
 */
package com.lanletix.qianxun.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;

import com.lanletix.qianxun.adapter.MyGiftAdapter;
import com.lanletix.qianxun.adapter.ShopAdapter;
import com.lanletix.qianxun.base.QXBaseAdapter;
import com.lanletix.qianxun.model.bean.BaseBean;
import com.lanletix.qianxun.model.bean.ShopBean;
import com.lanletix.qianxun.ui.activity.ContactsActivity;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.utility.Dimension;
import com.lanletix.qianxun.utility.JsonParse;
import com.lanletix.qianxun.view.OnGiftSelectedActionListener;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.parser.OkTextParser;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * 礼品商城
 */
public class ShopFragment extends BaseGridFragment<ShopBean> implements OnGiftSelectedActionListener {

    /**
     * Read once in onCreate; it stays 0 when the arguments lack "type", which acts as shop mode
     * because every check tests only for TYPE_MINE.
     */
    private int type;

    public static final int TYPE_SHOP = 1;
    public static final int TYPE_MINE = 2;

    /**
     * Only one of the two adapters is created, chosen by type in onObtainListAdapter, and the
     * other stays null; type must not change afterwards, or the result callbacks would reach the
     * null one.
     */
    private ShopAdapter mAdapter;
    private MyGiftAdapter mGiftAdapter;

    /**
     * Implemented by the host context to receive the gift chosen for action 1.
     */
    public interface OnSelectedListener {
        void onSelected(ShopBean item);
    }

    private OnSelectedListener mListener;

    /**
     * Set from the arguments in onCreate and posted as "memberphone" or "phone" by the requests.
     */
    private String phone;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host that implements the interface is kept; otherwise mListener stays null and
        // action 1 does nothing.
        if (context instanceof OnSelectedListener) {
            mListener = (OnSelectedListener) context;
            Log.i("TAG", "context is OnSelectedListener");
        }
    }

    /**
     * 获取实例
     */
    public static ShopFragment getInstance(int type, String phone) {
        ShopFragment fragment = new ShopFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("phone", phone);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewClick(View v) {
    }

    /**
     * Action codes come from the adapter: 1 hands the item to the host listener, 2 posts an
     * exchange and 3 posts a purchase; any other value is ignored.
     */
    @Override
    public void onSelected(int action, ShopBean item) {
        switch (action) {
            case 1:// 赠送
                if (mListener != null) {
                    mListener.onSelected(item);
                }
                break;
            case 2:// 兑换
                submitGiftExchange(item);
                break;
            case 3:// 购买
                submitGiftBuy(item);
                break;
        }
    }

    private void submitGiftHandsel(ShopBean item) {
        ContactsActivity.openActivity(getActivity(), item, phone);
    }

    /**
     * Posts the gift's mgid, the member phone and the price; the progress shown here is dismissed
     * on both success and failure.
     */
    private void submitGiftExchange(ShopBean item) {
        showProgress();
        OkHttpProxy.post()
                .url(Config.GIFT_EXCHANGE)
                .addParams("mgid", String.valueOf(item.getMgid()))
                .addParams("memberphone", phone)
                .addParams("price", String.valueOf(item.getPrice()))
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        Log.i("TAG", "s" + s);
                        dismissProgress();
                        // Whether the exchange succeeded is judged from the parsed body, not the
                        // HTTP code; when it is rejected the server's message is shown.
                        BaseBean bean = JsonParse.getBaseBean(null, s);
                        if (bean.isSuccess()) {
                            showToast("兑换成功");
                            // 刷新界面
                            if (type == TYPE_MINE) {
                                // Only mine mode reloads its pages after a successful exchange;
                                // the shop grid is not refreshed.
                                enforceRefresh();
                            }
                        } else {
                            showToast(bean.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        dismissProgress();
                        showNetworkErrorToast();
                    }
                });
    }

    /**
     * Works like the exchange, but posts the item's id under "id" and the phone under "phone", and
     * triggers no refresh after success.
     */
    private void submitGiftBuy(ShopBean item) {
        showProgress();
        OkHttpProxy.post()
                .url(Config.GIFT_BUY)
                .addParams("id", String.valueOf(item.getId()))
                .addParams("phone", phone)
                .addParams("price", String.valueOf(item.getPrice()))
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        Log.i("TAG", "s" + s);
                        dismissProgress();
                        BaseBean bean = JsonParse.getBaseBean(null, s);
                        if (bean.isSuccess()) {
                            showToast("购买成功");
                        } else {
                            showToast(bean.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        dismissProgress();
                        showNetworkErrorToast();
                    }
                });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a bundle or a "type" key, type and phone keep their defaults of 0 and null, so
        // the fragment falls back to the shop URL and adapter.
        if (getArguments() != null && getArguments().containsKey("type")) {
            type = getArguments().getInt("type");
            phone = getArguments().getString("phone");
        }
        Log.i("TAG", "type = " + type);
    }

    /**
     * Does not call the superclass version; one padding value sets all four edges and both grid
     * spacings.
     */
    @Override
    public void setupListViewDecor() {
        int padding = Dimension.dp2px(context, 16);
        mPageGridView.setPadding(padding, padding, padding, padding);
        mPageGridView.setHorizontalSpacing(padding);
        mPageGridView.setVerticalSpacing(padding);
        mPageGridView.setClipToPadding(false);
    }

    @Override
    public void onRequest(int currentPage) {
        // Both the URL and the parameters follow type, so a TYPE_MINE request for page 2 goes to
        // Config.MYGIFT with memberphone and page=2.
        OkHttpProxy.post().url(getUrl())
                .setParams(getParams(currentPage))
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        deliveryRequestResult(JsonParse.getShopBeanList(s));
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        notifyRequestError();
                    }
                });
    }

    private Map<String, String> getParams(int currentPage) {
        // IdentityHashMap compares keys by reference; each key here is a distinct string literal,
        // so each appears once.
        Map<String, String> params = new IdentityHashMap<>();
        if (type == TYPE_MINE) {
            params.put("memberphone", phone);
        }
        params.put("page", String.valueOf(currentPage));
        return params;
    }

    private String getUrl() {
        return type == TYPE_MINE ? Config.MYGIFT : Config.SHOP;
    }

    /**
     * Uses the same type test as onObtainListAdapter, so the adapter used here is the one that was
     * created.
     */
    @Override
    public void onRefreshResult(List<ShopBean> data) {
        if (type == TYPE_MINE) {
            mGiftAdapter.refreshData(data);
        } else {
            mAdapter.refreshData(data);
        }
    }

    @Override
    public void onLoadNextResult(List<ShopBean> data) {
        if (type == TYPE_MINE) {
            mGiftAdapter.appendData(data);
        } else {
            mAdapter.appendData(data);
        }
    }

    /**
     * Registers the fragment as the action listener on whichever adapter it builds, which is how
     * gift actions reach onSelected.
     */
    @Override
    public BaseAdapter onObtainListAdapter() {
        QXBaseAdapter adapter;
        if (type == TYPE_MINE) {
            mGiftAdapter = new MyGiftAdapter(context, new ArrayList<ShopBean>());
            mGiftAdapter.setOnGiftSelectedActionListener(this);
            adapter = mGiftAdapter;
        } else {
            mAdapter = new ShopAdapter(context, new ArrayList<ShopBean>());
            mAdapter.setOnGiftSelectedActionListener(this);
            adapter = mAdapter;
        }
        return adapter;
    }

}

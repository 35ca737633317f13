/*
 * Shows a paged list of games from the server, sorted by time or by coins depending on the type
 * given to newInstance. The type and phone travel in the fragment arguments and are read back in
 * onCreate, so every later request uses them. Each request posts the type and the page number, and
 * the parsed list goes to deliveryRequestResult. Refresh results replace the adapter's rows, later
 * pages are appended, and tapping a row opens that game's detail screen.
 */
package com.lanletix.qianxun.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.lanletix.qianxun.adapter.GameAdapter;
import com.lanletix.qianxun.model.bean.GameBean;
import com.lanletix.qianxun.ui.activity.GameActivity;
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
 * 游戏竞猜页面
 */
public class GameFragment extends BaseListFragment<GameBean> {


    /**
     * Created in onObtainListAdapter; the result callbacks and onItemClick all use this one
     * instance.
     */
    private GameAdapter mAdapter;

    @Override
    public void onViewClick(View v) {

    }

    /**
     * Sent as the "type" request parameter, so TYPE_BY_COIN sends "2".
     */
    public static final int TYPE_BY_TIME = 1;
    public static final int TYPE_BY_COIN = 2;

    // 1:按时间排序；2：按金币排序
    private int mCurrentType;

    public static GameFragment newInstance(int type, String phone) {
        GameFragment fragment = new GameFragment();
        // getBundleWithPhone returns a bundle that already holds the phone, and the sort type is
        // added beside it under "type".
        Bundle bundle = getBundleWithPhone(phone);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is read without a null check, so the fragment must be built through
        // newInstance.
        mCurrentType = getArguments().getInt("type");
        phone = getArguments().getString("phone");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public BaseAdapter onObtainListAdapter() {
        mAdapter = new GameAdapter(context, new ArrayList<GameBean>());
        return mAdapter;
    }

    @Override
    public void setupListViewDecor() {
        super.setupListViewDecor();
        // One pixel value serves as the top padding, the bottom padding and the gap between rows;
        // with clipToPadding off, rows scroll into the padded area.
        int padding = Dimension.dp2px(context, 16);
        mPageListView.setPadding(0, padding, 0, padding);
        mPageListView.setClipToPadding(false);
        mPageListView.setDividerHeight(padding);
    }

    @Override
    public void onRequest(int currentPage) {
        getGames(currentPage);
    }

    @Override
    public void onRefreshResult(List<GameBean> data) {
        mAdapter.refreshData(data);
    }

    @Override
    public void onLoadNextResult(List<GameBean> data) {
        mAdapter.appendData(data);
    }

    /**
     * 获取游戏列表
     */
    private void getGames(final int currentPage) {
        // Both values are posted as strings; for TYPE_BY_COIN and page 3 the body carries type=2
        // and page=3.
        OkHttpProxy.post().url(Config.GAME_LIST)
                .addParams("type", String.valueOf(mCurrentType))
                .addParams("page", String.valueOf(currentPage))
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        deliveryRequestResult(JsonParse.getGamesList(s));
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        notifyRequestError();
                    }
                });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // The guard covers a click that arrives before the adapter exists; the cast requires the
        // host to be a GameActivity, or it throws ClassCastException.
        if (mAdapter != null) {
            GameDetailActivity.openActivity((GameActivity) context, mAdapter.getItem(position), phone);
        }
    }

}

/*
 * Shows a paged leaderboard ranked by wealth, spending or fans, chosen by the type that
 * newInstance stores in the arguments. onCreate reads the type back, onObtainListAdapter passes it
 * to the adapter, and onRequest posts it with the page number. Each raw response is logged, parsed
 * into a list and delivered; refresh results replace the adapter's rows and later pages are
 * appended.
 */
package com.lanletix.qianxun.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.adapter.LeaderboardAdapter;
import com.lanletix.qianxun.model.bean.LeaderBoardBean;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.utility.Dimension;
import com.lanletix.qianxun.utility.JsonParse;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.parser.OkTextParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜
 */
public class LeaderBoardFragment extends BaseListFragment<LeaderBoardBean> {

    // 财富
    public static final int TYPE_WEALTH = 1;

    // 消费
    public static final int TYPE_CONSUMPTION = 2;

    // 粉丝
    public static final int TYPE_FANS = 3;

    // 1:财富，2：消费，3：粉丝
    public int mCurrentType;

    /**
     * The adapter receives mCurrentType when it is constructed, so the type read in onCreate must
     * already be set by then.
     */
    private LeaderboardAdapter mAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments this throws; with a bundle that lacks "type", getInt yields 0, which
        // matches none of the three constants.
        mCurrentType = getArguments().getInt("type");
    }

    public static LeaderBoardFragment newInstance(int type) {
        LeaderBoardFragment fragment = new LeaderBoardFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setupListViewDecor() {
        super.setupListViewDecor();
        int padding = Dimension.dp2px(context, 16);
        mPageListView.setPadding(0, padding, 0, padding);
        mPageListView.setClipToPadding(false);
        // Rows are separated by a drawable divider rather than a fixed height, while the padding
        // frames the list at top and bottom.
        mPageListView.setDivider(getResources().getDrawable(R.drawable.divider_discover_item_vertical));
    }

    @Override
    public void onRequest(int currentPage) {
        // For TYPE_FANS on page 1 the post carries type=3 and page=1.
        OkHttpProxy.post().url(Config.LEADER_BOARD)
                .addParams("type", String.valueOf(mCurrentType))
                .addParams("page", String.valueOf(currentPage))
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String s) {
                        // Logs the full raw response under the tag "TAG" before it is parsed.
                        Log.i("TAG", s);
                        deliveryRequestResult(JsonParse.getLeaderboardList(s));
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        notifyRequestError();
                    }
                });
    }

    @Override
    public void onRefreshResult(List<LeaderBoardBean> data) {
        mAdapter.refreshData(data);
    }

    @Override
    public void onLoadNextResult(List<LeaderBoardBean> data) {
        mAdapter.appendData(data);
    }

    @Override
    public BaseAdapter onObtainListAdapter() {
        // Starts from an empty list and passes the current type as the adapter's third argument.
        mAdapter = new LeaderboardAdapter(context, new ArrayList<LeaderBoardBean>(), mCurrentType);
        return mAdapter;
    }

    @Override
    public void onViewClick(View v) {

    }

}

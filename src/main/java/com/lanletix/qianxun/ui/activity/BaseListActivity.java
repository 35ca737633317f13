/*
 * A base screen for paged lists: onCreate binds a fixed layout, then asks subclasses for the
 * intent handling, navigation bar, optional header and bottom action view and the adapter, and
 * finally queues a first refresh. Refresh and load-next share the page counter and two busy flags,
 * which keep the two request kinds from overlapping, and both end in the subclass's onRequest.
 * Subclasses must hand each reply to deliveryRequestResult, or call notifyRequestError on failure.
 * Those two methods clear the flags and the spinner or footer state, and deliveryRequestResult
 * forwards the data to onRefreshResult or onLoadNextResult.
 */
package com.lanletix.qianxun.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.model.bean.ListDataBean;
import com.lanletix.qianxun.widget.LoadingFooter;
import com.lanletix.qianxun.widget.NavigationBar;
import com.lanletix.qianxun.widget.PageListView;

import java.util.List;

/**
 * <p>列表类型信息基类<p>
 */
public abstract class BaseListActivity<T> extends BaseActivity implements AdapterView.OnItemClickListener,
        SwipeRefreshLayout.OnRefreshListener, PageListView.OnLoadNextListener {

    @Bind(R.id.navigation_bar_common)
    NavigationBar mNavigationBar;

    @Bind(R.id.swiperefreshlayout_common)
    SwipeRefreshLayout mRefreshlayout;

    @Bind(R.id.listview_common)
    PageListView mPageListView;

    @Bind(R.id.fl_list_action_container)
    FrameLayout mBottomActionContaier;

    /**
     * True from onLoadNext until its reply or error is handled; while set, onRefresh and a second
     * onLoadNext do nothing.
     */
    protected boolean isLoadNexting;
    /**
     * True from onRefresh until its reply or error is handled; blocks onLoadNext meanwhile.
     */
    protected boolean isRefreshing;

    /**
     * Page last requested, starting at 1: a refresh resets it to 1, each load-next adds one before
     * requesting, and a failed load-next takes that one back.
     */
    protected int page = 1;

    /**
     * 服务器请求
     */
    public abstract void onRequest(int page);

    /**
     * 服务器返回结果数据分发
     */
    public abstract void onRefreshResult(List<T> dataList);

    /**
     * 服务器加载下一页数据分发
     */
    public abstract void onLoadNextResult(List<T> dataList);

    /**
     * 获取列表适配器
     */
    public abstract BaseAdapter onObtainListAdapter();

    /**
     * 接受Intent
     */
    protected abstract void onReceiveIntent(Intent intent);

    /**
     * 设置导航条信息
     */
    protected abstract void setupNavigationbar(NavigationBar bar);

    /**
     * 创建完成后续步骤
     */
    protected abstract void onCreateAfter(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the layout is set, so the intent's extras are already read when
        // setupNavigationbar and onObtainListAdapter are called.
        onReceiveIntent(getIntent());

        setContentView(R.layout.activity_base_list);

        // Must follow setContentView; every step below uses the bound views.
        ButterKnife.bind(this);

        setupNavigationbar(mNavigationBar);

        View header = getHeaderView();
        if (header != null)
        {
            mPageListView.addHeaderView(header);
        }

        View bottomAction = getBottomActionView(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        if (bottomAction != null)
        {
            mBottomActionContaier.addView(bottomAction);
        }
        // Called whether or not a view was added, so subclasses can also fill or change the
        // container here.
        setBottomActionView(mBottomActionContaier);

        mPageListView.setAdapter(onObtainListAdapter());
        mPageListView.setLoadNextListener(this);
        mRefreshlayout.setOnRefreshListener(this);
        mRefreshlayout.setColorSchemeResources(R.color.colorPrimaryScheme1);
        mPageListView.setOnItemClickListener(this);
        mPageListView.setIsLoadMoreEnable(true);
        setupListViewDecor();
        setupRefreshLayoutDecor();

        // Queued rather than run now, so onCreateAfter below runs before the first onRequest.
        performFirstRequest();

        onCreateAfter(savedInstanceState);
    }

    private void performFirstRequest() {
        /**
         * 首次请求放到mRefreshlayout的消息队列中执行
         */
        mRefreshlayout.post(new Runnable() {
            @Override
            public void run() {
                // Going through forceRefresh shows the spinner as well as sending the request.
                forceRefresh();
            }
        });
    }

    /**
     * 强刷一次刷新操作
     */
    public void forceRefresh() {
        // setRefreshing only shows the spinner and does not call the listener, so onRefresh is
        // called by hand.
        mRefreshlayout.setRefreshing(true);
        onRefresh();
    }

    /**
     * 列表刷新方法
     */
    @Override
    public void onRefresh() {
        // A pull during a load-next is refused, and the spinner the gesture showed is hidden
        // again.
        if (isLoadNexting) {
            mRefreshlayout.setRefreshing(false);
            return;
        }

        // Repeats are ignored while a refresh is in flight; otherwise the list starts over, e.g.
        // after pages 1 to 3 were loaded a pull requests page 1 again.
        if (!isRefreshing) {
            isRefreshing = true;
            page = 1;
            onRequest(page);
        }
    }

    @Override
    public void onLoadNext() {
        // Both checks come before page++, so page only advances for a request that is actually
        // sent.
        if (isLoadNexting) {
            return;
        }

        if (isRefreshing) {
            return;
        }

        isLoadNexting = true;
        page++;
        onRequest(page);
    }

    /**
     * 设置请求结束
     */
    private void setRequestFinish(ListDataBean<T> bean) {
        // True only for a non-null, non-empty list; it decides the footer state below.
        boolean isLoadEffectiveData = bean.getData() != null && bean.getData().size() > 0;
        if (isRefreshing) {
            mRefreshlayout.setRefreshing(false);
            isRefreshing = false;

            // An empty refresh leaves the footer state as it was.
            if(isLoadEffectiveData) {
                mPageListView.setState(LoadingFooter.State.Idle);
            }

            // The list is passed as received, so it may be null.
            onRefreshResult(bean.getData());
        }

        // onRefresh and onLoadNext never leave both flags set, so at most one of these branches
        // runs per reply, and none if neither request is pending.
        if (isLoadNexting) {
            isLoadNexting = false;
            if(isLoadEffectiveData) {
                mPageListView.setState(LoadingFooter.State.Idle);
            }else {
                // An empty next page sets the footer to TheEnd, e.g. page 4 returning no rows
                // after three full pages.
                mPageListView.setState(LoadingFooter.State.TheEnd);
            }
            onLoadNextResult(bean.getData());
        }
    }

    /**
     * 用于服务器请求结果分发
     */
    protected void deliveryRequestResult(ListDataBean<T> bean) {
        // A null reply is treated like a network failure.
        if (bean == null) {
            notifyRequestError();

            return;
        }

        // A reply that is not successful still goes through setRequestFinish after the toast, so
        // the flags are cleared and its data, possibly null, is forwarded like a success.
        if (!bean.isSuccess()) {
            showErrorToast(bean.getMsg());
            setRequestFinish(bean);
        } else {
            setRequestFinish(bean);
        }
    }

    /**
     * 请求失败
     */
    protected void notifyRequestError() {
        showNetworkErrorToast();

        // E.g. a failed request for page 3 puts the footer back to Idle and leaves page at 2.
        if (isLoadNexting) {
            mPageListView.setState(LoadingFooter.State.Idle);
            page--; // the failed page is asked for again on the next load

            isLoadNexting = false;
        }

        // No result method is called on a refresh failure, so the list keeps its old rows and page
        // stays 1.
        if (isRefreshing) {
            mRefreshlayout.setRefreshing(false);
            isRefreshing = false;
        }
    }

    /**
     * 设置ListView 装饰属性
     */
    public void setupListViewDecor() {

    }

    /**
     * 设置RefreshLayout装饰属性
     */
    public void setupRefreshLayoutDecor() {

    }

    /**
     * 获取HeaderView
     */
    public View getHeaderView() {
        // Default adds no header; a non-null return is passed to addHeaderView in onCreate.
        return null;
    }

    /**
     * 获取底部的操作View
     */
    public View getBottomActionView(FrameLayout.LayoutParams params) {
        // The params are match-parent wide and wrap-content high, but onCreate adds the returned
        // view without them, so an override has to apply them itself.
        return null;
    }

    /**
     * Called in onCreate with the bottom container after any view from getBottomActionView was
     * added; does nothing by default.
     */
    public void setBottomActionView(ViewGroup parent) {

    }

    /**
     * Empty by default; subclasses override it to react to row taps.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }
}

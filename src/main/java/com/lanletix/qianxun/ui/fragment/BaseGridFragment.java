/*
 * Base for a fragment that shows pages of items in a pull-to-refresh grid. onViewCreated wires up
 * the adapter and listeners, then forces a first refresh. A pull calls onRefresh and reaching the
 * end calls onLoadNext; each sets a busy flag and a page number and calls the subclass's
 * onRequest. The subclass answers through deliveryRequestResult or notifyRequestError. These clear
 * the flag, set the footer state and pass the list to onRefreshResult or onLoadNextResult. The two
 * flags keep a refresh and a load-next from overlapping.
 */
package com.lanletix.qianxun.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.BaseFragment;
import com.lanletix.qianxun.model.bean.ListDataBean;
import com.lanletix.qianxun.widget.LoadingFooter;
import com.lanletix.qianxun.widget.PageGridView;

import java.util.List;

public abstract class BaseGridFragment<T> extends BaseFragment
        implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, PageGridView.OnLoadNextListener {

    @Bind(R.id.swiperefreshlayout_common2)
    SwipeRefreshLayout mRefreshlayout;
    @Bind(R.id.gridview_common)
    PageGridView       mPageGridView;

    protected int     page        = 1;
    /**
     * Set while a refresh is out and cleared only in setRequestFinish or notifyRequestError, so an
     * answer that never comes blocks both refresh and load-next.
     */
    protected boolean isRefreshing;
    protected boolean isLoadNexting;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(context).inflate(R.layout.common_refresh_gridview, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View header = onObtainHeaderView();
        if (header != null) mPageGridView.addHeaderView(onObtainHeaderView());
        mPageGridView.setAdapter(onObtainListAdapter());
        mPageGridView.setLoadNextListener(this);
        mRefreshlayout.setOnRefreshListener(this);
        mPageGridView.setOnItemClickListener(this);
        mPageGridView.setIsLoadMoreEnable(true);
        mRefreshlayout.setColorSchemeResources(R.color.colorPrimaryScheme1);

        setupListViewDecor();
        setupRefreshLayoutDecor();
        enforceRefresh();
    }

    public void enforceRefresh() {
        // Posting runs the body from the view's queue, after the current pass. setRefreshing(true)
        // only shows the spinner and does not fire the listener, hence the explicit onRefresh
        // call.
        mRefreshlayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshlayout.setRefreshing(true);
                onRefresh();
            }
        });
    }

    @Override
    public void onRefresh() {
        Log.i("TAG", "BaseGridFragment@############### onRefresh");
        if (isRefreshing || isLoadNexting)
            return;
        isRefreshing = true;
        page = 1;
        onRequest(page);
    }

    @Override
    public void onLoadNext() {
        Log.i("TAG", "BaseGridFragment@############### onLoadNext");
        if (isLoadNexting || isRefreshing)
            return;
        isLoadNexting = true;
        // Raised before the request goes out, so a load-next after page 3 asks for 4.
        page++;
        onRequest(page);
    }

    private void setRequestFinish(ListDataBean<T> data) {
        boolean isLoadEffectiveData = data.getData() != null && data.getData().size() > 0;
        if (isRefreshing) {
            mRefreshlayout.setRefreshing(false);
            isRefreshing = false;
            // After an empty refresh the footer state is left as it was. The list, possibly null,
            // is still handed on.
            if (isLoadEffectiveData) mPageGridView.setState(LoadingFooter.State.Idle);
            onRefreshResult(data.getData());
        }
        if (isLoadNexting) {
            isLoadNexting = false;
            if (isLoadEffectiveData) mPageGridView.setState(LoadingFooter.State.Idle);
            else mPageGridView.setState(LoadingFooter.State.TheEnd);
            onLoadNextResult(data.getData());
        }
    }

    /**
     * A null bean takes the network-error path. A bean flagged unsuccessful shows its message and
     * is then finished like a success, so its list may reach the subclass as null or empty.
     */
    protected void deliveryRequestResult(ListDataBean<T> data) {
        Log.i("TAG", "deliveryRequestResult isRefresh==" + isRefreshing + " isLoadNext==" + isLoadNexting);
        if (data == null) {
            notifyRequestError();
        } else if (!data.isSuccess()) {
            showErrorToast(data.getMsg());
            setRequestFinish(data);
        } else {
            setRequestFinish(data);
        }
    }

    /**
     * No result callback runs here, so the adapter keeps its old data. After a failed refresh,
     * page stays at the 1 that onRefresh set.
     */
    protected void notifyRequestError() {
        showNetworkErrorToast();
        Log.i("TAG", "deliveryRequestResult isRefresh==" + isRefreshing + " isLoadNext==" + isLoadNexting);
        if (isLoadNexting) {
            mPageGridView.setState(LoadingFooter.State.Idle);
            page--; // the failed page is asked for again on the next load
            isLoadNexting = false;
        }
        if (isRefreshing) {
            mRefreshlayout.setRefreshing(false);
            isRefreshing = false;
        }
    }

    public void setupListViewDecor() { }

    public void setupRefreshLayoutDecor() { }

    public View onObtainHeaderView() {
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    public abstract void onLoadNextResult(List<T> data);

    public abstract void onRefreshResult(List<T> data);

    public abstract BaseAdapter onObtainListAdapter();

    /**
     * Every call must end in deliveryRequestResult or notifyRequestError, from the main thread
     * since both touch views; until then the busy flag stays set.
     */
    public abstract void onRequest(int page);

}

package com.lanletix.qianxun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

/**
 * Grid with header views and paging; it loads the next page the same way as PageListView, with a
 * LoadingFooter as a full-width footer row.
 */
public class PageGridView extends GridViewWithHeaderAndFooter implements AbsListView.OnScrollListener {

    public interface OnLoadNextListener {
        void onLoadNext();
    }

    private LoadingFooter mFooter;
    private OnLoadNextListener mLoadNextListener;
    private boolean mLoadMoreEnable;

    public PageGridView(Context context) {
        this(context, null);
    }

    public PageGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Footers must be added before setAdapter.
        mFooter = new LoadingFooter(context);
        addFooterView(mFooter, null, false);
        setOnScrollListener(this);
    }

    public void setLoadNextListener(OnLoadNextListener listener) {
        mLoadNextListener = listener;
    }

    public void setIsLoadMoreEnable(boolean enable) {
        mLoadMoreEnable = enable;
        if (!enable) {
            mFooter.setState(LoadingFooter.State.Idle);
        }
    }

    public void setState(LoadingFooter.State state) {
        mFooter.setState(state);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        ListAdapter adapter = getOriginalAdapter();
        if (scrollState != SCROLL_STATE_IDLE || !mLoadMoreEnable || mLoadNextListener == null
                || adapter == null || mFooter.getState() != LoadingFooter.State.Idle) {
            return;
        }
        // Each header fills a whole row of cells before the data cells.
        int firstData = getHeaderViewCount() * getNumColumns();
        if (adapter.getCount() > 0 && getLastVisiblePosition() >= firstData + adapter.getCount() - 1) {
            mFooter.setState(LoadingFooter.State.Loading);
            mLoadNextListener.onLoadNext();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

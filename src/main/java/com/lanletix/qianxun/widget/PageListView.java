package com.lanletix.qianxun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView with paging. When load-more is enabled, the footer is Idle and the user stops
 * scrolling with the last item in view, the footer turns to Loading and the listener is asked
 * once for the next page. The caller then sets Idle (more may follow) or TheEnd.
 */
public class PageListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadNextListener {
        void onLoadNext();
    }

    private LoadingFooter mFooter;
    private OnLoadNextListener mLoadNextListener;
    private boolean mLoadMoreEnable;

    public PageListView(Context context) {
        this(context, null);
    }

    public PageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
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
        if (scrollState != SCROLL_STATE_IDLE || !mLoadMoreEnable || mLoadNextListener == null
                || mFooter.getState() != LoadingFooter.State.Idle) {
            return;
        }
        int dataCount = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        if (dataCount > 0 && getLastVisiblePosition() >= getHeaderViewsCount() + dataCount - 1) {
            mFooter.setState(LoadingFooter.State.Loading);
            mLoadNextListener.onLoadNext();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}

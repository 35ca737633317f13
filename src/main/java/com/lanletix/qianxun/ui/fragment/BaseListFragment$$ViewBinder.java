/*
 * Fills a BaseListFragment's refresh layout and paging list fields from an inflated view and nulls
 * them on unbind; the fields are null until bind runs.
 */
package com.lanletix.qianxun.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.widget.PageListView;

public class BaseListFragment$$ViewBinder<T extends BaseListFragment> implements ButterKnife.ViewBinder<T> {
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup fails inside bind if the id is missing from the layout or the view found
        // there has another type.
        view = (View) finder.findRequiredView(source, R.id.swiperefreshlayout_common, "field 'mRefreshlayout'");
        target.mRefreshlayout = (SwipeRefreshLayout) finder.castView(view, R.id.swiperefreshlayout_common, "field 'mRefreshlayout'");
        view = (View) finder.findRequiredView(source, R.id.listview_common, "field 'mPageListView'");
        target.mPageListView = (PageListView) finder.castView(view, R.id.listview_common, "field 'mPageListView'");
    }

    public void unbind(T target) {
        target.mRefreshlayout = null;
        target.mPageListView = null;
    }
}

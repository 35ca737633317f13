/*
 * Copies the refresh layout and the paging grid out of an inflated view tree into a
 * BaseGridFragment's fields, and sets both back to null on unbind.
 */
package com.lanletix.qianxun.ui.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.widget.PageGridView;

public class BaseGridFragment$$ViewBinder<T extends BaseGridFragment> implements ButterKnife.ViewBinder<T> {
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent, and castView fails when the view there has
        // another type, so a layout mismatch shows up at bind time.
        view = (View) finder.findRequiredView(source, R.id.swiperefreshlayout_common2, "field 'mRefreshlayout'");
        target.mRefreshlayout = (SwipeRefreshLayout) finder.castView(view, R.id.swiperefreshlayout_common2, "field 'mRefreshlayout'");
        view = (View) finder.findRequiredView(source, R.id.gridview_common, "field 'mPageGridView'");
        target.mPageGridView = (PageGridView) finder.castView(view, R.id.gridview_common, "field 'mPageGridView'");
    }

    public void unbind(T target) {
        target.mRefreshlayout = null;
        target.mPageGridView = null;
    }
}

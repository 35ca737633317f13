/*
 * Looks up the four views BaseListActivity uses by id, casts each to its field's type and stores
 * it on the target. unbind clears the same four fields so the activity stops holding those views.
 */
package com.lanletix.qianxun.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;

public class BaseListActivity$$ViewBinder<T extends BaseListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is required, so a layout missing any of these ids fails at bind time; the quoted
    // field name goes into that error message.
    view = finder.findRequiredView(source, R.id.navigation_bar_common, "field 'mNavigationBar'");
    target.mNavigationBar = finder.castView(view, R.id.navigation_bar_common, "field 'mNavigationBar'");
    view = finder.findRequiredView(source, R.id.swiperefreshlayout_common, "field 'mRefreshlayout'");
    target.mRefreshlayout = finder.castView(view, R.id.swiperefreshlayout_common, "field 'mRefreshlayout'");
    view = finder.findRequiredView(source, R.id.listview_common, "field 'mPageListView'");
    target.mPageListView = finder.castView(view, R.id.listview_common, "field 'mPageListView'");
    view = finder.findRequiredView(source, R.id.fl_list_action_container, "field 'mBottomActionContaier'");
    target.mBottomActionContaier = finder.castView(view, R.id.fl_list_action_container, "field 'mBottomActionContaier'");
  }

  @Override
  public void unbind(T target) {
    target.mNavigationBar = null;
    target.mRefreshlayout = null;
    target.mPageListView = null;
    target.mBottomActionContaier = null;
  }
}

/*
 * Connects GroupManagerActivity's three view fields to views in its layout. bind looks up each id
 * in the source, casts the view to the field's type and stores it on the target, failing with the
 * quoted field description if an id is missing. unbind clears the same three fields.
 */
package com.lanletix.qianxun.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;

public class GroupManagerActivity$$ViewBinder<T extends GroupManagerActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navigation_bar_common, "field 'mNavigationBar'");
    target.mNavigationBar = finder.castView(view, R.id.navigation_bar_common, "field 'mNavigationBar'");
    view = finder.findRequiredView(source, R.id.swiperefreshlayout_common, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.swiperefreshlayout_common, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.listview_common, "field 'mPageListView'");
    target.mPageListView = finder.castView(view, R.id.listview_common, "field 'mPageListView'");
  }

  @Override
  public void unbind(T target) {
    target.mNavigationBar = null;
    target.mRefreshLayout = null;
    target.mPageListView = null;
  }
}

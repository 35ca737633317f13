/*
 * Copies CreateRoomActivity's navigation bar, refresh layout and expandable list from its layout
 * into the fields it marks with @Bind, and nulls them on unbind. Each id goes through
 * findRequiredView, which fails naming the field if the view is absent. castView then converts the
 * view to the field's type.
 */
package com.lanletix.qianxun.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.widget.NavigationBar;

// Generated code from Butter Knife. Do not modify!
public class CreateRoomActivity$$ViewBinder<T extends com.lanletix.qianxun.ui.activity.CreateRoomActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navigation_bar_common, "field 'mNavigationBar'");
    target.mNavigationBar = finder.castView(view, R.id.navigation_bar_common, "field 'mNavigationBar'");
    view = finder.findRequiredView(source, R.id.refresh_create_room, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh_create_room, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.expand_list_create_room, "field 'mExpandableListView'");
    target.mExpandableListView = finder.castView(view, R.id.expand_list_create_room, "field 'mExpandableListView'");
  }

  /**
   * After unbind these fields are null until the next bind.
   */
  @Override public void unbind(T target) {
    target.mNavigationBar = null;
    target.mRefreshLayout = null;
    target.mExpandableListView = null;
  }
}

/*
 * Binds the room member grid and the navigation bar of RoomMembersActivity by id, failing at bind
 * time if either is missing, and nulls both fields in unbind; no click listeners are set.
 */
package com.lanletix.qianxun.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.widget.NavigationBar;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

public class RoomMembersActivity$$ViewBinder<T extends RoomMembersActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The grid must be found here, since RoomMembersActivity sets its adapter right after binding.
    view = finder.findRequiredView(source, R.id.grid_room_member, "field 'mGridView'");
    target.mGridView = finder.castView(view, R.id.grid_room_member, "field 'mGridView'");
    view = finder.findRequiredView(source, R.id.navigation_bar_common, "field 'mNavigationBar'");
    target.mNavigationBar = finder.castView(view, R.id.navigation_bar_common, "field 'mNavigationBar'");
  }

  @Override public void unbind(T target) {
    target.mGridView = null;
    target.mNavigationBar = null;
  }
}

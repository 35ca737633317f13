/*
 * Connects a MyWealthActivity to its layout through ButterKnife: bind looks up the required
 * navigation bar view by id and stores it in mNavigationBar, and unbind clears that field again.
 */
package com.lanletix.qianxun.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.widget.NavigationBar;

public class MyWealthActivity$$ViewBinder<T extends MyWealthActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navigation_bar_common, "field 'mNavigationBar'");
    target.mNavigationBar = finder.castView(view, R.id.navigation_bar_common, "field 'mNavigationBar'");
  }

  @Override public void unbind(T target) {
    target.mNavigationBar = null;
  }
}

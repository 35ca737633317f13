/*
 * Butter Knife binder that attaches the tab pager and tab bar views to a MainTabActivity and
 * clears them again. bind runs after the layout is set, and unbind nulls the fields so the views
 * are not held after teardown.
 */
package com.lanletix.qianxun.ui.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.lanletix.qianxun.R;

public class MainTabActivity$$ViewBinder<T extends MainTabActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name if the id is missing from the layout.
    // castView then assigns the view to the field type.
    view = finder.findRequiredView(source, R.id.container_home_fragment, "field 'mTabViewPager'");
    target.mTabViewPager = finder.castView(view, R.id.container_home_fragment, "field 'mTabViewPager'");
    view = finder.findRequiredView(source, R.id.tabbar_home, "field 'mTabBar'");
    target.mTabBar = finder.castView(view, R.id.tabbar_home, "field 'mTabBar'");
  }

  @Override public void unbind(T target) {
    target.mTabViewPager = null;
    target.mTabBar = null;
  }
}

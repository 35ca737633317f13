/*
 * Butter Knife binder for MyPostActivity: it looks up the required post pager and navigation bar
 * by id, casts them into their fields and nulls both fields again in unbind.
 */
package com.lanletix.qianxun.ui.activity;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

import com.lanletix.qianxun.R;

public class MyPostActivity$$ViewBinder<T extends MyPostActivity> implements ViewBinder<T> {
  @Override public void bind(final Finder finder, final T target, Object source) {
    View view;
    // A missing id makes findRequiredView fail, naming the field in its message.
    view = finder.findRequiredView(source, R.id.vp_my_post_container, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.vp_my_post_container, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.navigation_bar_common, "field 'mNavigationBar'");
    target.mNavigationBar = finder.castView(view, R.id.navigation_bar_common, "field 'mNavigationBar'");
  }

  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.mNavigationBar = null;
  }
}

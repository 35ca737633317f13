/*
 * Looks up the three views that GameActivity needs by resource id and stores them in its fields,
 * and clears those fields again on unbind. findRequiredView throws when an id is missing from the
 * source, so bind only works after the activity's layout is set. castView converts each found View
 * to its field's declared type.
 */
package com.lanletix.qianxun.ui.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.widget.NavigationBar;

public class GameActivity$$ViewBinder<T extends GameActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navigation_bar_common, "field 'mNavigationBar'");
    target.mNavigationBar = finder.castView(view, R.id.navigation_bar_common, "field 'mNavigationBar'");
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tab_layout, "field 'mTabLayout'");
    view = finder.findRequiredView(source, R.id.vp_leaderboard_contaner, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.vp_leaderboard_contaner, "field 'mViewPager'");
  }

  /**
   * Nulls every field that bind set, so the activity keeps no view references after unbinding.
   */
  @Override public void unbind(T target) {
    target.mNavigationBar = null;
    target.mTabLayout = null;
    target.mViewPager = null;
  }
}

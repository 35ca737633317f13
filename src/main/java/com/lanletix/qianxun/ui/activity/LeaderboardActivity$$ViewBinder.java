/*
 * Connects LeaderboardActivity's navigation bar, ViewPager and TabLayout fields to their layout
 * views by id, casting each found view to the field's type. A missing id fails with the quoted
 * field description. unbind sets the same three fields back to null.
 */
package com.lanletix.qianxun.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;

public class LeaderboardActivity$$ViewBinder<T extends LeaderboardActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navigation_bar_common, "field 'mNavigationBar'");
    target.mNavigationBar = finder.castView(view, R.id.navigation_bar_common, "field 'mNavigationBar'");
    view = finder.findRequiredView(source, R.id.vp_leaderboard_contaner, "field 'mLeaderboardContainer'");
    target.mLeaderboardContainer = finder.castView(view, R.id.vp_leaderboard_contaner, "field 'mLeaderboardContainer'");
    view = finder.findRequiredView(source, R.id.tab_layout, "field 'mTabLayout'");
    target.mTabLayout = finder.castView(view, R.id.tab_layout, "field 'mTabLayout'");
  }

  @Override
  public void unbind(T target) {
    target.mNavigationBar = null;
    target.mLeaderboardContainer = null;
    target.mTabLayout = null;
  }
}

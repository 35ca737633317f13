/*
 * Wires DiscoverFragment's views to its fields and its click handler. bind looks up each view by
 * id in the source and casts it where the field has a specific type, stores it on the target, and
 * routes clicks on six views to onViewClick through debouncing listeners. unbind clears the stored
 * view fields so the fragment no longer holds them once its layout is torn down, and it expects
 * bind to have run on the same target.
 */
package com.lanletix.qianxun.ui.fragment.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.daimajia.slider.library.SliderLayout;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.widget.FixSwipeRefreshLayout;
import com.lanletix.qianxun.widget.NavigationBar;

public class DiscoverFragment$$ViewBinder<T extends com.lanletix.qianxun.ui.fragment.main.DiscoverFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is absent, so every
    // view listed here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.refresh_home_container, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh_home_container, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.vp_discover_, "field 'mSliderLayout'");
    target.mSliderLayout = finder.castView(view, R.id.vp_discover_, "field 'mSliderLayout'");
    // The leaderboard item is stored as a plain View, so it is assigned without a cast.
    view = finder.findRequiredView(source, R.id.item_leaderboard, "field 'mLeaderboardItem' and method 'onViewClick'");
    target.mLeaderboardItem = view;
    // DebouncingOnClickListener drops clicks that come right after one it has passed on, so a
    // quick double tap opens only one screen.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.navigation_bar_common, "field 'mNavigationBar'");
    target.mNavigationBar = finder.castView(view, R.id.navigation_bar_common, "field 'mNavigationBar'");
    view = finder.findRequiredView(source, R.id.img_discover_img1, "field 'mVideoHeadImage1'");
    target.mVideoHeadImage1 = finder.castView(view, R.id.img_discover_img1, "field 'mVideoHeadImage1'");
    view = finder.findRequiredView(source, R.id.img_discover_img2, "field 'mVideoHeadImage2'");
    target.mVideoHeadImage2 = finder.castView(view, R.id.img_discover_img2, "field 'mVideoHeadImage2'");
    // This container is both a field and a click target; the fragment reads the video to play from
    // its tag.
    view = finder.findRequiredView(source, R.id.fl_discover_img1, "field 'mVideoHeadImageContainer1' and method 'onViewClick'");
    target.mVideoHeadImageContainer1 = finder.castView(view, R.id.fl_discover_img1, "field 'mVideoHeadImageContainer1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.fl_discover_img2, "field 'mVideoHeadImageContainer2' and method 'onViewClick'");
    target.mVideoHeadImageContainer2 = finder.castView(view, R.id.fl_discover_img2, "field 'mVideoHeadImageContainer2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_pick_gold, "field 'mPickGoldItemView' and method 'onViewClick'");
    target.mPickGoldItemView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // The game and shop items are bound only for clicks and have no field, so unbind has nothing
    // to clear for them.
    view = finder.findRequiredView(source, R.id.item_game, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.item_shop, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are nulled here; the listeners set in bind stay attached to their views.
    target.mRefreshLayout = null;
    target.mSliderLayout = null;
    target.mLeaderboardItem = null;
    target.mNavigationBar = null;
    target.mVideoHeadImage1 = null;
    target.mVideoHeadImage2 = null;
    target.mVideoHeadImageContainer1 = null;
    target.mVideoHeadImageContainer2 = null;
    target.mPickGoldItemView = null;
  }
}

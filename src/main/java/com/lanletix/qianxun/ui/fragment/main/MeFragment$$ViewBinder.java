/*
 * Shows a MeFragment's views and wires its menu rows. bind looks up each view by resource id in
 * source, casts it into the matching field of the target, and gives seven row views a debouncing
 * click listener that forwards to the target's single onViewClick method. unbind clears only the
 * five view fields; the click listeners stay on their views.
 */
package com.lanletix.qianxun.ui.fragment.main;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.widget.CircleImageView;
import com.lanletix.qianxun.widget.NavigationBar;

public class MeFragment$$ViewBinder<T extends com.lanletix.qianxun.ui.fragment.main.MeFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with an error naming the quoted field when the id is missing from
    // source, so every id here must exist in the inflated layout.
    view = finder.findRequiredView(source, R.id.navigation_bar_common, "field 'mNavigationBar'");
    // castView casts the found view to the field's declared type, here NavigationBar, inferred
    // from the assignment.
    target.mNavigationBar = finder.castView(view, R.id.navigation_bar_common, "field 'mNavigationBar'");
    view = finder.findRequiredView(source, R.id.img_profile_avatar, "field 'mAvatarImg'");
    target.mAvatarImg = finder.castView(view, R.id.img_profile_avatar, "field 'mAvatarImg'");
    view = finder.findRequiredView(source, R.id.tv_me_fragment_desc, "field 'mDescTv'");
    target.mDescTv = finder.castView(view, R.id.tv_me_fragment_desc, "field 'mDescTv'");
    view = finder.findRequiredView(source, R.id.tv_me_fragment_nick, "field 'mNickTv'");
    target.mNickTv = finder.castView(view, R.id.tv_me_fragment_nick, "field 'mNickTv'");
    view = finder.findRequiredView(source, R.id.tv_me_fragment_phone, "field 'mPhoneTv'");
    target.mPhoneTv = finder.castView(view, R.id.tv_me_fragment_phone, "field 'mPhoneTv'");
    view = finder.findRequiredView(source, R.id.rl_me_profile_item, "method 'onViewClick'");
    // A DebouncingOnClickListener ignores a click that comes right after another one, so a quick
    // double tap on a row opens its screen only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every row passes its own view, so onViewClick has to tell the rows apart by view id.
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_me_favorite_item, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_me_recharge_item, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_me_setting_item, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_me_wealth_item, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_me_withdraw_item, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    // A new row needs its id here and a matching branch in onViewClick, or tapping it does
    // nothing.
    view = finder.findRequiredView(source, R.id.rl_me_post_item, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the listeners keep a reference to the target for as long as the
    // views live.
    target.mNavigationBar = null;
    target.mAvatarImg = null;
    target.mDescTv = null;
    target.mNickTv = null;
    target.mPhoneTv = null;
  }
}

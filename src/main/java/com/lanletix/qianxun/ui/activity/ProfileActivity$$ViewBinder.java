/*
 * Connects ProfileActivity's seven view fields to their views and sends clicks from seven rows and
 * the logout button to the activity's single onViewClick method. bind must run after the
 * activity's layout is set, because every lookup searches source for an id and fails if the view
 * is absent. Each field is found with findRequiredView and then cast to the field's declared type
 * by castView. unbind clears only the seven field references; the click listeners stay attached to
 * their views.
 */
package com.lanletix.qianxun.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.widget.CircleImageView;
import com.lanletix.qianxun.widget.NavigationBar;

/**
 * The type parameter lets the same binder fill fields on ProfileActivity or any subclass of it,
 * since it writes the target's package-visible fields directly.
 */
public class ProfileActivity$$ViewBinder<T extends ProfileActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, so each assignment to view replaces the previous one
    // before the next field or listener uses it.
    View view;
    // The description string is what the finder reports if the id is missing from the layout, so a
    // renamed or removed view fails here at bind time rather than later as a null field.
    view = finder.findRequiredView(source, R.id.navigation_bar_common, "field 'mNavigationBar'");
    target.mNavigationBar = finder.castView(view, R.id.navigation_bar_common, "field 'mNavigationBar'");
    view = finder.findRequiredView(source, R.id.tv_profile_nick, "field 'mNickText'");
    target.mNickText = finder.castView(view, R.id.tv_profile_nick, "field 'mNickText'");
    view = finder.findRequiredView(source, R.id.cimg_profile_avatar, "field 'mAvatarImg'");
    target.mAvatarImg = finder.castView(view, R.id.cimg_profile_avatar, "field 'mAvatarImg'");
    view = finder.findRequiredView(source, R.id.tv_profile_signature, "field 'mSignatureText'");
    target.mSignatureText = finder.castView(view, R.id.tv_profile_signature, "field 'mSignatureText'");
    view = finder.findRequiredView(source, R.id.tv_profile_age, "field 'mAgeText'");
    target.mAgeText = finder.castView(view, R.id.tv_profile_age, "field 'mAgeText'");
    view = finder.findRequiredView(source, R.id.tv_profile_gender, "field 'mGenderText'");
    target.mGenderText = finder.castView(view, R.id.tv_profile_gender, "field 'mGenderText'");
    view = finder.findRequiredView(source, R.id.tv_profile_area, "field 'mAreaText'");
    target.mAreaText = finder.castView(view, R.id.tv_profile_area, "field 'mAreaText'");
    // Each clickable row gets its own DebouncingOnClickListener, which suppresses rapid repeated
    // taps, and all of them forward to the same onViewClick; the activity tells them apart by view
    // id.
    view = finder.findRequiredView(source, R.id.rl_profile_age_item, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_profile_area_item, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_profile_avatar_item, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_profile_gender_item, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_profile_nick_item, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.rl_profile_signature_item, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_profile_logout, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onViewClick(view);
      }
    });
  }

  /**
   * Only the field references are cleared here, so any code that touches these fields after unbind
   * sees null.
   */
  @Override
  public void unbind(T target) {
    target.mNavigationBar = null;
    target.mNickText = null;
    target.mAvatarImg = null;
    target.mSignatureText = null;
    target.mAgeText = null;
    target.mGenderText = null;
    target.mAreaText = null;
  }
}

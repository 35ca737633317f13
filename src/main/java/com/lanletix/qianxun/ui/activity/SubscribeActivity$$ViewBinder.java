/*
 * Wires SubscribeActivity's view fields and click handler to the views of its inflated layout.
 * bind looks up each view by id, casts it to the field's type and assigns it, then routes taps on
 * the group row and the submit button to target.onViewClick, which tells them apart by id. unbind
 * clears the seven view fields again but leaves the click listeners attached to the views.
 */
package com.lanletix.qianxun.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.widget.NavigationBar;

// Generated code from Butter Knife. Do not modify!
public class SubscribeActivity$$ViewBinder<T extends SubscribeActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field or method description in its message if the id is
   * missing from source, so every view listed here must exist in the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navigation_bar_common, "field 'mNavigationBar'");
    target.mNavigationBar = finder.castView(view, R.id.navigation_bar_common, "field 'mNavigationBar'");
    view = finder.findRequiredView(source, R.id.img_subscribe_avatar, "field 'mAvatarImg'");
    target.mAvatarImg = finder.castView(view, R.id.img_subscribe_avatar, "field 'mAvatarImg'");
    view = finder.findRequiredView(source, R.id.tv_subscribe_nick, "field 'mNickTv'");
    target.mNickTv = finder.castView(view, R.id.tv_subscribe_nick, "field 'mNickTv'");
    view = finder.findRequiredView(source, R.id.tv_subscribe_phone, "field 'mPhoneTv'");
    target.mPhoneTv = finder.castView(view, R.id.tv_subscribe_phone, "field 'mPhoneTv'");
    view = finder.findRequiredView(source, R.id.tv_subscribe_area, "field 'mAreaTv'");
    target.mAreaTv = finder.castView(view, R.id.tv_subscribe_area, "field 'mAreaTv'");
    view = finder.findRequiredView(source, R.id.tv_subscribe_desc, "field 'mDescTv'");
    target.mDescTv = finder.castView(view, R.id.tv_subscribe_desc, "field 'mDescTv'");
    view = finder.findRequiredView(source, R.id.tv_subscribe_group_name, "field 'mGroupNameTv'");
    target.mGroupNameTv = finder.castView(view, R.id.tv_subscribe_group_name, "field 'mGroupNameTv'");
    view = finder.findRequiredView(source, R.id.rl_subscribe_group_item, "method 'onViewClick'");
    // The debouncing listener drops a second tap that arrives before the first has been handled,
    // so a quick double tap on submit does not send two subscribe requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_subscribe_submit, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  /**
   * Only the fields are nulled; the activity's references are released, while the views keep their
   * listeners.
   */
  @Override public void unbind(T target) {
    target.mNavigationBar = null;
    target.mAvatarImg = null;
    target.mNickTv = null;
    target.mPhoneTv = null;
    target.mAreaTv = null;
    target.mDescTv = null;
    target.mGroupNameTv = null;
  }
}

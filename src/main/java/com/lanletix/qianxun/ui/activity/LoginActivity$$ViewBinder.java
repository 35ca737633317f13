/*
 * Wires LoginActivity's layout to its code. bind fills the navigation bar and the two input
 * fields. It also routes clicks on the forgot-password link, the submit button and the register
 * button to the single onViewClick method, which branches on the view id. unbind clears only the
 * three fields; the click listeners stay set on their views.
 */
package com.lanletix.qianxun.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.qianxun.R;

public class LoginActivity$$ViewBinder<T extends LoginActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navigation_bar_common, "field 'mNavigationBar'");
    target.mNavigationBar = finder.castView(view, R.id.navigation_bar_common, "field 'mNavigationBar'");
    view = finder.findRequiredView(source, R.id.input_login_uname, "field 'mUsernameInput'");
    target.mUsernameInput = finder.castView(view, R.id.input_login_uname, "field 'mUsernameInput'");
    view = finder.findRequiredView(source, R.id.input_login_pword, "field 'mPasswordInput'");
    target.mPasswordInput = finder.castView(view, R.id.input_login_pword, "field 'mPasswordInput'");
    // Each click goes through DebouncingOnClickListener, which drops further clicks until the
    // current one has been handled. A quick double tap on submit therefore does not start two
    // logins.
    view = finder.findRequiredView(source, R.id.tv_login_jump_forget, "method 'onViewClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_login_submit, "method 'onViewClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_login_jump_reigster, "method 'onViewClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
  }

  @Override
  public void unbind(T target) {
    target.mNavigationBar = null;
    target.mUsernameInput = null;
    target.mPasswordInput = null;
  }
}

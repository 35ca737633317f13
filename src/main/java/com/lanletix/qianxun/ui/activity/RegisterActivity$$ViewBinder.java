/*
 * Connects the views of the registration layout to RegisterActivity's fields and click handler,
 * and detaches them again. bind looks up each view by id in source through the finder, casts it to
 * the field's type and stores it on the target. The get-code text and the submit button also
 * receive a listener that forwards to target.onViewClick. unbind clears the same nine fields.
 */
package com.lanletix.qianxun.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.widget.NavigationBar;

public class RegisterActivity$$ViewBinder<T extends RegisterActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the layout lacks the id, so a missing
    // view surfaces at bind time rather than as a null field later.
    view = finder.findRequiredView(source, R.id.navigation_bar_common, "field 'mNavigationBar'");
    target.mNavigationBar = finder.castView(view, R.id.navigation_bar_common, "field 'mNavigationBar'");
    view = finder.findRequiredView(source, R.id.input_register_phone, "field 'mPhoneInput'");
    target.mPhoneInput = finder.castView(view, R.id.input_register_phone, "field 'mPhoneInput'");
    view = finder.findRequiredView(source, R.id.input_register_password, "field 'mPasswordInput'");
    target.mPasswordInput = finder.castView(view, R.id.input_register_password, "field 'mPasswordInput'");
    view = finder.findRequiredView(source, R.id.input_register_repassword, "field 'mRePasswordInput'");
    target.mRePasswordInput = finder.castView(view, R.id.input_register_repassword, "field 'mRePasswordInput'");
    view = finder.findRequiredView(source, R.id.input_register_code, "field 'mVerifictionCodeInput'");
    target.mVerifictionCodeInput = finder.castView(view, R.id.input_register_code, "field 'mVerifictionCodeInput'");
    view = finder.findRequiredView(source, R.id.input_register_nick, "field 'mNickInput'");
    target.mNickInput = finder.castView(view, R.id.input_register_nick, "field 'mNickInput'");
    view = finder.findRequiredView(source, R.id.input_register_invite_phone, "field 'mInvitPhoneInput'");
    target.mInvitPhoneInput = finder.castView(view, R.id.input_register_invite_phone, "field 'mInvitPhoneInput'");
    // This view is both stored in a field and given a click listener, so its description names
    // both uses.
    view = finder.findRequiredView(source, R.id.tv_register_get_authcode, "field 'mGetAuthCodeTv' and method 'onViewClick'");
    target.mGetAuthCodeTv = finder.castView(view, R.id.tv_register_get_authcode, "field 'mGetAuthCodeTv'");
    // DebouncingOnClickListener drops rapid repeat taps, so a burst of taps yields one onViewClick
    // call and, in turn, one code request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.cb_protocol, "field 'mProtocolCheckBox'");
    target.mProtocolCheckBox = finder.castView(view, R.id.cb_protocol, "field 'mProtocolCheckBox'");
    // The submit button is only wired to the click handler; no field keeps it.
    view = finder.findRequiredView(source, R.id.btn_register_submit, "method 'onViewClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  /**
   * Nulls the nine view fields that bind assigned, so the activity drops its references to the
   * layout's views.
   */
  @Override public void unbind(T target) {
    target.mNavigationBar = null;
    target.mPhoneInput = null;
    target.mPasswordInput = null;
    target.mRePasswordInput = null;
    target.mVerifictionCodeInput = null;
    target.mNickInput = null;
    target.mInvitPhoneInput = null;
    target.mGetAuthCodeTv = null;
    target.mProtocolCheckBox = null;
  }
}

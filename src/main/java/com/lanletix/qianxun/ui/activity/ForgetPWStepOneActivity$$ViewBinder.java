/*
 * Binds the first password-reset screen. It finds the navigation bar, the phone and code inputs
 * and the get-code text view by id and stores them on the target. Clicks on the get-code text and
 * on the next button both go to the same onViewClick, each through its own debouncing listener,
 * and onViewClick tells them apart by view id. unbind nulls the four fields but leaves the
 * listeners attached.
 */
package com.lanletix.qianxun.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.widget.NavigationBar;

public class ForgetPWStepOneActivity$$ViewBinder<T extends ForgetPWStepOneActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each description string is what findRequiredView and castView report if the view is
        // missing or of the wrong type.
        view = finder.findRequiredView(source, R.id.navigation_bar_common, "field 'mNavigationBar'");
        target.mNavigationBar = finder.castView(view, R.id.navigation_bar_common, "field 'mNavigationBar'");
        view = finder.findRequiredView(source, R.id.input_forget_pw_phone, "field 'mPhoneEt'");
        target.mPhoneEt = finder.castView(view, R.id.input_forget_pw_phone, "field 'mPhoneEt'");
        view = finder.findRequiredView(source, R.id.input_forget_pw_code, "field 'mCodeEt'");
        target.mCodeEt = finder.castView(view, R.id.input_forget_pw_code, "field 'mCodeEt'");
        // One lookup serves both the field cast and the click listener, since this view is both a
        // bound field and a click target.
        view = finder.findRequiredView(source, R.id.tv_forget_pw_authcode, "field 'mGetCodeTv' and method 'onViewClick'");
        target.mGetCodeTv = finder.castView(view, R.id.tv_forget_pw_authcode, "field 'mGetCodeTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        // The next button is not kept as a field; it only forwards clicks.
        view = finder.findRequiredView(source, R.id.btn_forget_pw_next, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    /**
     * Only the fields bound above are cleared.
     */
    @Override public void unbind(T target) {
        target.mNavigationBar = null;
        target.mPhoneEt = null;
        target.mCodeEt = null;
        target.mGetCodeTv = null;
    }
}

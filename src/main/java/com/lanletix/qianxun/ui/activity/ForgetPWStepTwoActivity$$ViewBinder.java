/*
 * Binds the second password-reset screen. It stores the navigation bar and the new and confirm
 * password inputs on the target by id, and routes submit-button clicks to onViewClick through a
 * debouncing listener. unbind clears those three fields.
 */
package com.lanletix.qianxun.ui.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.widget.NavigationBar;

public class ForgetPWStepTwoActivity$$ViewBinder<T extends ForgetPWStepTwoActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.navigation_bar_common, "field 'mNavigationBar'");
        target.mNavigationBar = finder.castView(view, R.id.navigation_bar_common, "field 'mNavigationBar'");
        view = finder.findRequiredView(source, R.id.input_forget_pw_new, "field 'mNewPasswordEt'");
        target.mNewPasswordEt = finder.castView(view, R.id.input_forget_pw_new, "field 'mNewPasswordEt'");
        view = finder.findRequiredView(source, R.id.input_forget_pw_ensure, "field 'mEnsurePasswordEt'");
        target.mEnsurePasswordEt = finder.castView(view, R.id.input_forget_pw_ensure, "field 'mEnsurePasswordEt'");
        // The submit button is found only to attach the listener and is never stored.
        view = finder.findRequiredView(source, R.id.btn_forget_pw_submit, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    /**
     * The submit button's listener is not removed here.
     */
    @Override public void unbind(T target) {
        target.mNavigationBar = null;
        target.mNewPasswordEt = null;
        target.mEnsurePasswordEt = null;
    }
}

/*
 * Binds SearchRosterActivity's add button, account input and navigation bar from a source. The add
 * button is also hooked to the activity's onViewClick. unbind clears the three fields again.
 */
package com.lanletix.qianxun.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.widget.NavigationBar;

public class SearchRosterActivity$$ViewBinder<T extends com.lanletix.qianxun.ui.activity.SearchRosterActivity>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // This one view serves two purposes: it fills the mAddFriendBtn field and it gets the
        // click listener installed below.
        view = finder.findRequiredView(source, R.id.btn_addfriend_submit, "field 'mAddFriendBtn' and method 'onViewClick'");
        target.mAddFriendBtn = finder.castView(view, R.id.btn_addfriend_submit, "field 'mAddFriendBtn'");
        // DebouncingOnClickListener ignores repeated taps that arrive too quickly. Each accepted
        // tap is forwarded to the activity's onViewClick with the tapped view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.input_addfriend_account, "field 'mAccountInput'");
        target.mAccountInput = finder.castView(view, R.id.input_addfriend_account, "field 'mAccountInput'");
        view = finder.findRequiredView(source, R.id.navigation_bar_common, "field 'mNavigationBar'");
        target.mNavigationBar = finder.castView(view, R.id.navigation_bar_common, "field 'mNavigationBar'");
    }

    @Override
    public void unbind(T target) {
        // Clearing the field does not remove the click listener from the button itself.
        target.mAddFriendBtn = null;
        target.mAccountInput = null;
        target.mNavigationBar = null;
    }
}

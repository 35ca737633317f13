/*
 * Binds the edit-profile screen's views to the activity. It looks up the navigation bar and
 * content input by id and stores them on the target's fields, then routes submit-button clicks to
 * onViewClick through a debouncing listener. unbind clears the two field references, while the
 * click listener stays on the button.
 */
package com.lanletix.qianxun.ui.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.widget.NavigationBar;

public class EditProfileActivity$$ViewBinder<T extends EditProfileActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.navigation_bar_common, "field 'mNavigationBar'");
        target.mNavigationBar = finder.castView(view, R.id.navigation_bar_common, "field 'mNavigationBar'");
        view = finder.findRequiredView(source, R.id.input_edit_profile_content, "field 'mContentInput'");
        target.mContentInput = finder.castView(view, R.id.input_edit_profile_content, "field 'mContentInput'");
        // The submit button is only looked up to attach the listener and is not stored;
        // findRequiredView fails with the given description if the id is absent from the layout.
        view = finder.findRequiredView(source, R.id.btn_eidt_profile_submit, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    /**
     * Only the two bound fields are nulled here.
     */
    @Override public void unbind(T target) {
        target.mNavigationBar = null;
        target.mContentInput = null;
    }
}

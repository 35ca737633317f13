/*
 * Wires RosterProfileActivity's two ButterKnife-bound fields to views looked up in the given
 * source, and clears them again. bind fills mPullScrollView and mNavigationBar through the Finder.
 * unbind sets both fields back to null, so the activity no longer holds those views.
 */
package com.lanletix.qianxun.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lanletix.pullzoomview.PullToZoomScrollViewEx;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.widget.NavigationBar;

public class RosterProfileActivity$$ViewBinder<T extends com.lanletix.qianxun.ui.activity.RosterProfileActivity>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an error naming this field if the layout has no view with
        // this id. castView then casts the found view to the field's type.
        view = finder.findRequiredView(source, R.id.scroll_profile, "field 'mPullScrollView'");
        target.mPullScrollView = finder.castView(view, R.id.scroll_profile, "field 'mPullScrollView'");
        view = finder.findRequiredView(source, R.id.navigation_bar_common, "field 'mNavigationBar'");
        target.mNavigationBar = finder.castView(view, R.id.navigation_bar_common, "field 'mNavigationBar'");
    }

    @Override
    public void unbind(T target) {
        // Only the fields are cleared. The views themselves are left as they are.
        target.mPullScrollView = null;
        target.mNavigationBar = null;
    }
}

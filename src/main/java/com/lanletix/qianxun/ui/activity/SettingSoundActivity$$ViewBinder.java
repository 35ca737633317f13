/*
 * Binds SettingSoundActivity's navigation bar and its sound and vibration switches from a source.
 * unbind clears all three fields again.
 */
package com.lanletix.qianxun.ui.activity;

import android.support.v7.widget.SwitchCompat;
import android.view.View;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.widget.NavigationBar;

public class SettingSoundActivity$$ViewBinder<T extends com.lanletix.qianxun.ui.activity.SettingSoundActivity>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.navigation_bar_common, "field 'mNavigationBar'");
        target.mNavigationBar = finder.castView(view, R.id.navigation_bar_common, "field 'mNavigationBar'");
        view = finder.findRequiredView(source, R.id.switch_sound, "field 'mSwitchSound'");
        target.mSwitchSound = finder.castView(view, R.id.switch_sound, "field 'mSwitchSound'");
        view = finder.findRequiredView(source, R.id.switch_vibrator, "field 'mSwitchVibrator'");
        target.mSwitchVibrator = finder.castView(view, R.id.switch_vibrator, "field 'mSwitchVibrator'");
    }

    /**
     * Only the field references are dropped. Listeners the activity attached to the switches stay
     * on the views.
     */
    @Override
    public void unbind(T target) {
        target.mNavigationBar = null;
        target.mSwitchSound = null;
        target.mSwitchVibrator = null;
    }
}

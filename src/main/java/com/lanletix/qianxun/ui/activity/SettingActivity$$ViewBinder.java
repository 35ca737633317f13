/*
 * Binds SettingActivity's navigation bar, version text and cache-size text. It also sends clicks
 * on the version, sound and clear-cache rows to the activity's onViewClick. Only the three fields
 * are cleared in unbind.
 */
package com.lanletix.qianxun.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.widget.NavigationBar;

public class SettingActivity$$ViewBinder<T extends com.lanletix.qianxun.ui.activity.SettingActivity>
        implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.navigation_bar_common, "field 'mNavigationBar'");
        target.mNavigationBar = finder.castView(view, R.id.navigation_bar_common, "field 'mNavigationBar'");
        view = finder.findRequiredView(source, R.id.tv_setting_version, "field 'mVersionTv'");
        target.mVersionTv = finder.castView(view, R.id.tv_setting_version, "field 'mVersionTv'");
        view = finder.findRequiredView(source, R.id.tv_setting_cache, "field 'mCacheSizeTv'");
        target.mCacheSizeTv = finder.castView(view, R.id.tv_setting_cache, "field 'mCacheSizeTv'");
        // These three rows are found only to attach listeners and are never stored in fields. That
        // is why unbind has nothing to clear for them.
        view = finder.findRequiredView(source, R.id.rl_setting_version_item, "method 'onViewClick'");
        // Each row gets its own debounced listener, but all three forward to the same onViewClick,
        // which tells the rows apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_setting_sound_item, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.rl_setting_clear_cache_item, "method 'onViewClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        // The row click listeners stay attached to their views; only the field references are
        // dropped.
        target.mNavigationBar = null;
        target.mVersionTv = null;
        target.mCacheSizeTv = null;
    }
}

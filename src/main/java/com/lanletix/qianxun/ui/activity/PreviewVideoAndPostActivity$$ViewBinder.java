/*
 * Binds the five annotated view fields of PreviewVideoAndPostActivity to views found by ID, and
 * routes taps on the post button to its onViewClick handler. bind must run before the activity
 * touches those fields, and unbind sets them back to null.
 */
package com.lanletix.qianxun.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.widget.NavigationBar;
import com.lanletix.qianxun.widget.player.QXVideoView;

public class PreviewVideoAndPostActivity$$ViewBinder<T extends PreviewVideoAndPostActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is fetched with findRequiredView, which fails at bind time if the ID is absent, and
   * is then cast to the field's type. The quoted string names the field for that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navigation_bar_common, "field 'mNavigationBar'");
    target.mNavigationBar = finder.castView(view, R.id.navigation_bar_common, "field 'mNavigationBar'");
    view = finder.findRequiredView(source, R.id.video_post_video, "field 'mVideoView'");
    target.mVideoView = finder.castView(view, R.id.video_post_video, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.progressbar_number_post_video, "field 'mNumberProgressBar'");
    target.mNumberProgressBar = finder.castView(view, R.id.progressbar_number_post_video, "field 'mNumberProgressBar'");
    view = finder.findRequiredView(source, R.id.btn_post_video, "field 'mPostBtn' and method 'onViewClick'");
    target.mPostBtn = finder.castView(view, R.id.btn_post_video, "field 'mPostBtn'");
    // The debouncing listener forwards a tap to onViewClick and filters out rapid repeat taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_post_video_progress, "field 'mProgressText'");
    target.mProgressText = finder.castView(view, R.id.tv_post_video_progress, "field 'mProgressText'");
  }

  @Override public void unbind(T target) {
    // Clearing the references lets the views be released once the target is unbound.
    target.mNavigationBar = null;
    target.mVideoView = null;
    target.mNumberProgressBar = null;
    target.mPostBtn = null;
    target.mProgressText = null;
  }
}

/*
 * Connects a SmartKeyBoardView to its inflated layout: bind looks up twelve views by resource id
 * in the given source, casts each into the matching field on the target, and gives eight of them a
 * click listener that forwards to the target's onViewClick. unbind clears the same twelve fields,
 * so bind must run before any of those fields are read and unbind only after the view is no longer
 * used.
 */
package com.lanletix.qianxun.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;

public class SmartKeyBoardView$$ViewBinder<T extends com.lanletix.qianxun.widget.SmartKeyBoardView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through the finder against source, which SmartKeyBoardView passes as its
   * inflated root; the quoted description only names the field and method in the error raised when
   * a required view is missing or has the wrong type, so the layout must contain every id used
   * here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgBtn_kb_text_or_audio, "field 'mTextOrAudioBtn' and method 'onViewClick'");
    target.mTextOrAudioBtn = finder.castView(view, R.id.imgBtn_kb_text_or_audio, "field 'mTextOrAudioBtn'");
    // Every wired view gets its own DebouncingOnClickListener, and all of them call the same
    // onViewClick with the clicked view, so the target tells the buttons apart by view id; a click
    // arriving right after another one is dropped before it reaches the target.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onViewClick(p0);
      }
    });
    // The input field, the two panel containers and the pager are bound without a listener; their
    // behaviour comes from the target's text watcher and its visibility changes.
    view = finder.findRequiredView(source, R.id.input_kb_message, "field 'mMessageInput'");
    target.mMessageInput = finder.castView(view, R.id.input_kb_message, "field 'mMessageInput'");
    view = finder.findRequiredView(source, R.id.btn_kb_audio, "field 'mAudioBtn' and method 'onViewClick'");
    target.mAudioBtn = finder.castView(view, R.id.btn_kb_audio, "field 'mAudioBtn'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.flayout_kb_face, "field 'mFaceBtn' and method 'onViewClick'");
    target.mFaceBtn = finder.castView(view, R.id.flayout_kb_face, "field 'mFaceBtn'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.imgBtn_kb_other_add, "field 'mOtherAddBtn' and method 'onViewClick'");
    target.mOtherAddBtn = finder.castView(view, R.id.imgBtn_kb_other_add, "field 'mOtherAddBtn'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_kb_post, "field 'mPostBtn' and method 'onViewClick'");
    target.mPostBtn = finder.castView(view, R.id.tv_kb_post, "field 'mPostBtn'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.container_kb_face, "field 'mFaceContainer'");
    target.mFaceContainer = finder.castView(view, R.id.container_kb_face, "field 'mFaceContainer'");
    view = finder.findRequiredView(source, R.id.vp_kb_face_container, "field 'mFaceViewPager'");
    target.mFaceViewPager = finder.castView(view, R.id.vp_kb_face_container, "field 'mFaceViewPager'");
    view = finder.findRequiredView(source, R.id.container_kb_add_image, "field 'mAddImageContainer'");
    target.mAddImageContainer = finder.castView(view, R.id.container_kb_add_image, "field 'mAddImageContainer'");
    view = finder.findRequiredView(source, R.id.img_kb_add_picture, "field 'mAddPictureImg' and method 'onViewClick'");
    target.mAddPictureImg = finder.castView(view, R.id.img_kb_add_picture, "field 'mAddPictureImg'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_kb_add_video, "field 'mAddVideoImg' and method 'onViewClick'");
    target.mAddVideoImg = finder.castView(view, R.id.img_kb_add_video, "field 'mAddVideoImg'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_kb_add_gift, "field 'mAddGiftImg' and method 'onViewClick'");
    target.mAddGiftImg = finder.castView(view, R.id.img_kb_add_gift, "field 'mAddGiftImg'");
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.onViewClick(p0);
      }
    });
  }

  /**
   * Only the fields are cleared; the click listeners set in bind stay on the views and still
   * reference the target.
   */
  @Override public void unbind(T target) {
    target.mTextOrAudioBtn = null;
    target.mMessageInput = null;
    target.mAudioBtn = null;
    target.mFaceBtn = null;
    target.mOtherAddBtn = null;
    target.mPostBtn = null;
    target.mFaceContainer = null;
    target.mFaceViewPager = null;
    target.mAddImageContainer = null;
    target.mAddPictureImg = null;
    target.mAddVideoImg = null;
    target.mAddGiftImg = null;
  }
}

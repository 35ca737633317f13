/*
 * Connects a PostGameActivity to its layout through ButterKnife. bind looks up each required view
 * by id and casts it into the matching field. It also attaches click listeners that forward the
 * add-image, delete-image and submit views to the activity's single onViewClick. unbind nulls
 * every field that bind set.
 */
package com.lanletix.qianxun.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.widget.NavigationBar;

public class PostGameActivity$$ViewBinder<T extends PostGameActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navigation_bar_common, "field 'mNavigationBar'");
    target.mNavigationBar = finder.castView(view, R.id.navigation_bar_common, "field 'mNavigationBar'");
    view = finder.findRequiredView(source, R.id.input_post_game_content, "field 'mContentInput'");
    target.mContentInput = finder.castView(view, R.id.input_post_game_content, "field 'mContentInput'");
    view = finder.findRequiredView(source, R.id.fl_post_game_pic_wrapper, "field 'mPicWrapper'");
    target.mPicWrapper = finder.castView(view, R.id.fl_post_game_pic_wrapper, "field 'mPicWrapper'");
    view = finder.findRequiredView(source, R.id.img_post_game_pic, "field 'mGameImage'");
    target.mGameImage = finder.castView(view, R.id.img_post_game_pic, "field 'mGameImage'");
    // The add-image view fills mImageAdd and also gets a click listener, so the same view variable
    // is reused by setOnClickListener below.
    view = finder.findRequiredView(source, R.id.img_post_game_pic_add, "field 'mImageAdd' and method 'onViewClick'");
    target.mImageAdd = finder.castView(view, R.id.img_post_game_pic_add, "field 'mImageAdd'");
    // A debouncing listener ignores repeated clicks in quick succession, so a fast double tap
    // reaches onViewClick only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.input_post_game_coin, "field 'mCoinInput'");
    target.mCoinInput = finder.castView(view, R.id.input_post_game_coin, "field 'mCoinInput'");
    view = finder.findRequiredView(source, R.id.input_post_game_answer, "field 'mAnswerInput'");
    target.mAnswerInput = finder.castView(view, R.id.input_post_game_answer, "field 'mAnswerInput'");
    view = finder.findRequiredView(source, R.id.input_post_game_keywords, "field 'mKeywordsInput'");
    target.mKeywordsInput = finder.castView(view, R.id.input_post_game_keywords, "field 'mKeywordsInput'");
    // The submit and delete views are looked up only to attach listeners; no field holds them, so
    // unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.btn_post_game_submit, "method 'onViewClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.img_post_game_pic_del, "method 'onViewClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onViewClick(p0);
        }
      });
  }

  /**
   * Nulls the fields so the activity no longer refers to its views; the listeners set in bind are
   * not removed here.
   */
  @Override public void unbind(T target) {
    target.mNavigationBar = null;
    target.mContentInput = null;
    target.mPicWrapper = null;
    target.mGameImage = null;
    target.mImageAdd = null;
    target.mCoinInput = null;
    target.mAnswerInput = null;
    target.mKeywordsInput = null;
  }
}

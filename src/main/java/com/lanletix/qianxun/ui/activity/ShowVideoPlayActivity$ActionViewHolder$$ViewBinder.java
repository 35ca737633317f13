/*
 * Wires the bottom comment bar views into the activity's action holder. bind looks up each
 * required view by id in the source and casts it into the matching holder field. unbind nulls the
 * same four fields, so afterwards the holder keeps no view references.
 */
package com.lanletix.qianxun.ui.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;

public class ShowVideoPlayActivity$ActionViewHolder$$ViewBinder<T extends ShowVideoPlayActivity.ActionViewHolder>
    implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup pairs findRequiredView with castView under the same id and field description. A
   * view missing from the layout, or one of the wrong type, is reported with that field's name and
   * not left as a null field.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.input_video_play_comment, "field 'mCommentContentInput'");
    target.mCommentContentInput = finder.castView(view, R.id.input_video_play_comment, "field 'mCommentContentInput'");
    view = finder.findRequiredView(source, R.id.ll_video_play_comment_bar, "field 'mCommentbar'");
    target.mCommentbar = finder.castView(view, R.id.ll_video_play_comment_bar, "field 'mCommentbar'");
    view = finder.findRequiredView(source, R.id.img_video_play_favorite, "field 'mFavoriteImg'");
    target.mFavoriteImg = finder.castView(view, R.id.img_video_play_favorite, "field 'mFavoriteImg'");
    view = finder.findRequiredView(source, R.id.tv_video_play_comment_submit, "field 'mSubmitTv'");
    target.mSubmitTv = finder.castView(view, R.id.tv_video_play_comment_submit, "field 'mSubmitTv'");
  }

  @Override public void unbind(T target) {
    target.mCommentContentInput = null;
    target.mCommentbar = null;
    target.mFavoriteImg = null;
    target.mSubmitTv = null;
  }
}

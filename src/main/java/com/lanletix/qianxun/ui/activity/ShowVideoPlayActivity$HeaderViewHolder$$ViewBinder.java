/*
 * Binds the play screen's header views into the header holder. bind resolves eight required views
 * by id from the source and casts each into its typed holder field: the player, the like and
 * comment controls, the two count labels and the heart animation layout. unbind clears those eight
 * fields in the same order, so after it runs the holder keeps no references to the header views.
 */
package com.lanletix.qianxun.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.widget.player.QXVideoView;

import tyrantgit.widget.HeartLayout;

public class ShowVideoPlayActivity$HeaderViewHolder$$ViewBinder<T extends ShowVideoPlayActivity.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_show_play, "field 'mVideoView'");
    target.mVideoView = finder.castView(view, R.id.video_show_play, "field 'mVideoView'");
    view = finder.findRequiredView(source, R.id.ll_video_like, "field 'mLikeLayout'");
    target.mLikeLayout = finder.castView(view, R.id.ll_video_like, "field 'mLikeLayout'");
    view = finder.findRequiredView(source, R.id.ll_video_comment, "field 'mCommentLayout'");
    target.mCommentLayout = finder.castView(view, R.id.ll_video_comment, "field 'mCommentLayout'");
    view = finder.findRequiredView(source, R.id.img_video_like, "field 'mVideoLikeImg'");
    target.mVideoLikeImg = finder.castView(view, R.id.img_video_like, "field 'mVideoLikeImg'");
    view = finder.findRequiredView(source, R.id.img_video_comment, "field 'mVideoCommentImg'");
    target.mVideoCommentImg = finder.castView(view, R.id.img_video_comment, "field 'mVideoCommentImg'");
    view = finder.findRequiredView(source, R.id.tv_video_like_count, "field 'mVideoLikeCount'");
    target.mVideoLikeCount = finder.castView(view, R.id.tv_video_like_count, "field 'mVideoLikeCount'");
    view = finder.findRequiredView(source, R.id.tv_video_comment_count, "field 'mVideoCommentCount'");
    target.mVideoCommentCount = finder.castView(view, R.id.tv_video_comment_count, "field 'mVideoCommentCount'");
    view = finder.findRequiredView(source, R.id.heartLayout, "field 'mHeartLayout'");
    target.mHeartLayout = finder.castView(view, R.id.heartLayout, "field 'mHeartLayout'");
  }

  @Override
  public void unbind(T target) {
    target.mVideoView = null;
    target.mLikeLayout = null;
    target.mCommentLayout = null;
    target.mVideoLikeImg = null;
    target.mVideoCommentImg = null;
    target.mVideoLikeCount = null;
    target.mVideoCommentCount = null;
    target.mHeartLayout = null;
  }
}

/*
 * Fills the ten view fields of GameDetailActivity.HeaderViewHolder from a header view by resource
 * id, and nulls them all again in unbind. The source is the view given to ButterKnife.bind in the
 * holder's constructor, so every id here must exist in that header layout or findRequiredView
 * throws. Each found view is cast to its field's declared type by castView.
 */
package com.lanletix.qianxun.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.widget.CircleImageView;

public class GameDetailActivity$HeaderViewHolder$$ViewBinder<T extends GameDetailActivity.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the target field, so a missing id or failed cast reports which
    // field it was.
    view = finder.findRequiredView(source, R.id.cimg_game_avatar, "field 'mAvatarImg'");
    target.mAvatarImg = finder.castView(view, R.id.cimg_game_avatar, "field 'mAvatarImg'");
    view = finder.findRequiredView(source, R.id.tv_game_nick, "field 'mNickTv'");
    target.mNickTv = finder.castView(view, R.id.tv_game_nick, "field 'mNickTv'");
    view = finder.findRequiredView(source, R.id.tv_game_content, "field 'mContentTv'");
    target.mContentTv = finder.castView(view, R.id.tv_game_content, "field 'mContentTv'");
    view = finder.findRequiredView(source, R.id.img_game_pic, "field 'mGamePic'");
    target.mGamePic = finder.castView(view, R.id.img_game_pic, "field 'mGamePic'");
    view = finder.findRequiredView(source, R.id.tv_game_time, "field 'mTimeTv'");
    target.mTimeTv = finder.castView(view, R.id.tv_game_time, "field 'mTimeTv'");
    view = finder.findRequiredView(source, R.id.tv_game_detail_keywords, "field 'mKeywordsTv'");
    target.mKeywordsTv = finder.castView(view, R.id.tv_game_detail_keywords, "field 'mKeywordsTv'");
    view = finder.findRequiredView(source, R.id.tv_game_detail_rules, "field 'mRulesTv'");
    target.mRulesTv = finder.castView(view, R.id.tv_game_detail_rules, "field 'mRulesTv'");
    // mGoldCoinTv and mSurplusTv come from two different ids, tv_game_coin and
    // tv_game_coin_surplus, and must not be swapped.
    view = finder.findRequiredView(source, R.id.tv_game_coin, "field 'mGoldCoinTv'");
    target.mGoldCoinTv = finder.castView(view, R.id.tv_game_coin, "field 'mGoldCoinTv'");
    view = finder.findRequiredView(source, R.id.tv_game_coin_surplus, "field 'mSurplusTv'");
    target.mSurplusTv = finder.castView(view, R.id.tv_game_coin_surplus, "field 'mSurplusTv'");
    view = finder.findRequiredView(source, R.id.tv_game_answer, "field 'mAnswerQuantityTv'");
    target.mAnswerQuantityTv = finder.castView(view, R.id.tv_game_answer, "field 'mAnswerQuantityTv'");
  }

  /**
   * Clears the same ten fields bind assigned, so the holder drops its header views.
   */
  @Override public void unbind(T target) {
    target.mAvatarImg = null;
    target.mNickTv = null;
    target.mContentTv = null;
    target.mGamePic = null;
    target.mTimeTv = null;
    target.mKeywordsTv = null;
    target.mRulesTv = null;
    target.mGoldCoinTv = null;
    target.mSurplusTv = null;
    target.mAnswerQuantityTv = null;
  }
}

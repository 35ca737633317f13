/*
 * Binds the six views of a leaderboard row holder (rank icon and rank text, nickname, avatar,
 * quantity icon and quantity text) and nulls them on unbind; ButterKnife.bind in the holder's
 * constructor reaches it.
 */
package com.lanletix.qianxun.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.widget.CircleImageView;

public class LeaderboardAdapter$ViewHolder$$ViewBinder<T extends LeaderboardAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Views are looked up in declaration order; findRequiredView fails, naming the field, if an id
   * is absent, and castView checks the view against the field type, so the avatar must be a
   * CircleImageView in the layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_leader_icon, "field 'leaderIcon'");
    target.leaderIcon = (ImageView) finder.castView(view, R.id.img_leader_icon, "field 'leaderIcon'");
    view = finder.findRequiredView(source, R.id.tv_leader_text, "field 'leaderText'");
    target.leaderText = (TextView) finder.castView(view, R.id.tv_leader_text, "field 'leaderText'");
    view = finder.findRequiredView(source, R.id.tv_leader_nick, "field 'nick'");
    target.nick = (TextView) finder.castView(view, R.id.tv_leader_nick, "field 'nick'");
    view = finder.findRequiredView(source, R.id.img_leader_avatar, "field 'leaderAvatar'");
    target.leaderAvatar = (CircleImageView) finder.castView(view, R.id.img_leader_avatar, "field 'leaderAvatar'");
    view = finder.findRequiredView(source, R.id.img_leader_quantity_icon, "field 'quantityIcon'");
    target.quantityIcon = (ImageView) finder.castView(view, R.id.img_leader_quantity_icon, "field 'quantityIcon'");
    view = finder.findRequiredView(source, R.id.tv_leader_quantity, "field 'quantityText'");
    target.quantityText = (TextView) finder.castView(view, R.id.tv_leader_quantity, "field 'quantityText'");
  }

  /**
   * Clearing all six fields releases the holder's hold on the row views.
   */
  @Override public void unbind(T target) {
    target.leaderIcon = null;
    target.leaderText = null;
    target.nick = null;
    target.leaderAvatar = null;
    target.quantityIcon = null;
    target.quantityText = null;
  }
}

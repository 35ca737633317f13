/*
 * Binds the seven view fields of a GameAdapter.ViewHolder: the CircleImageView avatar, the picture
 * ImageView and five TextViews. bind finds each id in source and casts it to the field's type,
 * failing with the quoted field name when a view is absent; unbind sets all seven back to null.
 */
package com.lanletix.qianxun.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;

public class GameAdapter$ViewHolder$$ViewBinder<T extends GameAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cimg_game_avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.cimg_game_avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.tv_game_nick, "field 'nick'");
    target.nick = finder.castView(view, R.id.tv_game_nick, "field 'nick'");
    view = finder.findRequiredView(source, R.id.tv_game_time, "field 'time'");
    target.time = finder.castView(view, R.id.tv_game_time, "field 'time'");
    view = finder.findRequiredView(source, R.id.tv_game_content, "field 'content'");
    target.content = finder.castView(view, R.id.tv_game_content, "field 'content'");
    // The id and the field differ in name here (img_game_pic for picture, and below tv_game_coin
    // for coinNumber), so a renamed layout id has to be changed in both the lookup and the cast.
    view = finder.findRequiredView(source, R.id.img_game_pic, "field 'picture'");
    target.picture = finder.castView(view, R.id.img_game_pic, "field 'picture'");
    view = finder.findRequiredView(source, R.id.tv_game_coin, "field 'coinNumber'");
    target.coinNumber = finder.castView(view, R.id.tv_game_coin, "field 'coinNumber'");
    view = finder.findRequiredView(source, R.id.tv_game_answer, "field 'answer'");
    target.answer = finder.castView(view, R.id.tv_game_answer, "field 'answer'");
  }

  @Override public void unbind(T target) {
    target.avatar = null;
    target.nick = null;
    target.time = null;
    target.content = null;
    target.picture = null;
    target.coinNumber = null;
    target.answer = null;
  }
}

/*
 * Binds the seven view fields of a FavoriteAdapter.ViewHolder, three ImageViews and four
 * TextViews, by looking each id up in source and casting it to the field's declared type. unbind
 * nulls the same seven fields so the holder no longer refers to the row.
 */
package com.lanletix.qianxun.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;

public class FavoriteAdapter$ViewHolder$$ViewBinder<T extends FavoriteAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is required: a missing id makes the finder fail with the quoted field name, and
   * castView likewise fails when the found view does not match the field's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_favorite_avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.img_favorite_avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.tv_favorite_nick, "field 'nick'");
    target.nick = finder.castView(view, R.id.tv_favorite_nick, "field 'nick'");
    view = finder.findRequiredView(source, R.id.tv_favorite_content, "field 'content'");
    target.content = finder.castView(view, R.id.tv_favorite_content, "field 'content'");
    view = finder.findRequiredView(source, R.id.img_favorite_picture, "field 'picture'");
    target.picture = finder.castView(view, R.id.img_favorite_picture, "field 'picture'");
    view = finder.findRequiredView(source, R.id.tv_favorite_delete, "field 'delete'");
    target.delete = finder.castView(view, R.id.tv_favorite_delete, "field 'delete'");
    view = finder.findRequiredView(source, R.id.tv_favorite_date, "field 'date'");
    target.date = finder.castView(view, R.id.tv_favorite_date, "field 'date'");
    view = finder.findRequiredView(source, R.id.img_favorite_play_icon, "field 'playIcon'");
    target.playIcon = finder.castView(view, R.id.img_favorite_play_icon, "field 'playIcon'");
  }

  @Override public void unbind(T target) {
    target.avatar = null;
    target.nick = null;
    target.content = null;
    target.picture = null;
    target.delete = null;
    target.date = null;
    target.playIcon = null;
  }
}

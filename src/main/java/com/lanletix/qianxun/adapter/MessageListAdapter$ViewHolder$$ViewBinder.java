/*
 * Binds the badge, avatar, nickname, latest-message and date views of a conversation row holder
 * and nulls them on unbind; ButterKnife.bind in MessageListAdapter.ViewHolder's constructor
 * reaches it.
 */
package com.lanletix.qianxun.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;

public class MessageListAdapter$ViewHolder$$ViewBinder<T extends MessageListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so the message layout must carry all five ids; a missing one fails
   * with the quoted field name, and castView checks each view's type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_message_badge, "field 'badge'");
    target.badge = (TextView) finder.castView(view, R.id.tv_message_badge, "field 'badge'");
    view = finder.findRequiredView(source, R.id.img_message_avatar, "field 'avatar'");
    target.avatar = (ImageView) finder.castView(view, R.id.img_message_avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.tv_message_nick, "field 'nick'");
    target.nick = (TextView) finder.castView(view, R.id.tv_message_nick, "field 'nick'");
    view = finder.findRequiredView(source, R.id.tv_message_new_message, "field 'latestMessage'");
    target.latestMessage = (TextView) finder.castView(view, R.id.tv_message_new_message, "field 'latestMessage'");
    view = finder.findRequiredView(source, R.id.tv_message_date, "field 'date'");
    target.date = (TextView) finder.castView(view, R.id.tv_message_date, "field 'date'");
  }

  /**
   * Nulls all five fields so the holder stops referring to the row.
   */
  @Override public void unbind(T target) {
    target.badge = null;
    target.avatar = null;
    target.nick = null;
    target.latestMessage = null;
    target.date = null;
  }
}

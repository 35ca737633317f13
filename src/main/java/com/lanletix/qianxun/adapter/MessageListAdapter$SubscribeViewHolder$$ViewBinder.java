/*
 * Binds the avatar, nickname, accept and decline views of a subscribe-request row holder and nulls
 * them on unbind; it is reached through ButterKnife.bind in SubscribeViewHolder's constructor.
 */
package com.lanletix.qianxun.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;

public class MessageListAdapter$SubscribeViewHolder$$ViewBinder<T extends MessageListAdapter.SubscribeViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is found by id with findRequiredView, which fails with the quoted field name when
   * the request layout lacks it, and castView checks its type against the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_subscribe_req_avatar, "field 'avatar'");
    target.avatar = (ImageView) finder.castView(view, R.id.img_subscribe_req_avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.tv_subscribe_req_nick, "field 'nick'");
    target.nick = (TextView) finder.castView(view, R.id.tv_subscribe_req_nick, "field 'nick'");
    view = finder.findRequiredView(source, R.id.tv_subscribe_req_accept, "field 'accept'");
    target.accept = (TextView) finder.castView(view, R.id.tv_subscribe_req_accept, "field 'accept'");
    view = finder.findRequiredView(source, R.id.tv_subscribe_req_unaccept, "field 'unaccept'");
    target.unaccept = (TextView) finder.castView(view, R.id.tv_subscribe_req_unaccept, "field 'unaccept'");
  }

  /**
   * Clearing the fields releases the row views held by the holder.
   */
  @Override public void unbind(T target) {
    target.avatar = null;
    target.nick = null;
    target.accept = null;
    target.unaccept = null;
  }
}

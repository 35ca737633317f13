/*
 * Looks up the avatar, nick, accept and unaccept views of a subscription request row by id and
 * stores them in the SubscribeListAdapter holder, clearing all four on unbind. Lookups happen in
 * field order, and the first missing id stops binding.
 */
package com.lanletix.qianxun.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;

public class SubscribeListAdapter$ViewHolder$$ViewBinder<T extends SubscribeListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name when the id is absent, so the row layout
    // must carry all four ids.
    view = finder.findRequiredView(source, R.id.img_subscribe_req_avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.img_subscribe_req_avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.tv_subscribe_req_nick, "field 'nick'");
    target.nick = finder.castView(view, R.id.tv_subscribe_req_nick, "field 'nick'");
    view = finder.findRequiredView(source, R.id.tv_subscribe_req_accept, "field 'accept'");
    target.accept = finder.castView(view, R.id.tv_subscribe_req_accept, "field 'accept'");
    view = finder.findRequiredView(source, R.id.tv_subscribe_req_unaccept, "field 'unaccept'");
    target.unaccept = finder.castView(view, R.id.tv_subscribe_req_unaccept, "field 'unaccept'");
  }

  /**
   * Nulling each field drops the holder's hold on the row views.
   */
  @Override public void unbind(T target) {
    target.avatar = null;
    target.nick = null;
    target.accept = null;
    target.unaccept = null;
  }
}

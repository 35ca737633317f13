/*
 * Fills a RoomMemberAdapter row holder's avatar and nick fields from the row view, and clears them
 * again on unbind.
 */
package com.lanletix.qianxun.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;

public class RoomMemberAdapter$ViewHolder$$ViewBinder<T extends RoomMemberAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name in its message if the layout lacks this
    // id, so the row layout must keep both ids.
    view = finder.findRequiredView(source, R.id.img_member_avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.img_member_avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.tv_member_nick, "field 'nick'");
    target.nick = finder.castView(view, R.id.tv_member_nick, "field 'nick'");
  }

  /**
   * Nulling the fields drops the holder's references to the row's views.
   */
  @Override public void unbind(T target) {
    target.avatar = null;
    target.nick = null;
  }
}

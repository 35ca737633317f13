/*
 * Assigns the avatar, nick, content and date views of a comment row to the VideoCommentAdapter
 * holder fields, and clears them on unbind. Every field must be found, since the adapter writes to
 * each one for every row.
 */
package com.lanletix.qianxun.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;

public class VideoCommentAdapter$ViewHolder$$ViewBinder<T extends VideoCommentAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field name if the layout lacks the id; castView
    // returns the view as the field's type.
    view = finder.findRequiredView(source, R.id.img_comment_avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.img_comment_avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.tv_comment_nick_name, "field 'nick'");
    target.nick = finder.castView(view, R.id.tv_comment_nick_name, "field 'nick'");
    view = finder.findRequiredView(source, R.id.tv_comment_content, "field 'content'");
    target.content = finder.castView(view, R.id.tv_comment_content, "field 'content'");
    view = finder.findRequiredView(source, R.id.tv_comment_date, "field 'date'");
    target.date = finder.castView(view, R.id.tv_comment_date, "field 'date'");
  }

  /**
   * Nulling the fields lets the row views be freed apart from the holder.
   */
  @Override public void unbind(T target) {
    target.avatar = null;
    target.nick = null;
    target.content = null;
    target.date = null;
  }
}

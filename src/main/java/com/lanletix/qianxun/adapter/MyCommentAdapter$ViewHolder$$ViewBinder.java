/*
 * Fills the five view fields of a MyCommentAdapter.ViewHolder from a row view and clears them
 * again. ButterKnife.bind, called in the holder's constructor, finds this class by the holder's
 * name and runs bind, so the fields are set before getView reads them; unbind is the reverse step.
 */
package com.lanletix.qianxun.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;

public class MyCommentAdapter$ViewHolder$$ViewBinder<T extends MyCommentAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each id is looked up with findRequiredView and cast to the field's type with castView. A
   * missing id or a view of the wrong type fails here, with the quoted field name in the message,
   * instead of later as a null field in getView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_comment_nick_name, "field 'nick'");
    target.nick = finder.castView(view, R.id.tv_comment_nick_name, "field 'nick'");
    view = finder.findRequiredView(source, R.id.tv_comment_date, "field 'date'");
    target.date = finder.castView(view, R.id.tv_comment_date, "field 'date'");
    view = finder.findRequiredView(source, R.id.tv_comment_content, "field 'content'");
    target.content = finder.castView(view, R.id.tv_comment_content, "field 'content'");
    view = finder.findRequiredView(source, R.id.img_comment_avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.img_comment_avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.img_comment_picture, "field 'picture'");
    target.picture = finder.castView(view, R.id.img_comment_picture, "field 'picture'");
  }

  /**
   * Nulls every bound field so the holder no longer references the row's views.
   */
  @Override public void unbind(T target) {
    target.nick = null;
    target.date = null;
    target.content = null;
    target.avatar = null;
    target.picture = null;
  }
}

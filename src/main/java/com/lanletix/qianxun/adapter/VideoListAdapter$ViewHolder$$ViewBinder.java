/*
 * Looks up the preview container, preview image, nick and avatar views of a video row by id and
 * stores them in the VideoListAdapter holder, clearing them on unbind. The avatar field takes the
 * view as a CircleImageView, so the layout must use that view type.
 */
package com.lanletix.qianxun.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.widget.CircleImageView;

public class VideoListAdapter$ViewHolder$$ViewBinder<T extends VideoListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, naming the quoted field, when the id is absent; castView then gives
    // the view the field's type.
    view = finder.findRequiredView(source, R.id.container_show_preview, "field 'previewContainer'");
    target.previewContainer = finder.castView(view, R.id.container_show_preview, "field 'previewContainer'");
    view = finder.findRequiredView(source, R.id.img_show_preview, "field 'previewImg'");
    target.previewImg = finder.castView(view, R.id.img_show_preview, "field 'previewImg'");
    view = finder.findRequiredView(source, R.id.tv_show_nick, "field 'nick'");
    target.nick = finder.castView(view, R.id.tv_show_nick, "field 'nick'");
    view = finder.findRequiredView(source, R.id.img_show_avatar, "field 'avatar'");
    target.avatar = finder.castView(view, R.id.img_show_avatar, "field 'avatar'");
  }

  /**
   * Nulling the four fields drops the holder's references to the row views.
   */
  @Override public void unbind(T target) {
    target.previewContainer = null;
    target.previewImg = null;
    target.nick = null;
    target.avatar = null;
  }
}

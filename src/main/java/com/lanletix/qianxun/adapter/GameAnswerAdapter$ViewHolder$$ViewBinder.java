/*
 * Fills the four view fields of a GameAnswerAdapter row holder from its inflated row and clears
 * them again; ButterKnife.bind in that holder's constructor is what reaches this binder.
 */
package com.lanletix.qianxun.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.widget.CircleImageView;

public class GameAnswerAdapter$ViewHolder$$ViewBinder<T extends GameAnswerAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is looked up by its id with findRequiredView, which fails with the quoted field
   * name if the row lacks that id, then cast to the field's type by castView.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_answer_h_answer, "field 'answer'");
    target.answer = (TextView) finder.castView(view, R.id.tv_answer_h_answer, "field 'answer'");
    view = finder.findRequiredView(source, R.id.tv_answer_h_nick, "field 'nick'");
    target.nick = (TextView) finder.castView(view, R.id.tv_answer_h_nick, "field 'nick'");
    view = finder.findRequiredView(source, R.id.cimg_answer_h_avatar, "field 'avatar'");
    target.avatar = (CircleImageView) finder.castView(view, R.id.cimg_answer_h_avatar, "field 'avatar'");
    view = finder.findRequiredView(source, R.id.tv_answer_h_time, "field 'time'");
    target.time = (TextView) finder.castView(view, R.id.tv_answer_h_time, "field 'time'");
  }

  /**
   * Drops the view references so the holder no longer refers to the row's views.
   */
  @Override public void unbind(T target) {
    target.answer = null;
    target.nick = null;
    target.avatar = null;
    target.time = null;
  }
}

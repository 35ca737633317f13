/*
 * Binds and clears the two text fields of a MySystemNotifyAdapter.ViewHolder. ButterKnife.bind in
 * the holder's constructor runs bind before getView reads them.
 */
package com.lanletix.qianxun.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;

public class MySystemNotifyAdapter$ViewHolder$$ViewBinder<T extends MySystemNotifyAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Both lookups are required, so a missing id or a wrong view type fails at bind time with the
   * field name.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_notify_content, "field 'content'");
    target.content = finder.castView(view, R.id.tv_notify_content, "field 'content'");
    view = finder.findRequiredView(source, R.id.tv_notify_date, "field 'date'");
    target.date = finder.castView(view, R.id.tv_notify_date, "field 'date'");
  }

  @Override public void unbind(T target) {
    target.content = null;
    target.date = null;
  }
}

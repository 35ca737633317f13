/*
 * Binds the content and date text views of a system notice row to the SystemNotifyAdapter holder
 * and nulls them on unbind.
 */
package com.lanletix.qianxun.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;

public class SystemNotifyAdapter$ViewHolder$$ViewBinder<T extends SystemNotifyAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // If either id is missing from the layout, binding fails with the quoted field name.
    view = finder.findRequiredView(source, R.id.tv_notify_content, "field 'content'");
    target.content = finder.castView(view, R.id.tv_notify_content, "field 'content'");
    view = finder.findRequiredView(source, R.id.tv_notify_date, "field 'date'");
    target.date = finder.castView(view, R.id.tv_notify_date, "field 'date'");
  }

  /**
   * Dropping both references releases the row views.
   */
  @Override public void unbind(T target) {
    target.content = null;
    target.date = null;
  }
}

/*
 * Binds and clears the name and member-count text views of a GroupInfoAdapter row holder; it is
 * reached through ButterKnife.bind in that holder's constructor.
 */
package com.lanletix.qianxun.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;

public class GroupInfoAdapter$ViewHolder$$ViewBinder<T extends GroupInfoAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup fails, naming the field, when the row layout has no view with that id.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_group_name, "field 'groupName'");
    target.groupName = (TextView) finder.castView(view, R.id.tv_group_name, "field 'groupName'");
    view = finder.findRequiredView(source, R.id.tv_group_number, "field 'groupNumber'");
    target.groupNumber = (TextView) finder.castView(view, R.id.tv_group_number, "field 'groupNumber'");
  }

  @Override public void unbind(T target) {
    target.groupName = null;
    target.groupNumber = null;
  }
}

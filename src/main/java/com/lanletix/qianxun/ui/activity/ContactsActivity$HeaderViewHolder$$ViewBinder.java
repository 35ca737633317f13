/*
 * Fills a HeaderViewHolder with the create-group and friend-request rows of the contacts list
 * header. The holder's constructor calls ButterKnife.bind(this, view), which reaches this binder,
 * and unbind nulls both fields. Each id must be in the header layout or the lookup fails naming
 * the field.
 */
package com.lanletix.qianxun.ui.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;

// Generated code from Butter Knife. Do not modify!
public class ContactsActivity$HeaderViewHolder$$ViewBinder<T extends com.lanletix.qianxun.ui.activity.ContactsActivity.HeaderViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_contact_header_create_group, "field 'createGroup'");
    target.createGroup = finder.castView(view, R.id.rl_contact_header_create_group, "field 'createGroup'");
    view = finder.findRequiredView(source, R.id.rl_contact_header_subscribe, "field 'subscribe'");
    target.subscribe = finder.castView(view, R.id.rl_contact_header_subscribe, "field 'subscribe'");
  }

  @Override public void unbind(T target) {
    target.createGroup = null;
    target.subscribe = null;
  }
}

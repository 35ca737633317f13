/*
 * Wires the chat screen's layout views into ChatActivity's fields by resource ID. bind() looks up
 * four required views in the source, casts each one to the type of its field and assigns it.
 * unbind() clears the same four fields. ButterKnife.bind(this) in ChatActivity.onCreate runs bind,
 * so the fields can be used only after that call.
 */
package com.lanletix.qianxun.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;

public class ChatActivity$$ViewBinder<T extends com.lanletix.qianxun.ui.activity.ChatActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string names the target field, so a failed lookup or cast can report which
    // binding broke.
    view = finder.findRequiredView(source, R.id.refresh_chat_list, "field 'mRefreshLayout'");
    target.mRefreshLayout = finder.castView(view, R.id.refresh_chat_list, "field 'mRefreshLayout'");
    view = finder.findRequiredView(source, R.id.list_chat_msg, "field 'mChatMessageRecyclerView'");
    target.mChatMessageRecyclerView = finder.castView(view, R.id.list_chat_msg, "field 'mChatMessageRecyclerView'");
    view = finder.findRequiredView(source, R.id.view_chat_keyboard, "field 'mInputKeyboard'");
    target.mInputKeyboard = finder.castView(view, R.id.view_chat_keyboard, "field 'mInputKeyboard'");
    view = finder.findRequiredView(source, R.id.navigation_bar_common, "field 'mNavigationBar'");
    target.mNavigationBar = finder.castView(view, R.id.navigation_bar_common, "field 'mNavigationBar'");
  }

  /**
   * Drops the view references so the activity stops holding its layout once it is unbound.
   */
  @Override public void unbind(T target) {
    target.mRefreshLayout = null;
    target.mChatMessageRecyclerView = null;
    target.mInputKeyboard = null;
    target.mNavigationBar = null;
  }
}

/*
 * Copies the three views that ContactsActivity marks with @Bind from its inflated layout into its
 * fields, and clears them again on unbind. Each id goes through findRequiredView, which fails with
 * the quoted field name if the layout lacks it. castView then converts the found view to the
 * field's declared type.
 */
package com.lanletix.qianxun.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.widget.NavigationBar;

// Generated code from Butter Knife. Do not modify!
public class ContactsActivity$$ViewBinder<T extends com.lanletix.qianxun.ui.activity.ContactsActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navigation_bar_common, "field 'mNavigationBar'");
    target.mNavigationBar = finder.castView(view, R.id.navigation_bar_common, "field 'mNavigationBar'");
    view = finder.findRequiredView(source, R.id.expandlist_contacts, "field 'mExpandableListView'");
    target.mExpandableListView = finder.castView(view, R.id.expandlist_contacts, "field 'mExpandableListView'");
    view = finder.findRequiredView(source, R.id.swiperefreshlayout_contacts, "field 'mSwiperefreshLayout'");
    target.mSwiperefreshLayout = finder.castView(view, R.id.swiperefreshlayout_contacts, "field 'mSwiperefreshLayout'");
  }

  /**
   * Nulling the fields drops the activity's view references; they stay unusable until bind runs
   * again.
   */
  @Override public void unbind(T target) {
    target.mNavigationBar = null;
    target.mExpandableListView = null;
    target.mSwiperefreshLayout = null;
  }
}

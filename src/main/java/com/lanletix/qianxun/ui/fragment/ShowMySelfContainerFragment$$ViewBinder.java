/*
 * Finds the pager and the navigation bar in the inflated view by id and puts them in the
 * fragment's fields; a missing view makes the lookup fail and names the field. unbind clears both
 * fields so the fragment stops holding the views.
 */
package com.lanletix.qianxun.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.widget.NavigationBar;

public class ShowMySelfContainerFragment$$ViewBinder<T extends ShowMySelfContainerFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.vp_show_myself_container, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.vp_show_myself_container, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.navigation_bar_common, "field 'mNavigationBar'");
    target.mNavigationBar = finder.castView(view, R.id.navigation_bar_common, "field 'mNavigationBar'");
  }

  @Override public void unbind(T target) {
    target.mViewPager = null;
    target.mNavigationBar = null;
  }
}

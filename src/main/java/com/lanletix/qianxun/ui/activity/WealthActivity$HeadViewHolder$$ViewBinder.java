/*
 * Binds WealthActivity's header holder fields to their views by id: bind looks up and casts each
 * of the five views from source and assigns it, and unbind sets all five fields back to null.
 */
package com.lanletix.qianxun.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;

// Generated code from Butter Knife. Do not modify!
public class WealthActivity$HeadViewHolder$$ViewBinder<T extends WealthActivity.HeadViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * source here is the inflated header view passed to ButterKnife.bind, not the activity.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_wealth_label, "field 'label'");
    target.label = finder.castView(view, R.id.tv_wealth_label, "field 'label'");
    view = finder.findRequiredView(source, R.id.tv_wealth_coin, "field 'coin'");
    target.coin = finder.castView(view, R.id.tv_wealth_coin, "field 'coin'");
    view = finder.findRequiredView(source, R.id.tv_wealth_cash, "field 'cash'");
    target.cash = finder.castView(view, R.id.tv_wealth_cash, "field 'cash'");
    view = finder.findRequiredView(source, R.id.btn_wealth_cash, "field 'wealthCash'");
    target.wealthCash = finder.castView(view, R.id.btn_wealth_cash, "field 'wealthCash'");
    view = finder.findRequiredView(source, R.id.btn_wealth_recharge, "field 'recharge'");
    target.recharge = finder.castView(view, R.id.btn_wealth_recharge, "field 'recharge'");
  }

  /**
   * After this the holder's fields are null, so any later header update would dereference null.
   */
  @Override public void unbind(T target) {
    target.label = null;
    target.coin = null;
    target.cash = null;
    target.wealthCash = null;
    target.recharge = null;
  }
}

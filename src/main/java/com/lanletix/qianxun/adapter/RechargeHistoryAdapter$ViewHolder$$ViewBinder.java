/*
 * Fills the four text fields of a RechargeHistoryAdapter.ViewHolder from an item_recharge_history
 * row and clears them again. ButterKnife.bind in the holder's constructor runs bind, so the fields
 * are ready before getView writes the amounts.
 */
package com.lanletix.qianxun.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;

public class RechargeHistoryAdapter$ViewHolder$$ViewBinder<T extends RechargeHistoryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required. A missing id or a wrong view type fails here with the field name
   * rather than as a null field later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_rg_record_money, "field 'money'");
    target.money = finder.castView(view, R.id.tv_rg_record_money, "field 'money'");
    view = finder.findRequiredView(source, R.id.tv_rg_record_balance, "field 'balance'");
    target.balance = finder.castView(view, R.id.tv_rg_record_balance, "field 'balance'");
    view = finder.findRequiredView(source, R.id.tv_rg_record_coins, "field 'coins'");
    target.coins = finder.castView(view, R.id.tv_rg_record_coins, "field 'coins'");
    view = finder.findRequiredView(source, R.id.tv_rg_record_date, "field 'date'");
    target.date = finder.castView(view, R.id.tv_rg_record_date, "field 'date'");
  }

  /**
   * Clears all four fields so the holder no longer refers to the row's views.
   */
  @Override public void unbind(T target) {
    target.money = null;
    target.balance = null;
    target.coins = null;
    target.date = null;
  }
}

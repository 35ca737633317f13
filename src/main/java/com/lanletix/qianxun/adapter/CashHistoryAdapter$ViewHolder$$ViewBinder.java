/*
 * Fills the five TextView fields of a CashHistoryAdapter.ViewHolder from a row view and clears
 * them again. bind looks up each id in source, casts the view to the field's type and stores it on
 * the holder; unbind sets the same five fields back to null so the holder no longer refers to the
 * row.
 */
package com.lanletix.qianxun.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;

public class CashHistoryAdapter$ViewHolder$$ViewBinder<T extends CashHistoryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout without one of these ids makes the finder fail, and the
   * quoted field name is what its error message reports.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_cash_bank_num, "field 'bankNum'");
    target.bankNum = finder.castView(view, R.id.tv_cash_bank_num, "field 'bankNum'");
    view = finder.findRequiredView(source, R.id.tv_cash_money, "field 'money'");
    target.money = finder.castView(view, R.id.tv_cash_money, "field 'money'");
    view = finder.findRequiredView(source, R.id.tv_cash_balance, "field 'balance'");
    target.balance = finder.castView(view, R.id.tv_cash_balance, "field 'balance'");
    view = finder.findRequiredView(source, R.id.tv_cash_date, "field 'date'");
    target.date = finder.castView(view, R.id.tv_cash_date, "field 'date'");
    view = finder.findRequiredView(source, R.id.tv_cash_status, "field 'status'");
    target.status = finder.castView(view, R.id.tv_cash_status, "field 'status'");
  }

  @Override public void unbind(T target) {
    target.bankNum = null;
    target.money = null;
    target.balance = null;
    target.date = null;
    target.status = null;
  }
}

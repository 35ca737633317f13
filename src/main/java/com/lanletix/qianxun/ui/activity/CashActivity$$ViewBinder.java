/*
 * Looks up the seven views CashActivity keeps as fields by id, casts each to its field's type and
 * stores it on the target. It also attaches a click listener to the submit button that forwards to
 * onViewClick. The button itself is not stored, so unbind clears only the seven fields and leaves
 * the listener in place.
 */
package com.lanletix.qianxun.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.qianxun.R;

public class CashActivity$$ViewBinder<T extends CashActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navigation_bar_common, "field 'mNavigationBar'");
    target.mNavigationBar = finder.castView(view, R.id.navigation_bar_common, "field 'mNavigationBar'");
    // All lookups are required, so a layout without any of these ids fails at bind time.
    view = finder.findRequiredView(source, R.id.et_cash_money, "field 'mCashMoneyEt'");
    target.mCashMoneyEt = finder.castView(view, R.id.et_cash_money, "field 'mCashMoneyEt'");
    view = finder.findRequiredView(source, R.id.tv_cash_get_coin, "field 'mGetCoinTv'");
    target.mGetCoinTv = finder.castView(view, R.id.tv_cash_get_coin, "field 'mGetCoinTv'");
    view = finder.findRequiredView(source, R.id.et_cash_bank_type, "field 'mBankTypeEt'");
    target.mBankTypeEt = finder.castView(view, R.id.et_cash_bank_type, "field 'mBankTypeEt'");
    view = finder.findRequiredView(source, R.id.et_cash_bank_account, "field 'mBankAccountEt'");
    target.mBankAccountEt = finder.castView(view, R.id.et_cash_bank_account, "field 'mBankAccountEt'");
    view = finder.findRequiredView(source, R.id.et_cash_id_card, "field 'mIdCardEt'");
    target.mIdCardEt = finder.castView(view, R.id.et_cash_id_card, "field 'mIdCardEt'");
    view = finder.findRequiredView(source, R.id.et_cash_username, "field 'mUserNameEt'");
    target.mUserNameEt = finder.castView(view, R.id.et_cash_username, "field 'mUserNameEt'");
    view = finder.findRequiredView(source, R.id.btn_cash_submit, "method 'onViewClick'");
    // This listener ignores further clicks until the main thread has handled the current one, so a
    // fast double tap calls onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.mNavigationBar = null;
    target.mCashMoneyEt = null;
    target.mGetCoinTv = null;
    target.mBankTypeEt = null;
    target.mBankAccountEt = null;
    target.mIdCardEt = null;
    target.mUserNameEt = null;
  }
}

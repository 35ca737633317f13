/*
 * Binds the label, number and date TextViews of a DealRecordAdapter.ViewHolder from a row view,
 * failing with the quoted field name when an id is absent, and unbind nulls all three again.
 */
package com.lanletix.qianxun.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;

public class DealRecordAdapter$ViewHolder$$ViewBinder<T extends DealRecordAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_deal_lable, "field 'label'");
    target.label = finder.castView(view, R.id.tv_deal_lable, "field 'label'");
    view = finder.findRequiredView(source, R.id.tv_deal_number, "field 'number'");
    target.number = finder.castView(view, R.id.tv_deal_number, "field 'number'");
    view = finder.findRequiredView(source, R.id.tv_deal_date, "field 'date'");
    target.date = finder.castView(view, R.id.tv_deal_date, "field 'date'");
  }

  @Override public void unbind(T target) {
    target.label = null;
    target.number = null;
    target.date = null;
  }
}

/*
 * Fills the six view fields of a MyGiftAdapter.ViewHolder from an item_shop row and clears them
 * again. It runs inside ButterKnife.bind in the holder's constructor, before that constructor sets
 * the buy button's text and background, so those calls can use the buy field.
 */
package com.lanletix.qianxun.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;

public class MyGiftAdapter$ViewHolder$$ViewBinder<T extends MyGiftAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up by id and cast to its field type. A missing id or a wrong view type
   * fails immediately with the quoted field name, so later code never sees a null or mistyped
   * field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_shop_container, "field 'container'");
    target.container = finder.castView(view, R.id.ll_shop_container, "field 'container'");
    view = finder.findRequiredView(source, R.id.img_shop_picture, "field 'picture'");
    target.picture = finder.castView(view, R.id.img_shop_picture, "field 'picture'");
    view = finder.findRequiredView(source, R.id.tv_shop_goods, "field 'goods'");
    target.goods = finder.castView(view, R.id.tv_shop_goods, "field 'goods'");
    view = finder.findRequiredView(source, R.id.tv_shop_coin, "field 'coin'");
    target.coin = finder.castView(view, R.id.tv_shop_coin, "field 'coin'");
    view = finder.findRequiredView(source, R.id.tv_shop_handsel, "field 'handsel'");
    target.handsel = finder.castView(view, R.id.tv_shop_handsel, "field 'handsel'");
    view = finder.findRequiredView(source, R.id.tv_shop_buy, "field 'buy'");
    target.buy = finder.castView(view, R.id.tv_shop_buy, "field 'buy'");
  }

  /**
   * Nulls each field, so the holder no longer holds the row's views.
   */
  @Override public void unbind(T target) {
    target.container = null;
    target.picture = null;
    target.goods = null;
    target.coin = null;
    target.handsel = null;
    target.buy = null;
  }
}

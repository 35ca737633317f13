/*
 * Connects PostADActivity's fields to the views of its layout. bind looks up each required view by
 * resource id in source, casts it to the field's declared type and stores it on the target. unbind
 * later sets the same fields back to null, so the target no longer holds references to those
 * views. The quoted field description is used in the error message when a view cannot be found or
 * cast.
 */
package com.lanletix.qianxun.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;

public class PostADActivity$$ViewBinder<T extends PostADActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each view is looked up with findRequiredView, so a layout that lacks one of these ids fails
   * here instead of leaving a null field. castView then fits the view to the field's type, for
   * example an EditText or a LinearLayout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.navigation_bar_common, "field 'mNavigationBar'");
    target.mNavigationBar = finder.castView(view, R.id.navigation_bar_common, "field 'mNavigationBar'");
    view = finder.findRequiredView(source, R.id.et_ads_goods_name, "field 'mGoodsNameEt'");
    target.mGoodsNameEt = finder.castView(view, R.id.et_ads_goods_name, "field 'mGoodsNameEt'");
    view = finder.findRequiredView(source, R.id.et_ads_goods_address, "field 'mGoodsAddressEt'");
    target.mGoodsAddressEt = finder.castView(view, R.id.et_ads_goods_address, "field 'mGoodsAddressEt'");
    view = finder.findRequiredView(source, R.id.et_ads_goods_description, "field 'mGoodsDescriptionEt'");
    target.mGoodsDescriptionEt = finder.castView(view, R.id.et_ads_goods_description, "field 'mGoodsDescriptionEt'");
    view = finder.findRequiredView(source, R.id.et_ads_goods_goldcoin, "field 'mGoodsGoldCoinEt'");
    target.mGoodsGoldCoinEt = finder.castView(view, R.id.et_ads_goods_goldcoin, "field 'mGoodsGoldCoinEt'");
    view = finder.findRequiredView(source, R.id.et_ads_goods_phone, "field 'mGoodsPhoneEt'");
    target.mGoodsPhoneEt = finder.castView(view, R.id.et_ads_goods_phone, "field 'mGoodsPhoneEt'");
    view = finder.findRequiredView(source, R.id.et_ads_goods_price, "field 'mGoodsPriceEt'");
    target.mGoodsPriceEt = finder.castView(view, R.id.et_ads_goods_price, "field 'mGoodsPriceEt'");
    view = finder.findRequiredView(source, R.id.et_ads_goods_post_number, "field 'mGoodsPostNumEt'");
    target.mGoodsPostNumEt = finder.castView(view, R.id.et_ads_goods_post_number, "field 'mGoodsPostNumEt'");
    view = finder.findRequiredView(source, R.id.et_ads_goods_shop, "field 'mGoodsPostShop'");
    target.mGoodsPostShop = finder.castView(view, R.id.et_ads_goods_shop, "field 'mGoodsPostShop'");
    view = finder.findRequiredView(source, R.id.ll_post_ads_container, "field 'mPostAdsContainer'");
    target.mPostAdsContainer = finder.castView(view, R.id.ll_post_ads_container, "field 'mPostAdsContainer'");
    view = finder.findRequiredView(source, R.id.ll_post_goods_container, "field 'mPostGoodsContainer'");
    target.mPostGoodsContainer = finder.castView(view, R.id.ll_post_goods_container, "field 'mPostGoodsContainer'");
  }

  /**
   * Clears the fields that bind set, so views kept after the layout is gone are not reached
   * through the target. Nothing else on the target is touched.
   */
  @Override public void unbind(T target) {
    target.mNavigationBar = null;
    target.mGoodsNameEt = null;
    target.mGoodsAddressEt = null;
    target.mGoodsDescriptionEt = null;
    target.mGoodsGoldCoinEt = null;
    target.mGoodsPhoneEt = null;
    target.mGoodsPriceEt = null;
    target.mGoodsPostNumEt = null;
    target.mGoodsPostShop = null;
    target.mPostAdsContainer = null;
    target.mPostGoodsContainer = null;
  }
}

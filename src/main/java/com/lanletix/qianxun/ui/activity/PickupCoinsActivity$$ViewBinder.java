/*
 * Wires the pickup-coins screen's views into its activity's fields and routes clicks back to the
 * activity. bind looks up each view by resource id in source through ButterKnife's Finder. It
 * casts the view to the field's type and stores it on the target. For the five clickable views it
 * also attaches a debouncing listener that forwards to target.onViewClick. unbind later clears the
 * same nineteen fields, and bind needs the layout holding these ids to be in place first, or every
 * lookup fails.
 */
package com.lanletix.qianxun.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lanletix.qianxun.R;

/**
 * The type parameter lets one binder serve the activity or any subclass, since it only touches
 * fields and the onViewClick method.
 */
public class PickupCoinsActivity$$ViewBinder<T extends PickupCoinsActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each view is read from it before the next
    // findRequiredView call replaces it.
    View view;
    // The quoted text names the field in the exception raised when the id is absent from source,
    // so a view missing from the layout is reported by field name at bind time rather than as a
    // later null pointer.
    view = finder.findRequiredView(source, R.id.navigation_bar_common, "field 'mNavigationBar'");
    // castView checks the view against the field's declared type, so a layout that uses another
    // widget class under this id fails here with the field named.
    target.mNavigationBar = finder.castView(view, R.id.navigation_bar_common, "field 'mNavigationBar'");
    view = finder.findRequiredView(source, R.id.vp_pick_up, "field 'mSliderLayout'");
    target.mSliderLayout = finder.castView(view, R.id.vp_pick_up, "field 'mSliderLayout'");
    view = finder.findRequiredView(source, R.id.tv_ads_goods_name, "field 'mGoodsNameTv'");
    target.mGoodsNameTv = finder.castView(view, R.id.tv_ads_goods_name, "field 'mGoodsNameTv'");
    view = finder.findRequiredView(source, R.id.tv_ads_goods_gold_coin, "field 'mGoodsGoldTv'");
    target.mGoodsGoldTv = finder.castView(view, R.id.tv_ads_goods_gold_coin, "field 'mGoodsGoldTv'");
    view = finder.findRequiredView(source, R.id.tv_ads_goods_price, "field 'mGoodsPriceTv'");
    target.mGoodsPriceTv = finder.castView(view, R.id.tv_ads_goods_price, "field 'mGoodsPriceTv'");
    view = finder.findRequiredView(source, R.id.tv_ads_shop_address, "field 'mShopAddressTv'");
    target.mShopAddressTv = finder.castView(view, R.id.tv_ads_shop_address, "field 'mShopAddressTv'");
    view = finder.findRequiredView(source, R.id.tv_ads_shop_desc, "field 'mShopDescTv'");
    target.mShopDescTv = finder.castView(view, R.id.tv_ads_shop_desc, "field 'mShopDescTv'");
    view = finder.findRequiredView(source, R.id.tv_ads_shop_name, "field 'mShopNameTv'");
    target.mShopNameTv = finder.castView(view, R.id.tv_ads_shop_name, "field 'mShopNameTv'");
    view = finder.findRequiredView(source, R.id.tv_ads_shop_phone, "field 'mShopPhoneTv'");
    target.mShopPhoneTv = finder.castView(view, R.id.tv_ads_shop_phone, "field 'mShopPhoneTv'");
    // The description mentions both the field and the method because this one view backs both, and
    // it gets the click listener right below.
    view = finder.findRequiredView(source, R.id.btn_ads_pre, "field 'mPrePageBtn' and method 'onViewClick'");
    target.mPrePageBtn = finder.castView(view, R.id.btn_ads_pre, "field 'mPrePageBtn'");
    // Clicks pass through a debouncing listener so a rapid repeat tap is not delivered as another
    // call, and onViewClick then tells the five sources apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view itself is passed on, which lets one handler serve previous, next,
        // favorite, goods picture and QR code.
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.btn_ads_next, "field 'mNextPageBtn' and method 'onViewClick'");
    target.mNextPageBtn = finder.castView(view, R.id.btn_ads_next, "field 'mNextPageBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_ads_favorite, "field 'mFavoriteImg' and method 'onViewClick'");
    target.mFavoriteImg = finder.castView(view, R.id.img_ads_favorite, "field 'mFavoriteImg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_ads_goods_pic, "field 'mGoodsPicImg' and method 'onViewClick'");
    target.mGoodsPicImg = finder.castView(view, R.id.img_ads_goods_pic, "field 'mGoodsPicImg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.img_ads_shop_qr, "field 'mShopQrImg' and method 'onViewClick'");
    target.mShopQrImg = finder.castView(view, R.id.img_ads_shop_qr, "field 'mShopQrImg'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_count_down_time, "field 'mCountDownTv'");
    target.mCountDownTv = finder.castView(view, R.id.tv_count_down_time, "field 'mCountDownTv'");
    view = finder.findRequiredView(source, R.id.ll_pickup_coins_bottom_bar, "field 'mBottomBar'");
    target.mBottomBar = finder.castView(view, R.id.ll_pickup_coins_bottom_bar, "field 'mBottomBar'");
    view = finder.findRequiredView(source, R.id.fl_pick_coin_progressbar, "field 'mProgressbarContainer'");
    target.mProgressbarContainer = finder.castView(view, R.id.fl_pick_coin_progressbar, "field 'mProgressbarContainer'");
    view = finder.findRequiredView(source, R.id.button_coin_action, "field 'mProgressActionButton'");
    target.mProgressActionButton = finder.castView(view, R.id.button_coin_action, "field 'mProgressActionButton'");
    view = finder.findRequiredView(source, R.id.progressbar_coin_progress, "field 'mProgressBar'");
    target.mProgressBar = finder.castView(view, R.id.progressbar_coin_progress, "field 'mProgressBar'");
  }

  /**
   * Only the field references are cleared, and the click listeners set in bind stay attached to
   * their views.
   */
  @Override
  public void unbind(T target) {
    target.mNavigationBar = null;
    target.mSliderLayout = null;
    target.mGoodsNameTv = null;
    target.mGoodsGoldTv = null;
    target.mGoodsPriceTv = null;
    target.mShopAddressTv = null;
    target.mShopDescTv = null;
    target.mShopNameTv = null;
    target.mShopPhoneTv = null;
    target.mPrePageBtn = null;
    target.mNextPageBtn = null;
    target.mFavoriteImg = null;
    target.mGoodsPicImg = null;
    target.mShopQrImg = null;
    target.mCountDownTv = null;
    target.mBottomBar = null;
    target.mProgressbarContainer = null;
    target.mProgressActionButton = null;
    target.mProgressBar = null;
  }
}

/*
 * Connects an AdsImageViewHolder to its add-image button and count label by id; unbind sets both
 * fields back to null.
 */
package com.lanletix.qianxun.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;

public class PostADActivity$AdsImageViewHolder$$ViewBinder<T extends PostADActivity.AdsImageViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_add_ads_image_count, "field 'mCountLabelTv'");
    target.mCountLabelTv = finder.castView(view, R.id.img_add_ads_image_count, "field 'mCountLabelTv'");
    view = finder.findRequiredView(source, R.id.img_add_ads_image, "field 'mAddImage'");
    target.mAddImage = finder.castView(view, R.id.img_add_ads_image, "field 'mAddImage'");
  }

  /**
   * Releases the two views that bind assigned.
   */
  @Override public void unbind(T target) {
    target.mCountLabelTv = null;
    target.mAddImage = null;
  }
}

/*
 * Fills the four view fields of a MyPostAdsAdapter.ViewHolder from an item_favorite_ads row and
 * clears them again. ButterKnife.bind in the holder's constructor runs bind, so getView can use
 * the fields right after creating the holder.
 */
package com.lanletix.qianxun.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;

public class MyPostAdsAdapter$ViewHolder$$ViewBinder<T extends MyPostAdsAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id or a wrong view type stops binding with an error naming the field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img_favorite_pic, "field 'picture'");
    target.picture = finder.castView(view, R.id.img_favorite_pic, "field 'picture'");
    view = finder.findRequiredView(source, R.id.tv_favorite_name, "field 'name'");
    target.name = finder.castView(view, R.id.tv_favorite_name, "field 'name'");
    view = finder.findRequiredView(source, R.id.tv_favorite_phone, "field 'phone'");
    target.phone = finder.castView(view, R.id.tv_favorite_phone, "field 'phone'");
    view = finder.findRequiredView(source, R.id.tv_favorite_address, "field 'address'");
    target.address = finder.castView(view, R.id.tv_favorite_address, "field 'address'");
  }

  /**
   * Nulls each field so the holder stops referencing the row's views.
   */
  @Override public void unbind(T target) {
    target.picture = null;
    target.name = null;
    target.phone = null;
    target.address = null;
  }
}

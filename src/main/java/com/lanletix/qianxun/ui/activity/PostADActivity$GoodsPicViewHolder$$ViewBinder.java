/*
 * Connects a GoodsPicViewHolder to the two goods picture slots. Each slot has four views: a
 * wrapper, a preview image, a delete button and an add button. bind finds and casts each required
 * view by id, and unbind sets all eight fields back to null.
 */
package com.lanletix.qianxun.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;

public class PostADActivity$GoodsPicViewHolder$$ViewBinder<T extends PostADActivity.GoodsPicViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * The two slots are bound the same way, so a layout missing any id of either slot fails here.
   * Each missing view is named by its field in the error.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.fl_post_goods_pic_wrapper1, "field 'mWrapper1'");
    target.mWrapper1 = finder.castView(view, R.id.fl_post_goods_pic_wrapper1, "field 'mWrapper1'");
    view = finder.findRequiredView(source, R.id.img_post_goods_pic1, "field 'mGoodsPictureImg1'");
    target.mGoodsPictureImg1 = finder.castView(view, R.id.img_post_goods_pic1, "field 'mGoodsPictureImg1'");
    view = finder.findRequiredView(source, R.id.img_post_goods_pic_del1, "field 'mGoodsDelImage1'");
    target.mGoodsDelImage1 = finder.castView(view, R.id.img_post_goods_pic_del1, "field 'mGoodsDelImage1'");
    view = finder.findRequiredView(source, R.id.img_add_goods_pic1, "field 'mAddGoodsPic1'");
    target.mAddGoodsPic1 = finder.castView(view, R.id.img_add_goods_pic1, "field 'mAddGoodsPic1'");
    view = finder.findRequiredView(source, R.id.fl_post_goods_pic_wrapper2, "field 'mWrapper2'");
    target.mWrapper2 = finder.castView(view, R.id.fl_post_goods_pic_wrapper2, "field 'mWrapper2'");
    view = finder.findRequiredView(source, R.id.img_post_goods_pic2, "field 'mGoodsPictureImg2'");
    target.mGoodsPictureImg2 = finder.castView(view, R.id.img_post_goods_pic2, "field 'mGoodsPictureImg2'");
    view = finder.findRequiredView(source, R.id.img_post_goods_pic_del2, "field 'mGoodsDelImage2'");
    target.mGoodsDelImage2 = finder.castView(view, R.id.img_post_goods_pic_del2, "field 'mGoodsDelImage2'");
    view = finder.findRequiredView(source, R.id.img_add_goods_pic2, "field 'mAddGoodsPic2'");
    target.mAddGoodsPic2 = finder.castView(view, R.id.img_add_goods_pic2, "field 'mAddGoodsPic2'");
  }

  /**
   * Clears the views of both slots in the same order that bind set them.
   */
  @Override public void unbind(T target) {
    target.mWrapper1 = null;
    target.mGoodsPictureImg1 = null;
    target.mGoodsDelImage1 = null;
    target.mAddGoodsPic1 = null;
    target.mWrapper2 = null;
    target.mGoodsPictureImg2 = null;
    target.mGoodsDelImage2 = null;
    target.mAddGoodsPic2 = null;
  }
}

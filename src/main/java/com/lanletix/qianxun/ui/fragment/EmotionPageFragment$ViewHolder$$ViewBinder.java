/*
 * Fills an emotion cell's holder with its image and wrapping frame from the cell view, and clears
 * them on unbind. The cell layout must hold both ids with these types, or bind fails.
 */
package com.lanletix.qianxun.ui.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;

public class EmotionPageFragment$ViewHolder$$ViewBinder<T extends EmotionPageFragment.ViewHolder> implements ButterKnife.ViewBinder<T> {
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.img_emotion, "field 'imageView'");
        target.imageView = (ImageView) finder.castView(view, R.id.img_emotion, "field 'imageView'");
        view = (View) finder.findRequiredView(source, R.id.fl_emotion_wrapper, "field 'wrapper'");
        target.wrapper = (FrameLayout) finder.castView(view, R.id.fl_emotion_wrapper, "field 'wrapper'");
    }

    public void unbind(T target) {
        target.imageView = null;
        target.wrapper = null;
    }
}

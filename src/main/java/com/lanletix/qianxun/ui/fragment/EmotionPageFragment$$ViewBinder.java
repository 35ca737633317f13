/*
 * Binds the emotion grid and its container from the inflated layout into EmotionPageFragment's
 * fields and nulls them on unbind; a missing or mistyped view fails inside bind.
 */
package com.lanletix.qianxun.ui.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.lanletix.qianxun.R;

public class EmotionPageFragment$$ViewBinder<T extends EmotionPageFragment> implements ButterKnife.ViewBinder<T> {
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.gv_emotion_grid, "field 'mEmotionGrid'");
        target.mEmotionGrid = (GridView) finder.castView(view, R.id.gv_emotion_grid, "field 'mEmotionGrid'");
        view = (View) finder.findRequiredView(source, R.id.container_emotion, "field 'mEmotionsContainer'");
        target.mEmotionsContainer = (LinearLayout) finder.castView(view, R.id.container_emotion, "field 'mEmotionsContainer'");
    }

    /**
     * Clearing the fields drops the fragment's references to the view tree.
     */
    public void unbind(T target) {
        target.mEmotionGrid = null;
        target.mEmotionsContainer = null;
    }
}

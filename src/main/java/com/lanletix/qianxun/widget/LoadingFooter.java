/*
 * A row with a small spinner and a grey text whose visibility follows one State. mState is written
 * only in setState, which also updates both children, so getState matches what is shown.
 */
package com.lanletix.qianxun.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanletix.qianxun.utility.Dimension;

/**
 * Footer of PageListView and PageGridView. Idle shows nothing (no height), Loading a spinner with
 * text, TheEnd a "no more" text.
 */
public class LoadingFooter extends LinearLayout {

    public enum State {
        Idle, Loading, TheEnd
    }

    private State mState = State.Idle;
    private ProgressBar mProgress;
    private TextView mText;

    public LoadingFooter(Context context) {
        this(context, null);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int margin = Dimension.dp2px(context, 12);
        int size = Dimension.dp2px(context, 20);

        mProgress = new ProgressBar(context);
        LayoutParams progressLp = new LayoutParams(size, size);
        progressLp.setMargins(0, margin, Dimension.dp2px(context, 8), margin);
        addView(mProgress, progressLp);

        mText = new TextView(context);
        mText.setTextSize(14);
        mText.setTextColor(Color.GRAY);
        LayoutParams textLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLp.setMargins(0, margin, 0, margin);
        addView(mText, textLp);

        // Applied here so the first look matches mState; without it both children would start
        // visible.
        setState(State.Idle);
    }

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
        // Only Loading shows the spinner; TheEnd shows the text alone.
        mProgress.setVisibility(state == State.Loading ? View.VISIBLE : View.GONE);
        // In Idle both children are GONE, so the footer has no visible content and no height.
        mText.setVisibility(state == State.Idle ? View.GONE : View.VISIBLE);
        // Idle also gets the "no more" text, but it stays hidden.
        mText.setText(state == State.Loading ? "正在加载..." : "没有更多了");
    }
}

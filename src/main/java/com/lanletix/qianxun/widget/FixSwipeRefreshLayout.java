/*
 * Decides for each gesture whether the drag is horizontal and, once it is, stops intercepting so
 * the child keeps the touches.
 */
package com.lanletix.qianxun.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * SwipeRefreshLayout that lets horizontal drags through to its children (the banner slider),
 * so a sideways swipe is not taken as a pull to refresh.
 */
public class FixSwipeRefreshLayout extends SwipeRefreshLayout {

    private final int mTouchSlop;
    private float mStartX;
    private float mStartY;
    /**
     * Cleared on ACTION_DOWN; once true it stays so until the next down.
     */
    private boolean mHorizontalDrag;

    public FixSwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public FixSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                mHorizontalDrag = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // After the decision super sees no more moves of this gesture, so it cannot start
                // a refresh halfway.
                if (mHorizontalDrag) {
                    return false;
                }
                float dx = Math.abs(ev.getX() - mStartX);
                float dy = Math.abs(ev.getY() - mStartY);
                // Needs both a move past the slop and more sideways than vertical motion: with
                // slop 24px, dx 30 and dy 10 is horizontal, while dx 30 and dy 40 goes on to
                // super.
                if (dx > mTouchSlop && dx > dy) {
                    mHorizontalDrag = true;
                    return false;
                }
                break;
        }
        // Downs and undecided moves still reach super, so vertical pulls refresh as usual.
        return super.onInterceptTouchEvent(ev);
    }
}

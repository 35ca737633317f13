/*
 * A ScrollView whose single child is a vertical LinearLayout holding a header FrameLayout, with
 * the zoom view beneath and the header view on top, followed by the content view. Once the view is
 * scrolled to the top, a downward drag is taken over. The header's layout height becomes the rest
 * height plus half the drag, and on release a 200 ms animator returns it to the rest height.
 * Intercept handling, touch handling and startZoom share mStartY, mLastY, mZooming and
 * mSpringBack. Zoom runs only with a zoom view set and the header container visible, and scrolling
 * moves the zoom view at half speed.
 */
package com.lanletix.pullzoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 可下拉放大头部的ScrollView。内容为：头部(ZoomView在下，HeaderView在上) + ScrollContentView。
 * 滚动到顶部后继续下拉，头部变高(ZoomView随之放大)，松手后弹回原高度；滚动时ZoomView有视差效果。
 * 不要在布局XML里给它放子View，头部和内容都用代码设置。
 */
public class PullToZoomScrollViewEx extends ScrollView implements IPullToZoom<ScrollView> {

    private final LinearLayout mRootContainer;
    private final FrameLayout mHeaderContainer;
    private View mHeaderView;
    private View mZoomView;
    private View mContentView;

    private final int mTouchSlop;
    private int mRestHeight; //头部原高度
    /**
     * True from startZoom until the finger lifts or the gesture is cancelled; while true, moves
     * resize the header instead of scrolling.
     */
    private boolean mZooming;
    /**
     * The finger y at which the extra header height is zero; startZoom may move it up to continue
     * an unfinished spring-back.
     */
    private float mStartY;
    private float mLastY;
    /**
     * The last release animation, cancelled in startZoom when a new pull begins.
     */
    private ValueAnimator mSpringBack;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRootContainer = new LinearLayout(context);
        mRootContainer.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        mRootContainer.addView(mHeaderContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // A ScrollView takes one direct child, so the header and content both live in
        // mRootContainer.
        addView(mRootContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setHeaderView(View headerView) {
        if (mHeaderView != null) {
            mHeaderContainer.removeView(mHeaderView);
        }
        mHeaderView = headerView;
        mHeaderContainer.addView(headerView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setZoomView(View zoomView) {
        if (mZoomView != null) {
            mHeaderContainer.removeView(mZoomView);
        }
        mZoomView = zoomView;
        // Index 0 keeps the zoom view drawn beneath the header view.
        mHeaderContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setScrollContentView(View contentView) {
        if (mContentView != null) {
            mRootContainer.removeView(mContentView);
        }
        mContentView = contentView;
        // Appended after the header container, so the content always follows the header.
        mRootContainer.addView(contentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
        mHeaderContainer.setLayoutParams(layoutParams);
        // MATCH_PARENT and WRAP_CONTENT are negative, so startZoom then takes the measured height
        // as the rest height.
        mRestHeight = layoutParams.height;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isPullToZoomEnabled()) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mStartY = ev.getY();
                mLastY = mStartY;
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && getScrollY() == 0
                    && ev.getY() - mStartY > mTouchSlop) {
                // With no animation running, the height equals the rest height, so mStartY becomes
                // this y and the header does not jump.
                startZoom(ev.getY());
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isPullToZoomEnabled()) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLastY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Covers pulls that began while the content was scrolling, such as scrolling
                    // back to the top and continuing down; the zoom starts from the previous y.
                    if (!mZooming && getScrollY() == 0 && ev.getY() > mLastY) {
                        startZoom(mLastY);
                    }
                    mLastY = ev.getY();
                    if (mZooming) {
                        // 阻尼：手指移动距离的一半
                        setHeaderHeight(mRestHeight + (int) Math.max(0, (ev.getY() - mStartY) / 2));
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mZooming) {
                        mZooming = false;
                        // The header springs back from its current height; returning true keeps
                        // the release from starting a fling.
                        springBack();
                        super.onTouchEvent(ev); //让ScrollView结束它自己的拖动状态
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void startZoom(float y) {
        // A rest height never set through setHeaderLayoutParams is taken from the laid-out header
        // at the first pull.
        if (mRestHeight <= 0) {
            mRestHeight = mHeaderContainer.getHeight();
        }
        // Example: rest 300, an animation at 340, and y 500 give mStartY = 500 - 80 = 420, so a
        // move at 500 gives 300 + 80 / 2 = 340 and the pull continues from there.
        int current = mHeaderContainer.getHeight();
        if (mSpringBack != null) {
            mSpringBack.cancel();
            // During a spring-back the layout params hold the latest animated height, which
            // getHeight may not show until the next layout.
            current = mHeaderContainer.getLayoutParams().height;
        }
        // 接着弹回途中的高度继续拉，不跳动
        mStartY = y - 2 * Math.max(0, current - mRestHeight);
        mZooming = true;
    }

    private void springBack() {
        // Animates from the current layout height back to the rest height.
        mSpringBack = ValueAnimator.ofInt(mHeaderContainer.getLayoutParams().height, mRestHeight);
        mSpringBack.setDuration(200);
        mSpringBack.setInterpolator(new DecelerateInterpolator());
        mSpringBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // ofInt yields boxed Integer values.
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        mSpringBack.start();
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
        lp.height = height;
        // setLayoutParams requests a new layout, so the scroll content moves down with the header.
        mHeaderContainer.setLayoutParams(lp);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Example: a scroll of 200 shifts the zoom view down 100, so it moves up on screen only
        // half as far as the content.
        if (isParallax() && mZoomView != null) {
            // ZoomView以一半的速度随内容滚动
            mZoomView.setTranslationY(t / 2f);
        }
    }

    @Override
    public ScrollView getPullRootView() {
        return this;
    }

    @Override
    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public View getZoomView() {
        return mZoomView;
    }

    @Override
    public boolean isHideHeader() {
        // GONE and INVISIBLE both count as hidden, which turns pull-to-zoom off.
        return mHeaderContainer.getVisibility() != VISIBLE;
    }

    @Override
    public boolean isParallax() {
        // Always true, so onScrollChanged applies the parallax whenever a zoom view is set.
        return true;
    }

    @Override
    public boolean isPullToZoomEnabled() {
        return mZoomView != null && !isHideHeader();
    }

    @Override
    public boolean isZooming() {
        return mZooming;
    }

    @Override
    public void handleStyledAttributes(TypedArray typedArray) {
        // 没有自己的XML属性：头部、ZoomView和内容都在代码里设置
    }
}

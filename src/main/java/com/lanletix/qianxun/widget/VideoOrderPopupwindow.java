/*
 * Shows a drop-down panel with three order choices (M, W, all) that slides down under a 48dp bar
 * over a dimming backdrop and slides back up before it closes. initializeView inflates the layout,
 * wires every item and the backdrop container to onClick, and sizes the window from the host
 * activity's content frame. Choosing an item tints it with the primary color, reports one of the
 * TYPE_ constants to the listener given at construction, and dismisses. dismiss is overridden so
 * the real PopupWindow dismissal runs only at the end of the exit animation, and show runs the
 * matching entry animation.
 */
package com.lanletix.qianxun.widget;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanletix.qianxun.R;

import java.lang.reflect.Field;

public class VideoOrderPopupwindow extends PopupWindow implements View.OnClickListener {
    private ViewGroup mContainer;
    private TextView mItemM;
    private TextView mItemW;
    private TextView mItemAll;
    private final static int ANIMATION_DURATION = 300;
    /**
     * True from the start of the exit animation until the real dismissal completes. dismiss
     * ignores calls while it is set.
     */
    private boolean isRunDismissAnimation = false;
    private Context mContext;
    private OnSelectOrderTypeListener mListener;
    /**
     * Values passed to OnSelectOrderTypeListener.onSelected.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_M = 1;
    public static final int TYPE_W = 2;
    private LinearLayout mContent;

    public VideoOrderPopupwindow(Context context, OnSelectOrderTypeListener listener) {
        super(context);
        mContext = context;
        mListener = listener;
        initializeView(context);
    }

    @Override
    public void onClick(View v) {
        // The container surrounds the content, so a tap on it closes the popup without reporting
        // any choice.
        if (v.getId() == R.id.ll_popup_video_order) {
            dismiss();
            return;
        }
        // All three items are reset to the title color before the chosen one is tinted, so only
        // one item keeps the highlight.
        if (v.getId() == R.id.tv_popup_item_m) {
            resetItems();
            mItemM.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            mListener.onSelected(TYPE_M);
        } else if (v.getId() == R.id.tv_popup_item_w) {
            resetItems();
            mItemW.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            mListener.onSelected(TYPE_W);
        } else if (v.getId() == R.id.tv_popup_item_all) {
            resetItems();
            mItemAll.setTextColor(mContext.getResources().getColor(R.color.colorPrimary));
            mListener.onSelected(TYPE_ALL);
        }
        dismiss();
    }

    private void resetItems() {
        int color = mContext.getResources().getColor(R.color.colorTitle);
        mItemM.setTextColor(color);
        mItemW.setTextColor(color);
        mItemAll.setTextColor(color);
    }

    private void initializeView(Context context) {
        // Inflated without a parent because the view becomes the popup's content through
        // setContentView.
        View v = LayoutInflater.from(context).inflate(R.layout.popup_gender_video_order, null);
        mContainer = (ViewGroup) v.findViewById(R.id.ll_popup_video_order);
        mContent = (LinearLayout) v.findViewById(R.id.ll_popup_content);
        mItemM = (TextView) v.findViewById(R.id.tv_popup_item_m);
        mItemW = (TextView) v.findViewById(R.id.tv_popup_item_w);
        mItemAll = (TextView) v.findViewById(R.id.tv_popup_item_all);

        mContainer.setOnClickListener(this);
        mItemM.setOnClickListener(this);
        mItemW.setOnClickListener(this);
        mItemAll.setOnClickListener(this);
        
        mContainer.setOnClickListener(this);

        setContentView(v);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        // The window takes the content frame's width and its height minus 48dp, read when the
        // popup is constructed.
        int[] pointXY = calcSize();
        setWidth(pointXY[0]);
        setHeight(pointXY[1]);

        // The back key goes through the overridden dismiss, so it also plays the exit animation.
        v.setFocusableInTouchMode(true);
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // dismiss
                    dismiss();
                    result = true;
                }
                return result;
            }
        });
    }

    @Override
    public void dismiss() {
        if (!isRunDismissAnimation) {
            final int colorFrom = 0x77000000;
            final int colorTo = 0x00000000;
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
            colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    mContainer.setBackgroundColor((Integer) animator.getAnimatedValue());
                }

            });
            colorAnimation.setDuration(ANIMATION_DURATION);
            colorAnimation.start();

            TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                    TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
            animation.setDuration(ANIMATION_DURATION);
            // Keeps the content at its slid-up position once the animation ends, so it does not
            // jump back before the window is removed.
            animation.setFillAfter(true);
            mContent.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    isRunDismissAnimation = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    isRunDismissAnimation = true;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    VideoOrderPopupwindow.super.dismiss();
                    isRunDismissAnimation = false;
                }
            });
        }
    }

    /**
     * Places the window at x 0 and y equal to the status bar height plus 48dp, so its top edge
     * sits below that bar. The height from calcSize already excludes the 48dp.
     */
    public void show(View anchor) {
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
        mContent.startAnimation(translateAnimation);
        showAtLocation(anchor, Gravity.NO_GRAVITY, 0, getActionBarHeight() + getStatusBarHeight());

        final int colorFrom = 0x00000000;
        final int colorTo = 0x77000000;
        ValueAnimator animator = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
        animator.setDuration(ANIMATION_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mContainer.setBackgroundColor((Integer) animation.getAnimatedValue());
            }

        });

        animator.start();
        // Slides the content in from one full content height above (-1.0 relative to itself) to
        // its resting place over 300 ms, while the backdrop fades from transparent to translucent
        // black.
        TranslateAnimation slideAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0f, TranslateAnimation.RELATIVE_TO_SELF, 0);
        slideAnimation.setDuration(ANIMATION_DURATION);
        mContent.startAnimation(slideAnimation);
    }

    private int[] calcSize() {
        int[] pointXY = new int[2];
        // Requires the context passed to the constructor to be an AppCompatActivity. Any other
        // context makes this cast throw ClassCastException.
        View contentFrame = ((AppCompatActivity) mContext).getWindow().findViewById(android.R.id.content);
        pointXY[0] = contentFrame.getWidth();
        pointXY[1] = contentFrame.getHeight() - getActionBarHeight();
        return pointXY;
    }

    /**
     * A fixed 48dp, not a measured action bar height.
     */
    private int getActionBarHeight() {
        return dp2px(48);
    }

    /**
     * Scales density-independent pixels by the display density and rounds. For example, 48dp at
     * density 1.5 gives 72 px.
     */
    private int dp2px(int dp) {
        return Math.round(
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        dp,
                        mContext.getResources().getDisplayMetrics()));
    }

    /**
     * Looks up the framework's internal status_bar_height dimension id by reflection and resolves
     * it to pixels. Any exception is printed and 0 is returned, so show then places the window
     * only 48dp from the top.
     */
    private int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = mContext.getResources().getDimensionPixelSize(resId);
            Log.d("TAG", "sbar: " + statusBarHeight);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return statusBarHeight;
    }

    public interface OnSelectOrderTypeListener {
        /**
         * Receives TYPE_M, TYPE_W or TYPE_ALL for the tapped item. It is not called when the popup
         * closes through the backdrop or the back key.
         */
        void onSelected(int type);
    }
}

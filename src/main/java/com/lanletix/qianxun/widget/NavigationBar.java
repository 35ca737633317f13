/*
 * Builds the bar in code from three FrameLayout slots in one FrameLayout: the left and right slots
 * fill the height at their edges, and the center slot sits in the middle. Each slot holds at most
 * one view, placed through putInSlot, which empties the slot, detaches the view from any former
 * parent and makes the slot visible. The left slot's own click listener forwards to mLeftListener
 * when one is set and otherwise finishes the Activity found by walking the context chain; callers
 * set the right slot's listener directly.
 */
package com.lanletix.qianxun.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.utility.Dimension;

/**
 * The 48dp title bar: a left slot (back arrow or custom view), a centred title or view, and a
 * right slot (text, icon or view). The left slot finishes the host Activity unless a left click
 * listener was set. The side slots stay hidden until something is put in them.
 */
public class NavigationBar extends FrameLayout {

    private FrameLayout mLeftSlot;
    private FrameLayout mCenterSlot;
    private FrameLayout mRightSlot;
    private OnClickListener mLeftListener;

    public NavigationBar(Context context) {
        this(context, null);
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int barHeight = Dimension.dp2px(context, 48);
        int sidePadding = Dimension.dp2px(context, 12);
        setMinimumHeight(barHeight);
        // A background set in XML is kept; only a bar without one gets the primary colour.
        if (getBackground() == null) {
            setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        }

        mLeftSlot = new FrameLayout(context);
        mLeftSlot.setPadding(sidePadding, 0, sidePadding, 0);
        // The 48dp minimum width gives even a small icon a full square touch target.
        mLeftSlot.setMinimumWidth(barHeight);
        mLeftSlot.setVisibility(GONE);
        mLeftSlot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so setNavLeftBtn(OnClickListener) works whether it is called
                // before or after the slot is filled.
                if (mLeftListener != null) {
                    mLeftListener.onClick(v);
                } else {
                    Activity activity = findActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                }
            }
        });
        addView(mLeftSlot, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));

        // The side margins keep a long title clear of the two buttons.
        mCenterSlot = new FrameLayout(context);
        LayoutParams centerLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        // 56dp on each side, e.g. 168px at density 3.
        centerLp.leftMargin = centerLp.rightMargin = Dimension.dp2px(context, 56);
        addView(mCenterSlot, centerLp);

        mRightSlot = new FrameLayout(context);
        mRightSlot.setPadding(sidePadding, 0, sidePadding, 0);
        mRightSlot.setMinimumWidth(barHeight);
        mRightSlot.setVisibility(GONE);
        addView(mRightSlot, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
    }

    private Activity findActivity() {
        Context context = getContext();
        // A view built with a wrapper context, such as a themed one, has the Activity further down
        // the chain, and unwrapping reaches it. An application context ends the loop with null, so
        // the click then does nothing.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static void putInSlot(FrameLayout slot, View view, LayoutParams lp) {
        // A slot holds one view, so earlier content is dropped.
        slot.removeAllViews();
        // A view can have only one parent, and addView throws for a view still attached elsewhere.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        slot.addView(view, lp);
        // Putting content in always shows the slot, even after setBackButtonEnable(false) or
        // setNavRightBtnVisibility hid it.
        slot.setVisibility(VISIBLE);
    }

    private static void putInSlot(FrameLayout slot, View view) {
        // The default params centre the view in the slot.
        putInSlot(slot, view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private TextView createText(String text, int sizeSp) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextSize(sizeSp);
        tv.setTextColor(Color.WHITE);
        tv.setSingleLine(true);
        // A long text ends with an ellipsis instead of wrapping, keeping the bar to one line.
        tv.setEllipsize(TextUtils.TruncateAt.END);
        return tv;
    }

    private ImageView createIcon(int drawableRes) {
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(drawableRes);
        return icon;
    }

    /**
     * true shows the back arrow (unless the left slot already holds something); false hides the
     * left slot.
     */
    public void setBackButtonEnable(boolean enable) {
        if (!enable) {
            mLeftSlot.setVisibility(GONE);
        } else if (mLeftSlot.getChildCount() == 0) {
            putInSlot(mLeftSlot, createIcon(R.drawable.ic_navigation_back));
        } else {
            mLeftSlot.setVisibility(VISIBLE);
        }
    }

    public void setNavLeftBtn(int drawableRes) {
        putInSlot(mLeftSlot, createIcon(drawableRes));
    }

    public void setNavLeftBtn(View view) {
        putInSlot(mLeftSlot, view);
    }

    /**
     * Replaces the default finish() of the left slot.
     */
    public void setNavLeftBtn(OnClickListener listener) {
        // Leaves the slot's content and visibility as they are.
        mLeftListener = listener;
    }

    public void setNavCenterBtn(String title) {
        putInSlot(mCenterSlot, createText(title, 18));
    }

    public void setNavCenterBtn(View view) {
        putInSlot(mCenterSlot, view);
    }

    /**
     * Params without a gravity are centred.
     */
    public void setNavCenterBtn(View view, LayoutParams lp) {
        // Changes the caller's params object in place.
        if (lp.gravity == LayoutParams.UNSPECIFIED_GRAVITY) {
            lp.gravity = Gravity.CENTER;
        }
        putInSlot(mCenterSlot, view, lp);
    }

    public void setNavRightBtn(String text) {
        putInSlot(mRightSlot, createText(text, 16));
    }

    public void setNavRightBtn(int drawableRes) {
        putInSlot(mRightSlot, createIcon(drawableRes));
    }

    public void setNavRightBtn(View view) {
        putInSlot(mRightSlot, view);
    }

    public void setNavRightBtn(OnClickListener listener) {
        // The listener sits on the whole slot, so the padding around the text or icon is clickable
        // too; putInSlot never touches it, so it survives later content changes.
        mRightSlot.setOnClickListener(listener);
    }

    public void setNavRightBtnVisibility(int visibility) {
        mRightSlot.setVisibility(visibility);
    }

    /**
     * The right slot itself, whatever it holds (a target for the user guide).
     */
    public View getNavRightView() {
        return mRightSlot;
    }
}

/*
 * Builds a horizontal row in code: an 80dp square image cropped to fill, then a system delete
 * icon, both centred vertically. The two views are handed out so the caller can fill one and
 * listen on the other.
 */
package com.lanletix.qianxun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanletix.qianxun.utility.Dimension;

/**
 * One chosen image in a row with a delete button beside it. The caller loads the picture and
 * wires the delete button.
 */
public class ImageSelectedBar extends LinearLayout {

    private ImageView mPicture;
    private ImageView mDelete;

    public ImageSelectedBar(Context context) {
        this(context, null);
    }

    public ImageSelectedBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 80dp in px, e.g. 240px at density 3, used for both width and height.
        int size = Dimension.dp2px(context, 80);

        mPicture = new ImageView(context);
        mPicture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mPicture, new LayoutParams(size, size));

        mDelete = new ImageView(context);
        mDelete.setImageResource(android.R.drawable.ic_delete);
        // The padding enlarges the icon's touch area around the drawable.
        int padding = Dimension.dp2px(context, 8);
        mDelete.setPadding(padding, padding, padding, padding);
        addView(mDelete, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public ImageView getPicture() {
        return mPicture;
    }

    /**
     * Typed as View, since the caller only needs to attach a click listener.
     */
    public View getDelete() {
        return mDelete;
    }
}

/*
 * Draws the image into an offscreen layer, then paints a rounded rectangle with a DST_IN paint,
 * which keeps only the image pixels under the rectangle's opaque area.
 */
package com.lanletix.qianxun.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for chat pictures and video thumbnails, clipped to a rounded bubble shape.
 */
public class BubbleImgView extends ImageView {

    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final float mRadius;

    public BubbleImgView(Context context) {
        this(context, null);
    }

    public BubbleImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // 8dp in px, e.g. 24px at density 3.
        mRadius = 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The layer limits the mask to this image, so DST_IN does not cut into what lies behind
        // the view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        super.onDraw(canvas);
        // The rectangle follows the padding, so the padding is left transparent outside the
        // bubble.
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.drawRoundRect(mRect, mRadius, mRadius, mMaskPaint);
        canvas.restoreToCount(layer);
    }
}

/*
 * Shows a first-use guide as a dim layer over the activity's whole decor view. For each tip, the
 * target views are redrawn into bitmaps at their window positions so they show above the dim
 * layer, and a tip image is placed beside their combined bounds. addPage queues pages in order.
 * show attaches the overlay, waits for its first global layout so sizes and positions are known,
 * then draws page 0. Each tap advances pageIndex through showPage, and a tap on the last page
 * removes the overlay.
 */
package com.lanletix.common.userguide;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导：在页面上盖一层半透明遮罩，把目标View复制到遮罩上高亮显示，并在旁边放提示图片。
 * 每点一下进入下一页，最后一页点击后关闭。是否只显示一次由调用者决定。
 */
public class GuideHelper {

    private final Activity activity;
    /**
     * One entry per page; every tip in an entry's array is shown at the same time.
     */
    private final List<TipData[]> pages = new ArrayList<TipData[]>();
    /**
     * Set on the first show call and kept afterwards, so show returns early while it is non-null.
     */
    private FrameLayout overlay;
    private int pageIndex;

    public GuideHelper(Activity activity) {
        this.activity = activity;
    }

    public GuideHelper addPage(TipData... tips) {
        pages.add(tips);
        return this;
    }

    public void show() {
        // Nothing happens with no pages or with an overlay already attached, so repeated calls
        // never stack dim layers.
        if (pages.isEmpty() || overlay != null) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        overlay = new FrameLayout(activity);
        // The alpha byte 0xB3 (179 of 255) lets the page show through dimmed.
        overlay.setBackgroundColor(0xB3000000);
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three pages, taps on pages 0 and 1 advance to the next page, and a tap on
                // page 2 removes the overlay.
                if (pageIndex + 1 < pages.size()) {
                    showPage(pageIndex + 1);
                } else {
                    decor.removeView(overlay);
                }
            }
        });
        decor.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 等遮罩(和目标View)完成布局后再取位置
        overlay.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed first, because each page adds views and relayouts the
                // overlay, which would otherwise call showPage(0) again.
                overlay.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                showPage(0);
            }
        });
    }

    private void showPage(int index) {
        pageIndex = index;
        // Clears the previous page's copies and tip images before the new page is laid out.
        overlay.removeAllViews();
        int[] origin = new int[2];
        // Margins in addAt are relative to the overlay, so window positions are shifted by its
        // origin. For example, an overlay at (0, 75) and a view at (40, 300) give a rect starting
        // at (40, 225).
        overlay.getLocationInWindow(origin);
        for (TipData tip : pages.get(index)) {
            Rect bounds = null;
            for (View view : tip.views) {
                int[] loc = new int[2];
                view.getLocationInWindow(loc);
                Rect r = new Rect(loc[0] - origin[0], loc[1] - origin[1],
                        loc[0] - origin[0] + view.getWidth(), loc[1] - origin[1] + view.getHeight());
                // bounds becomes the union of all target rects, and stays null when the tip has no
                // views.
                if (bounds == null) {
                    bounds = r;
                } else {
                    bounds.union(r);
                }
                // Bitmap.createBitmap rejects zero sizes, so views not yet laid out still widen
                // the bounds but get no copy.
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    Bitmap copy = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    view.draw(new Canvas(copy));
                    ImageView image = new ImageView(activity);
                    image.setImageBitmap(copy);
                    addAt(image, r.left, r.top, r.width(), r.height());
                }
            }
            Drawable drawable = activity.getResources().getDrawable(tip.tipImageRes);
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            // With no targets, the tip is placed relative to the whole overlay.
            if (bounds == null) {
                bounds = new Rect(0, 0, overlay.getWidth(), overlay.getHeight());
            }
            int vertical = tip.gravity & Gravity.VERTICAL_GRAVITY_MASK;
            int horizontal = tip.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            // 指定了上/下时放在目标上方或下方并按左右对齐，否则放在目标左右两侧
            boolean beside = vertical != Gravity.TOP && vertical != Gravity.BOTTOM;
            // Example: bounds (100,200,300,260), h = 40. BOTTOM gives top 260, TOP gives 160, and
            // otherwise the image is centred at 230 - 20 = 210.
            int top = vertical == Gravity.BOTTOM ? bounds.bottom
                    : vertical == Gravity.TOP ? bounds.top - h : bounds.centerY() - h / 2;
            // Example: with w = 80, RIGHT|CENTER_VERTICAL places the image beside the target at
            // left 300, while RIGHT|BOTTOM aligns right edges at left 220.
            int left = horizontal == Gravity.RIGHT ? (beside ? bounds.right : bounds.right - w)
                    : horizontal == Gravity.LEFT ? (beside ? bounds.left - w : bounds.left) : bounds.centerX() - w / 2;
            // Clamps the image inside the overlay. If it is wider than the overlay, the outer max
            // still pins it to 0.
            left = Math.max(0, Math.min(left, overlay.getWidth() - w));
            top = Math.max(0, Math.min(top, overlay.getHeight() - h));
            ImageView tipView = new ImageView(activity);
            tipView.setImageDrawable(drawable);
            addAt(tipView, left, top, w, h);
        }
    }

    /**
     * A FrameLayout child with default gravity sits at the top-left, so the margins act as
     * absolute coordinates inside the overlay.
     */
    private void addAt(View view, int left, int top, int width, int height) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.leftMargin = left;
        lp.topMargin = top;
        overlay.addView(view, lp);
    }

    /**
     * 一条提示：提示图片、相对目标的位置(Gravity)和要高亮的目标View
     */
    public static class TipData {
        final int tipImageRes;
        /**
         * Holds both axes of Gravity flags; showPage masks out the vertical and horizontal parts
         * separately.
         */
        final int gravity;
        final View[] views;

        public TipData(int tipImageRes, int gravity, View... views) {
            this.tipImageRes = tipImageRes;
            this.gravity = gravity;
            this.views = views;
        }
    }
}

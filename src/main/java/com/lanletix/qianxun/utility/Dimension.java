package com.lanletix.qianxun.utility;

import android.content.Context;
import android.util.DisplayMetrics;

public class Dimension {

    /**
     * dp to px, rounded (48dp is 144px at density 3).
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * {width, height} of the screen in px.
     */
    public static int[] getDeviceSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}

package com.lanletix.qianxun.utility;

import android.graphics.Bitmap;

/**
 * A Gaussian blur in plain Java: three box-blur passes in each direction, which together come
 * close to a Gaussian. The input bitmap is left unchanged.
 */
public class GaussianBlur {

    // The image is blurred at most this large; the result is a background, so detail is not lost.
    private static final int MAX_SIDE = 200;

    /**
     * Returns a new, blurred bitmap. radius is in pixels of src and about twice the Gaussian's
     * standard deviation.
     */
    public Bitmap blur(Bitmap src, float radius) {
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(src.getWidth(), src.getHeight()));
        int w = Math.max(1, Math.round(src.getWidth() * scale));
        int h = Math.max(1, Math.round(src.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(src, w, h, true);
        int[] pixels = new int[w * h];
        scaled.getPixels(pixels, 0, w, 0, 0, w, h);
        if (scaled != src) {
            scaled.recycle();
        }
        // Three passes of a box of radius b have variance b(b+1); b = r/2 gives sigma about r/2.
        int box = Math.max(1, Math.round(radius * scale / 2));
        int[] temp = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            // Each call blurs rows and writes them transposed, so two calls cover both directions.
            blurRowsTransposed(pixels, temp, w, h, box);
            blurRowsTransposed(temp, pixels, h, w, box);
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Box-blurs each row of in (w x h) with a sliding sum, clamping at the edges, and writes the
     * result transposed into out (h x w).
     */
    private static void blurRowsTransposed(int[] in, int[] out, int w, int h, int r) {
        int div = 2 * r + 1;
        for (int y = 0; y < h; y++) {
            int row = y * w;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[row + Math.min(Math.max(i, 0), w - 1)];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int x = 0; x < w; x++) {
                out[x * h + y] = ((a / div) << 24) | ((red / div) << 16) | ((g / div) << 8) | (b / div);
                int add = in[row + Math.min(x + r + 1, w - 1)];
                int sub = in[row + Math.max(x - r, 0)];
                a += (add >>> 24) - (sub >>> 24);
                red += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                b += (add & 0xff) - (sub & 0xff);
            }
        }
    }
}

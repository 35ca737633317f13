/*
 * Lets the user pan and pinch-zoom a picture under a square frame, then saves what lies inside the
 * frame as a square JPEG. onCreate decodes the picture from the intent's Uri, downsampled and
 * turned upright, and hands it to ClipView, which keeps one Matrix for the image's position and
 * scale. Touch and scale gestures change that matrix, and keepFrameCovered pulls the image back
 * over the frame after each change. The nav bar's right button calls onViewClick, which asks
 * ClipView to render the frame into a bitmap of the requested side and writes it to the cache
 * directory.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.utility.Dimension;
import com.lanletix.qianxun.widget.NavigationBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 头像裁剪：拖动、双指缩放图片，使要保留的部分落在方框里，确定后把方框内的图片保存为正方形 JPEG，
 * 以请求码 1 返回，extra "file" 为文件的绝对路径。
 */
public class ClipImageActivity extends BaseActivity {

    private static final int DEFAULT_SIZE = 320;
    /**
     * Decoded pictures are downsampled by powers of two until the longer side is at most this many
     * pixels.
     */
    private static final int MAX_DECODE_SIZE = 1280;

    private ClipView mClipView;

    /**
     * @param size 保存的正方形边长（像素），0 表示默认 320
     */
    public static void openActivity(Activity activity, Uri uri, int size) {
        // Request code 1 is fixed here, so the caller's onActivityResult must check for 1.
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.setData(uri);
        intent.putExtra("size", size);
        activity.startActivityForResult(intent, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clip_image);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar_common);
        navigationBar.setBackButtonEnable(true);
        navigationBar.setNavCenterBtn("裁剪头像");
        navigationBar.setNavRightBtn("确定");
        navigationBar.setNavRightBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        });

        // A missing Uri, an unreadable stream or a failed decode all give null and close the
        // screen.
        Bitmap bitmap = decodeBitmap(getIntent().getData());
        if (bitmap == null) {
            showToast("图片读取失败");
            finish();
            return;
        }
        mClipView = new ClipView(this, bitmap);
        ((FrameLayout) findViewById(R.id.fl_clip_image_container)).addView(mClipView);
    }

    @Override
    public void onViewClick(View v) {
        int size = getIntent().getIntExtra("size", 0);
        // A size of 0 or below falls back to 320. clip returns null until the view has been laid
        // out, and the tap is then ignored.
        Bitmap avatar = mClipView.clip(size > 0 ? size : DEFAULT_SIZE);
        if (avatar == null) return;
        // The same cache file is reused, so each crop overwrites the previous one.
        File file = new File(getCacheDir(), "clip_avatar.jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            avatar.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
            showToast("保存失败");
            return;
        } finally {
            // The rendered bitmap is freed whether or not writing succeeded.
            avatar.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        setResult(RESULT_OK, new Intent().putExtra("file", file.getAbsolutePath()));
        finish();
    }

    /**
     * 按长边不超过 MAX_DECODE_SIZE 采样读入，本地文件按 EXIF 方向转正
     */
    private Bitmap decodeBitmap(Uri uri) {
        if (uri == null) return null;
        InputStream in = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            // Example: a 4000x3000 picture gives 4000 at sample 1 and 2000 at sample 2, both above
            // 1280, then 1000 at sample 4, so it is decoded at 1000x750.
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_DECODE_SIZE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            int degrees = getExifDegrees(uri);
            if (bitmap != null && degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                // createBitmap can hand back its source, so the source is recycled only when a
                // distinct bitmap came back.
                if (rotated != bitmap) bitmap.recycle();
                bitmap = rotated;
            }
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private int getExifDegrees(Uri uri) {
        // Only file Uris are read for EXIF, so content Uris are never rotated, and mirrored
        // orientations also fall through to 0.
        if (!"file".equals(uri.getScheme())) return 0;
        try {
            int orientation = new ExifInterface(uri.getPath()).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 图片铺在方框下，始终盖满方框；最多放大到盖满时的 5 倍
     */
    private static class ClipView extends View implements ScaleGestureDetector.OnScaleGestureListener {

        private final Bitmap mBitmap;
        private final Matrix mMatrix = new Matrix();
        private final RectF mFrame = new RectF();
        private final Paint mShadePaint = new Paint();
        private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final ScaleGestureDetector mScaleDetector;
        /**
         * Smallest scale at which the whole frame is covered; onScale never goes below it, and
         * keepFrameCovered relies on that.
         */
        private float mMinScale;
        private float mLastX, mLastY;

        ClipView(Context context, Bitmap bitmap) {
            super(context);
            mBitmap = bitmap;
            mShadePaint.setColor(0x99000000);
            mFramePaint.setStyle(Paint.Style.STROKE);
            mFramePaint.setColor(Color.WHITE);
            mFramePaint.setStrokeWidth(Dimension.dp2px(context, 1));
            mScaleDetector = new ScaleGestureDetector(context, this);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Example: in a 1080x1920 view where 24dp is 72px, side is 936, and the frame spans
            // 72..1008 across and 492..1428 down.
            float side = Math.min(w, h) - 2 * Dimension.dp2px(getContext(), 24);
            mFrame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
            // Taking the larger ratio makes both sides cover the frame: a 1280x960 bitmap gives
            // max(0.73, 0.975) = 0.975, so it is shown at 1248x936.
            mMinScale = Math.max(side / mBitmap.getWidth(), side / mBitmap.getHeight());
            // setScale replaces the whole matrix, so any pan or zoom is reset whenever the view's
            // size changes.
            mMatrix.setScale(mMinScale, mMinScale);
            mMatrix.postTranslate(mFrame.centerX() - mBitmap.getWidth() * mMinScale / 2,
                    mFrame.centerY() - mBitmap.getHeight() * mMinScale / 2);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(mBitmap, mMatrix, null);
            int w = getWidth(), h = getHeight();
            canvas.drawRect(0, 0, w, mFrame.top, mShadePaint);
            canvas.drawRect(0, mFrame.bottom, w, h, mShadePaint);
            canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mShadePaint);
            canvas.drawRect(mFrame.right, mFrame.top, w, mFrame.bottom, mShadePaint);
            canvas.drawRect(mFrame, mFramePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The scale detector sees every event first, so isInProgress below reflects the
            // current gesture.
            mScaleDetector.onTouchEvent(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = event.getX();
                    mLastY = event.getY();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // 抬起一指后从剩下那根手指接着拖动，避免图片跳动
                    int index = event.getActionIndex() == 0 ? 1 : 0;
                    mLastX = event.getX(index);
                    mLastY = event.getY(index);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Panning stops while two fingers are down or a pinch is running, so zoom and
                    // drag don't fight.
                    if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                        mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                        mLastX = event.getX();
                        mLastY = event.getY();
                        keepFrameCovered();
                    }
                    break;
            }
            // Returning true claims the gesture, so later move and pointer events keep arriving.
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float[] values = new float[9];
            mMatrix.getValues(values);
            // The matrix only ever gets scales and translations, so MSCALE_X is the current zoom.
            float scale = values[Matrix.MSCALE_X];
            // Clamps the zoom to mMinScale..5x: at 0.975, a factor of 6 asks for 5.85 and gets
            // 4.875.
            float target = Math.max(mMinScale, Math.min(mMinScale * 5, scale * detector.getScaleFactor()));
            // Scaling by the ratio around the fingers' focus keeps that point under the fingers.
            mMatrix.postScale(target / scale, target / scale, detector.getFocusX(), detector.getFocusY());
            keepFrameCovered();
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }

        /**
         * Since the image is never smaller than the frame, at most one edge per axis can leave a
         * gap, and the image is shifted by exactly that gap; for example, a left edge at 100 with
         * the frame at 72 moves 28 to the left.
         */
        private void keepFrameCovered() {
            RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
            mMatrix.mapRect(rect);
            float dx = rect.left > mFrame.left ? mFrame.left - rect.left
                    : rect.right < mFrame.right ? mFrame.right - rect.right : 0;
            float dy = rect.top > mFrame.top ? mFrame.top - rect.top
                    : rect.bottom < mFrame.bottom ? mFrame.bottom - rect.bottom : 0;
            mMatrix.postTranslate(dx, dy);
            invalidate();
        }

        /**
         * 方框内的图片缩放为 size x size；尚未布局时返回 null
         */
        Bitmap clip(int size) {
            // The frame is empty until onSizeChanged has run.
            if (mFrame.isEmpty()) return null;
            Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            // White shows through wherever the bitmap has transparency, since JPEG stores no
            // alpha.
            canvas.drawColor(Color.WHITE);
            // Example: a 936px frame saved at 320 scales by about 0.342. The translate then moves
            // the frame's corner to the origin, so only the frame's area lands in the output.
            float scale = size / mFrame.width();
            canvas.scale(scale, scale);
            canvas.translate(-mFrame.left, -mFrame.top);
            canvas.drawBitmap(mBitmap, mMatrix, new Paint(Paint.FILTER_BITMAP_FLAG));
            return out;
        }
    }
}

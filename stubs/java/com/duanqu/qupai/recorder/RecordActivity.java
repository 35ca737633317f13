// Stands in for the Qupai SDK's camera record page, which is not rebuilt: a plain page that times
// a "recording" between the session's minimum and limit, then writes a small MP4 file (headers
// only, no frames) and a PNG thumbnail at the requested paths and returns an EditorResult intent.
package com.duanqu.qupai.recorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duanqu.qupai.editor.EditorResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class RecordActivity extends Activity {
    private static final String EXTRA_VIDEO = "qupai.video";
    private static final String EXTRA_THUMBNAIL = "qupai.thumbnail";
    private static final String EXTRA_THUMBNAIL_SIZE = "qupai.thumbnail.size";
    private static final String EXTRA_LIMIT = "qupai.limit";
    private static final String EXTRA_MIN = "qupai.min";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView timeText;
    private Button recordButton;
    private long startTime;
    private long limitMs;
    private long minMs;

    public static Intent buildIntent(Context context, EditorCreateInfo info) {
        return new Intent(context, RecordActivity.class)
                .putExtra(EXTRA_VIDEO, info.videoPath)
                .putExtra(EXTRA_THUMBNAIL, info.thumbnailPath)
                .putExtra(EXTRA_THUMBNAIL_SIZE, new int[]{info.thumbnailWidth, info.thumbnailHeight})
                .putExtra(EXTRA_LIMIT, info.session.getOutputDurationLimit())
                .putExtra(EXTRA_MIN, info.session.getOutputDurationMin());
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long elapsed = SystemClock.uptimeMillis() - startTime;
            if (elapsed >= limitMs) {
                finishRecording(limitMs);
            } else {
                timeText.setText(String.format("%.1f / %.0f 秒", elapsed / 1000f, limitMs / 1000f));
                handler.postDelayed(this, 100);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        limitMs = (long) (getIntent().getFloatExtra(EXTRA_LIMIT, 8) * 1000);
        minMs = (long) (getIntent().getFloatExtra(EXTRA_MIN, 2) * 1000);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(Color.BLACK);
        timeText = new TextView(this);
        timeText.setTextColor(Color.WHITE);
        timeText.setTextSize(28);
        timeText.setText(String.format("0.0 / %.0f 秒", limitMs / 1000f));
        recordButton = new Button(this);
        recordButton.setText("开始录制");
        recordButton.setOnClickListener(v -> onRecordClick());
        root.addView(timeText);
        root.addView(recordButton);
        setContentView(root);
    }

    private void onRecordClick() {
        if (startTime == 0) {
            startTime = SystemClock.uptimeMillis();
            recordButton.setText("完成");
            handler.post(tick);
        } else {
            long elapsed = SystemClock.uptimeMillis() - startTime;
            if (elapsed < minMs) {
                Toast.makeText(this, "录制时间太短", Toast.LENGTH_SHORT).show();
            } else {
                finishRecording(elapsed);
            }
        }
    }

    private void finishRecording(long durationMs) {
        handler.removeCallbacks(tick);
        String video = getIntent().getStringExtra(EXTRA_VIDEO);
        String thumbnail = getIntent().getStringExtra(EXTRA_THUMBNAIL);
        int[] size = getIntent().getIntArrayExtra(EXTRA_THUMBNAIL_SIZE);
        try {
            writeMovie(new File(video), durationMs);
            writeThumbnail(new File(thumbnail), size[0], size[1]);
            setResult(RESULT_OK, new Intent()
                    .putExtra(EditorResult.EXTRA_PATH, video)
                    .putExtra(EditorResult.EXTRA_THUMBNAIL, new String[]{thumbnail})
                    .putExtra(EditorResult.EXTRA_DURATION, durationMs));
        } catch (IOException e) {
            Toast.makeText(this, "视频保存失败", Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }

    /** An MP4 without tracks: the file type box and a movie header holding the duration. */
    private static void writeMovie(File file, long durationMs) throws IOException {
        ByteBuffer b = ByteBuffer.allocate(140);
        b.putInt(24).put(ascii("ftyp")).put(ascii("isom")).putInt(0x200).put(ascii("isom")).put(ascii("mp41"));
        b.putInt(116).put(ascii("moov"));
        // mvhd v0: flags, creation and modification time, timescale 1000/s, duration, rate 1.0, volume 1.0
        b.putInt(108).put(ascii("mvhd")).putInt(0).putInt(0).putInt(0).putInt(1000).putInt((int) durationMs)
                .putInt(0x00010000).putShort((short) 0x0100).put(new byte[10]);
        for (int m : new int[]{0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000}) {
            b.putInt(m);
        }
        b.put(new byte[24]).putInt(1);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    /** A dark square with a white play triangle, as PNG. */
    private static void writeThumbnail(File file, int w, int h) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.DKGRAY);
        Path play = new Path();
        play.moveTo(w * 0.4f, h * 0.3f);
        play.lineTo(w * 0.7f, h * 0.5f);
        play.lineTo(w * 0.4f, h * 0.7f);
        play.close();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawPath(play, paint);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) throw new IOException("png");
        } finally {
            bitmap.recycle();
        }
    }
}

/*
 * Lets the user pick images from device storage in a three-column grid, up to a maximum count, and
 * returns their file paths. onCreate reads the maximum (1 when absent) and builds the bar and grid
 * in code. It then loads photos at once if read permission is held, or after the permission
 * result. loadPhotos queries MediaStore on a background thread and hands the list to the UI
 * thread, which replaces mPhotos and refreshes the adapter. Taps toggle paths in mSelected, whose
 * order gives each cell's badge number; both the done button and a single-select tap end through
 * finishWithResult.
 */
package com.lanletix.gallery.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * 从系统相册(MediaStore)选择图片，最多maxCount张。
 * 选择结果以RESULT_OK返回，extra "key_photo_url" 为本地文件路径列表(ArrayList<String>)。
 */
public class PhotoGridActivity extends Activity implements AdapterView.OnItemClickListener {

    public static final String KEY_PHOTO_URL = "key_photo_url";
    private static final String KEY_MAX_COUNT = "key_max_count";
    /**
     * Used by the two-argument openActivity; the caller's onActivityResult receives this code.
     */
    private static final int REQUEST_CODE_DEFAULT = 100;
    private static final int REQUEST_PERMISSION = 1;

    /**
     * Every readable image path from the last query, newest first; the adapter indexes it by grid
     * position.
     */
    private final ArrayList<String> mPhotos = new ArrayList<String>();
    /**
     * Kept in tap order; a path's index plus one is the number on its badge.
     */
    private final ArrayList<String> mSelected = new ArrayList<String>();
    private int mMaxCount;
    private TextView mDoneTv;
    private PhotoAdapter mAdapter;

    public static Intent buildIntentForStart(Context context, int maxCount) {
        Intent intent = new Intent(context, PhotoGridActivity.class);
        intent.putExtra(KEY_MAX_COUNT, maxCount);
        return intent;
    }

    public static void openActivity(Activity activity, int maxCount) {
        openActivity(activity, maxCount, REQUEST_CODE_DEFAULT);
    }

    public static void openActivity(Activity activity, int maxCount, int requestCode) {
        activity.startActivityForResult(buildIntentForStart(activity, maxCount), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no extra the maximum is 1, which switches onItemClick to single-select mode.
        mMaxCount = getIntent().getIntExtra(KEY_MAX_COUNT, 1);
        setContentView(buildContentView());
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as when the request is interrupted, counts as a denial and closes
        // the screen.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadPhotos();
        } else {
            Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private View buildContentView() {
        // Rounded density is used as an integer multiplier, so 2.75 becomes 3.
        int dp = Math.round(getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(0xFF333333);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancelTv = barText("取消", 16 * dp);
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titleTv = barText("选择图片", 0);
        titleTv.setGravity(Gravity.CENTER);
        mDoneTv = barText("", 16 * dp);
        mDoneTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
        bar.addView(cancelTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Zero width with weight 1 gives the title all the space between the cancel and done
        // texts.
        bar.addView(titleTv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(mDoneTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 48 * dp));

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setHorizontalSpacing(2 * dp);
        grid.setVerticalSpacing(2 * dp);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        mAdapter = new PhotoAdapter();
        grid.setAdapter(mAdapter);
        grid.setOnItemClickListener(this);
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Must run after mDoneTv exists; it starts as "完成(0/N)", disabled and half transparent.
        updateDoneButton();
        return root;
    }

    private TextView barText(String text, int padding) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setPadding(padding, 0, padding, 0);
        return tv;
    }

    private void updateDoneButton() {
        mDoneTv.setText("完成(" + mSelected.size() + "/" + mMaxCount + ")");
        // The disabled state blocks taps with nothing selected, and finishWithResult checks for
        // that as well.
        mDoneTv.setEnabled(!mSelected.isEmpty());
        mDoneTv.setAlpha(mSelected.isEmpty() ? 0.5f : 1f);
    }

    // 在后台线程查询相册中的图片，按加入时间倒序
    private void loadPhotos() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<String> paths = new ArrayList<String>();
                Cursor cursor = null;
                try {
                    // Only the DATA column is requested, so cursor index 0 below is the file path;
                    // rows come sorted by date added, newest first.
                    cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media.DATA}, null, null,
                            MediaStore.Images.Media.DATE_ADDED + " DESC");
                    while (cursor != null && cursor.moveToNext()) {
                        String path = cursor.getString(0);
                        // Skips rows with no path or whose file no longer exists.
                        if (path != null && new File(path).isFile()) {
                            paths.add(path);
                        }
                    }
                } catch (Exception e) {
                    // Paths read before the exception stay in the list and are still posted below.
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // mPhotos is only changed on the UI thread, where the adapter reads it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPhotos.clear();
                        mPhotos.addAll(paths);
                        mAdapter.notifyDataSetChanged();
                        if (paths.isEmpty()) {
                            Toast.makeText(PhotoGridActivity.this, "相册中没有图片", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = mPhotos.get(position);
        // A tap on a selected path deselects it, and the later badges renumber. For example,
        // removing a from [a, b, c] makes b show 1.
        if (mSelected.remove(path)) {
            updateDoneButton();
            mAdapter.notifyDataSetChanged();
            return;
        }
        // In single-select mode a tap returns at once, so the limit check below is never reached.
        if (mMaxCount == 1) {
            // 单选时点一下即返回
            mSelected.add(path);
            finishWithResult();
            return;
        }
        // At the limit the tap only shows a toast and the selection stays as it is.
        if (mSelected.size() >= mMaxCount) {
            Toast.makeText(this, "最多选择" + mMaxCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        mSelected.add(path);
        updateDoneButton();
        mAdapter.notifyDataSetChanged();
    }

    private void finishWithResult() {
        if (mSelected.isEmpty()) {
            return;
        }
        Intent data = new Intent();
        // A new list is passed, so the result does not share mSelected.
        data.putStringArrayListExtra(KEY_PHOTO_URL, new ArrayList<String>(mSelected));
        setResult(RESULT_OK, data);
        finish();
    }

    private class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mPhotos.size();
        }

        @Override
        public Object getItem(int position) {
            return mPhotos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only SquareLayout cells are created here, so a recycled view can be cast to it.
            SquareLayout item = (SquareLayout) convertView;
            if (item == null) {
                item = new SquareLayout(PhotoGridActivity.this);
            }
            String path = mPhotos.get(position);
            Glide.with(PhotoGridActivity.this).load(new File(path)).centerCrop().into(item.image);
            int index = mSelected.indexOf(path);
            item.mark.setVisibility(index >= 0 ? View.VISIBLE : View.GONE);
            // Unselected cells get "0", which is hidden because the badge is GONE.
            item.mark.setText(String.valueOf(index + 1));
            // Selected images are dimmed so the badge stands out; unselected cells clear the
            // filter left by reuse.
            item.image.setColorFilter(index >= 0 ? 0x66000000 : Color.TRANSPARENT);
            return item;
        }
    }

    // 宽高相等的格子：图片加右上角的选中序号
    private static class SquareLayout extends FrameLayout {
        final ImageView image;
        final TextView mark;

        SquareLayout(Context context) {
            super(context);
            int dp = Math.round(context.getResources().getDisplayMetrics().density);
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            mark = new TextView(context);
            mark.setTextColor(Color.WHITE);
            mark.setGravity(Gravity.CENTER);
            mark.setBackgroundColor(0xFF1AAD19);
            // The badge is a 24 dp square, pinned to the top-right with a 4 dp inset.
            LayoutParams lp = new LayoutParams(24 * dp, 24 * dp, Gravity.TOP | Gravity.RIGHT);
            lp.setMargins(0, 4 * dp, 4 * dp, 0);
            addView(mark, lp);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Passing the width spec as the height too makes each cell as tall as its column is
            // wide.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }
}

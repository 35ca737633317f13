/*
 * Settings screen. It shows the app version and the size of Glide's photo cache, clears that cache
 * after a confirmation dialog, and opens sound settings. Cache size and cache clearing each run as
 * an AsyncTask stored in mTask, and onDestroy cancels whichever task is stored there.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.widget.NavigationBar;

import java.io.File;

public class SettingActivity extends BaseActivity {

    @Bind(R.id.navigation_bar_common)
    NavigationBar mNavigationBar;
    @Bind(R.id.tv_setting_version)
    TextView mVersionTv;
    @Bind(R.id.tv_setting_cache)
    TextView mCacheSizeTv;

    /**
     * Holds only the most recently started task. Starting deleteCache replaces the reference to
     * the size task, so onDestroy can cancel only the latest one.
     */
    AsyncTask<Void, Void, String> mTask;

    @OnClick({R.id.rl_setting_version_item, R.id.rl_setting_sound_item, R.id.rl_setting_clear_cache_item})
    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.rl_setting_version_item) {

        } else if (v.getId() == R.id.rl_setting_clear_cache_item) {
            // deleteCache runs only after the positive button is tapped. The negative button has
            // no listener and just closes the dialog.
            new AlertDialog.Builder(this).setTitle("提醒").setMessage("确认清除吗?").setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteCache();
                }
            }).setNegativeButton("取消", null).create().show();
        } else if (v.getId() == R.id.rl_setting_sound_item) {
            SettingSoundActivity.openActivity(this);
        }
    }

    public static void openActivity(Activity activity) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        mNavigationBar.setBackButtonEnable(true);
        mNavigationBar.setNavCenterBtn("设置");
        // The size is computed off the main thread. The label shows "计算中" until onPostExecute
        // writes the result.
        getCacheSize();

        try {
            // If the package lookup fails, the exception is only printed and the version text
            // keeps its layout default.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            mVersionTv.setText("v" + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void getCacheSize() {
        mTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mCacheSizeTv.setText("计算中");
            }

            @Override
            protected String doInBackground(Void... params) {
                File file = Glide.getPhotoCacheDir(SettingActivity.this);
                Log.i("TAG", "path: " + file.getAbsolutePath());
                if (file.exists()) {
                    long fileSize = 0;
                    // Sums the lengths of the directory's direct entries only; it does not descend
                    // into subdirectories.
                    for (File f : file.listFiles()) fileSize += f.length();
                    // Values are rounded down. 3,500,000 bytes gives "3MB" and 900,000 bytes gives
                    // "878KB". Exactly 1,048,576 bytes is not greater than the limit, so it gives
                    // "1024KB".
                    if (fileSize > 1024 * 1024) {
                        return (fileSize / (1024 * 1024)) + "MB";
                    } else {
                        return (fileSize / (1024)) + "KB";
                    }
                }
                // A cache directory that does not exist reports "0MB".
                return "0MB";
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                mCacheSizeTv.setText(s);
            }
        };
        mTask.execute();
    }

    private void deleteCache() {
        mTask = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showProgressDialog();
            }

            @Override
            protected String doInBackground(Void... params) {
                // Glide's clearDiskCache must run on a background thread, which is why it sits in
                // doInBackground.
                Glide.get(SettingActivity.this).clearDiskCache();
                // The result is not measured again; the label is simply set to "0MB" after
                // clearing.
                return "0MB";
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                dismissProgressDialog();
                mCacheSizeTv.setText(s);
            }
        };
        mTask.execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mTask != null) {
            // A cancelled AsyncTask skips onPostExecute, so no label or dialog is touched after
            // the activity is gone.
            mTask.cancel(true);
            mTask = null;
        }
    }
}

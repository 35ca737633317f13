/*
 * Asks a server whether a newer app version exists and offers to download it. start() runs request
 * on a new thread, which returns the response body or null, then posts handleAnswer to the main
 * thread unless release() was called first. handleAnswer parses the JSON, compares versionCode
 * with the installed one and calls the listener; only a newer version shows the dialog, whose
 * positive button creates and runs a DownLoader. mForce, set while parsing, makes that dialog
 * non-cancelable with an exit button, is passed to DownLoader, and is read again by release.
 * release cuts off the request, closes the dialog and stops an unfinished download.
 */
package com.lanletix.updateversion;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 检查新版本：GET versionUrl，服务器返回
 * {"code":"200","msg":"","data":{"versionCode":2,"url":"http://.../app.apk","isForce":"0","content":"更新说明"}}
 * versionCode大于当前版本时提示更新(isForce为"1"时强制)，确认后由DownLoader下载并安装。
 */
public class CheckVersion {

    public interface OnCheckVersionListener {
        void onUpdate(int newVersion, int oldVersion);

        void onFailure();
    }

    private final Activity mActivity;
    private final OnCheckVersionListener mListener;
    private final String mVersionUrl;
    private final int mNotificationIconRes;
    private final File mApkSaveFile;
    /**
     * Bound to the main looper, so handleAnswer and the dialog run on the UI thread whatever
     * thread posts to it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * mReleased is checked in the posted runnable so that an answer arriving after release is
     * dropped; mConnection is written on the worker thread and read by release.
     */
    private volatile boolean mReleased;
    private volatile HttpURLConnection mConnection;
    private AlertDialog mDialog;
    private DownLoader mDownLoader;
    /**
     * Set in handleAnswer; read by the dialog, by the click that builds the DownLoader, and by
     * release.
     */
    private boolean mForce;

    public CheckVersion(Activity activity, OnCheckVersionListener listener, String versionUrl, int notificationIconRes, File apkSaveFile) {
        mActivity = activity;
        mListener = listener;
        mVersionUrl = versionUrl;
        mNotificationIconRes = notificationIconRes;
        mApkSaveFile = apkSaveFile;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks on the network on this worker thread; null stands for every kind of
                // failure.
                final String body = request();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mReleased) {
                            handleAnswer(body);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 结束请求，关闭对话框，停止正在进行的下载
     */
    public void release() {
        mReleased = true;
        // Read once into a local so the null check and the disconnect act on the same connection.
        HttpURLConnection connection = mConnection;
        if (connection != null) {
            connection.disconnect();
        }
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Only a download that was started and has not finished is stopped.
        if (mDownLoader != null && mDownLoader.getStatus() != AsyncTask.Status.FINISHED) {
            DownLoader.flagStop = true;
            // A forced update leaves the notification that uses DownLoader.ID_NOTIFICATION in
            // place.
            if (!mForce) {
                // 停止后DownLoader不再自己取消通知
                ((NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(DownLoader.ID_NOTIFICATION);
            }
        }
    }

    // 返回响应内容，失败返回null
    private String request() {
        InputStream input = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(mVersionUrl).openConnection();
            mConnection = connection;
            // Connect and read each time out after 10 s, which ends the request with null through
            // the catch.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // A non-200 status is treated like a network failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            input = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (Exception ignored) {
            }
            // Runs on every return path, including the early return on a bad status.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void handleAnswer(String body) {
        int newVersion;
        int oldVersion;
        String apkUrl;
        String content;
        try {
            JSONObject json = new JSONObject(body);
            // optString turns a numeric code into text too, so both "200" and 200 pass.
            if (!"200".equals(json.optString("code"))) {
                throw new IllegalStateException("code " + json.optString("code"));
            }
            JSONObject data = json.getJSONObject("data");
            // Missing versionCode, url or data throws and ends in onFailure; isForce and content
            // use optString, so when absent the update is not forced and the default message is
            // shown.
            newVersion = data.getInt("versionCode");
            apkUrl = data.getString("url");
            mForce = "1".equals(data.optString("isForce"));
            content = data.optString("content");
            oldVersion = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            // body为null时也走这里
            e.printStackTrace();
            mListener.onFailure();
            return;
        }
        // An equal or older server version returns silently with neither callback, e.g. server 2
        // with 2 installed.
        if (newVersion <= oldVersion) {
            return;
        }
        mListener.onUpdate(newVersion, oldVersion);
        showUpdateDialog(apkUrl, content);
    }

    private void showUpdateDialog(final String apkUrl, String content) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle("发现新版本")
                .setMessage(TextUtils.isEmpty(content) ? "是否下载并安装新版本？" : content)
                .setCancelable(!mForce)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new DownLoader per click, kept so that release can check and stop it.
                        mDownLoader = new DownLoader(apkUrl, mApkSaveFile, mActivity, mForce, mNotificationIconRes);
                        mDownLoader.execute();
                    }
                });
        if (mForce) {
            // 强制更新：不更新就退出
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Because the dialog is not cancelable when forced, this button and the update
                    // button are the only ways out of it.
                    mActivity.finish();
                }
            });
        } else {
            builder.setNegativeButton("以后再说", null);
        }
        // Kept so that release can dismiss it.
        mDialog = builder.show();
    }
}

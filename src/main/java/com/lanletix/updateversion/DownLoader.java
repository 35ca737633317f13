/*
 * Downloads a file from a URL into saveFile in the background, then opens it with the
 * package-archive MIME type so the system installer handles it. Progress is shown either in a
 * notification or in a non-cancelable dialog; isForceUpdate picks the same branch in every
 * callback, so the notification objects exist only when it is false. The static flagStop is shared
 * by all instances: the constructor clears it, the read loop checks it, and onPostExecute sets it.
 * Setting it from outside ends the download early and skips the closing actions. doInBackground
 * returns "" on success and DOWNLOAD_WRONG on failure.
 */
package com.lanletix.updateversion;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("SimpleDateFormat")
public class DownLoader extends AsyncTask<String, Integer, String> {
    private static final String UPDATE_FORCE = "1"; //是否强制更新
    private static final String UPDATE_FORCE_NOT = "0"; //是否强制更新

    public static final int ID_NOTIFICATION = 101;//通知id

    /**
     * onPostExecute compares the result against this value to choose between opening the installer
     * and showing an error toast.
     */
    public static final String DOWNLOAD_WRONG = "downloadWrong";
    private String strUrl;
    private File saveFile;
    private int curSize;
    private long length;

    // 停止下载标志
    public static boolean flagStop;

    private NotificationManager nm;// 通知管理器
    private NotificationCompat.Builder builder;

    private ProgressDialog pd;//进度条

    private Context context;

    private boolean isForceUpdate; //是否强制更新
    private int notificationIconResId; //notification icon resource id

    public DownLoader(String strUrl, File saveFile, Context context, boolean isForceUpdate, int notificationIconResId) {
        // Clearing the static flag here means constructing a new downloader also resets any stop
        // request aimed at an earlier one.
        flagStop = false;
        this.strUrl = strUrl;
        this.saveFile = saveFile;
        pd = new ProgressDialog(context);
        this.context = context;
        this.isForceUpdate = isForceUpdate;
        this.notificationIconResId = notificationIconResId;

    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground starts, so nm and builder are ready before
        // any progress is published.
        if (!isForceUpdate) {
            // 使用通知对更新过程进行管理
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE); // 获取通知管理器
            builder = new NotificationCompat.Builder(context).setTicker("正在下载").setSmallIcon(notificationIconResId).setContentTitle("版本更新中").setProgress(100, 0, false); // 创建自定义的Builder，并设置状态栏的一些属性
            // 通知状态栏发送通知
            nm.notify(ID_NOTIFICATION, builder.build());
        } else {
            pd.setTitle("正在更新");
            pd.setCancelable(false);
            pd.setMax(100);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.show();
        }
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (!isForceUpdate) {
            // 通过进度条实时更新内容
            builder.setProgress(100, values[0], false);
            nm.notify(ID_NOTIFICATION, builder.build()); // 通过前面已经配置好的属性发送通知

        } else {
            pd.setProgress(values[0]);
        }
        super.onProgressUpdate(values);
    }

    @SuppressWarnings("resource")
    @Override
    protected String doInBackground(String... params) {
        InputStream input = null;
        RandomAccessFile fos = null;
        HttpURLConnection connection = null;
        String result;
        int readCount = 0;

        // Any earlier copy is removed first so that an old file never stays behind at the target
        // path.
        if (saveFile.exists()) {
            saveFile.delete();
        }

        try {
            URL url;
            try {
                url = new URL(strUrl);
            } catch (Exception e) {
                e.printStackTrace();
                return DOWNLOAD_WRONG;
            }
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            // Any non-200 status, including redirects, ends the download without touching the
            // file.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return DOWNLOAD_WRONG;
            }
            // getContentLength returns -1 when the server sends no length; every use below checks
            // length > 0 or compares it for equality.
            length = connection.getContentLength();
            input = connection.getInputStream();
            fos = new RandomAccessFile(saveFile, "rw");
            if (length > 0) {
                fos.setLength(length); // 设置文件长度和磁盘分配空间；长度未知（-1）时按写入增长
            }
            fos.seek(0); // 设置指针的起始位置
            byte[] buffer = new byte[1024 * 100]; // 用于接收缓冲数据
            int len;
            curSize = 0;

            while (!flagStop) {
                System.out.println("-----------------down-----------------");
                // A read returns at most 100 KB, often less, so curSize counts the bytes actually
                // written.
                if ((len = input.read(buffer)) == -1)
                    break;
                fos.write(buffer, 0, len); // 向文件里写入
                curSize = curSize + len; // 累加每次写入的实际长度
                // Uses long arithmetic so curSize * 100 cannot overflow an int; for example 512000
                // bytes of 1024000 gives 50. With an unknown length the percent stays 0.
                int percent = length > 0 ? (int) (((curSize) * 100L) / length) : 0;

                // Progress is published on the 101st read and then every 100 reads after that,
                // which limits notification rebuilds.
                if (readCount == 100) {
                    System.out.println("-----------------update-----------------");
                    publishProgress(percent);//显示进度条
                    readCount = 0;
                }
                // Ends as soon as the declared length is reached; with an unknown length this
                // never matches, and the loop stops on end of stream instead.
                if (this.curSize == this.length) {
                    break;
                }
                readCount++;
            }
            result = "";
        } catch (Exception e) {
            e.printStackTrace();
            result = DOWNLOAD_WRONG;

        } finally {

            try {
                if (input != null) {
                    input.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure while closing turns an otherwise successful result into
                // DOWNLOAD_WRONG.
                result = DOWNLOAD_WRONG;
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        // 判断当未停止下载的时候直接关闭通知
        if (!flagStop) {
            flagStop = true;
            if (!isForceUpdate) {
                nm.cancel(ID_NOTIFICATION);
            } else {
                pd.cancel();
            }
            // 下载成功时打开安装界面，不成功时提示下载出错
            if (!DOWNLOAD_WRONG.equals(result)) {

                String type = "application/vnd.android.package-archive";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Builds a file: URI from the saved file's path for the installer intent.
                Uri uri = Uri.parse("file://" + saveFile);
                intent.setDataAndType(uri, type);
                context.startActivity(intent);
            } else {
                Toast.makeText(context, "更新出错", Toast.LENGTH_SHORT).show();
            }
        }
        super.onPostExecute(result);
    }
}

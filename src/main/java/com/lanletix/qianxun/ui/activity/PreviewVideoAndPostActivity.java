/*
 * Previews a recorded video with its thumbnail, then uploads the video, then the thumbnail, then
 * posts both returned server paths with the member phone. Each step starts only after the previous
 * one succeeds. The upload callbacks parse the response on a worker thread and report back through
 * mUiHandler with codes 100/101 for the video and 200/201 for the thumbnail. The isUploading flag
 * is mirrored into the post button's enabled state by setupPostBtnEnable, which blocks a second
 * post while a chain is running. The flag is cleared on every failure path.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.model.bean.BaseBean;
import com.lanletix.qianxun.utility.Config;
import com.lanletix.qianxun.utility.JsonParse;
import com.lanletix.qianxun.widget.NavigationBar;
import com.lanletix.qianxun.widget.player.QXVideoView;
import com.socks.okhttp.plus.OkHttpProxy;
import com.socks.okhttp.plus.callback.OkCallback;
import com.socks.okhttp.plus.listener.UploadListener;
import com.socks.okhttp.plus.model.Progress;
import com.socks.okhttp.plus.parser.OkTextParser;

import java.io.File;
import java.io.IOException;

import okhttp3.Response;

public class PreviewVideoAndPostActivity extends BaseActivity {

    @Bind(R.id.navigation_bar_common)
    NavigationBar mNavigationBar;

    @Bind(R.id.video_post_video)
    QXVideoView mVideoView;

    @Bind(R.id.progressbar_number_post_video)
    NumberProgressBar mNumberProgressBar;

    @Bind(R.id.btn_post_video)
    Button mPostBtn;

    @Bind(R.id.tv_post_video_progress)
    TextView mProgressText;

    /**
     * Member ID sent as memberid in the final post, filled from the "phone" extra.
     */
    private String phone;

    private String videoPath;
    private String thumbnailPath;
    /**
     * Created with the no-argument constructor while the activity is built, so it handles messages
     * on that thread. Upload results from worker threads are applied to views and fields here. For
     * success codes 100 and 200, msg.obj carries the server path.
     */
    private Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Video upload failure: the progress dialog has not been shown yet at this stage, so
            // only the button is re-enabled.
            if (msg.what == 101) {
                isUploading = false;
                setupPostBtnEnable();
                showToast("视频上传失败");
            } else if (msg.what == 100) {
                // 封面上传开始
                serverVideoPath = (String) msg.obj;
                showProgressDialog();
                uploadPictrue();
            } else if (msg.what == 200) {
                // 封面上传结束
                serverPicturePath = (String) msg.obj;
                submitToServer();
            } else if (msg.what == 201) {
                // The dialog opened when code 100 arrived is dismissed here, because the thumbnail
                // step failed after it was shown.
                dismissProgressDialog();
                isUploading = false;
                setupPostBtnEnable();
                showToast("视频封面上传失败");
            }

        }
    };
    /**
     * True from the post tap until the chain finishes or fails; setupPostBtnEnable disables the
     * button while it is set.
     */
    private boolean isUploading;

    @OnClick({R.id.btn_post_video})
    @Override
    public void onViewClick(final View view) {
        // Disabling the button first stops a second tap from starting a parallel upload chain.
        isUploading = true;
        setupPostBtnEnable();
        // 1.上传视频
        uploadVideo();
        // 2. 上传封面
        // 3. 提交视频信息到服务器
    }

    /**
     * Server paths returned by the two uploads. Both must be set before submitToServer runs, which
     * the handler ensures by calling it only on code 200.
     */
    private String serverVideoPath;
    private String serverPicturePath;

    /**
     * Final step. A successful BaseBean finishes the activity. A failed bean or a failed request
     * dismisses the dialog and re-enables the button, so the user can retry the whole chain.
     */
    private void submitToServer() {
        OkHttpProxy.post().url(Config.POST_VIDEO)
                .addParams("memberid", phone)
                .addParams("videoUrl", serverVideoPath)
                .addParams("videopictureadd", serverPicturePath)
                .enqueue(new OkCallback<String>(new OkTextParser()) {
                    @Override
                    public void onSuccess(int code, String response) {
                        dismissProgressDialog();
                        BaseBean baseBean = JsonParse.getBaseBean(null, response);
                        if (baseBean.isSuccess()) {
                            showToast(baseBean.getMsg());
                            finish();
                        } else {
                            showErrorToast(baseBean.getMsg());
                            isUploading = false;
                            setupPostBtnEnable();
                        }

                    }

                    @Override
                    public void onFailure(Throwable e) {
                        dismissProgressDialog();
                        isUploading = false;
                        setupPostBtnEnable();
                    }
                });
    }

    private void uploadPictrue() {
        // The thumbnail goes to the same upload URL as the video, under the form field "file",
        // with a write timeout of 20.
        Pair<String, File> pair = new Pair<>("file", new File(thumbnailPath));
        OkHttpProxy.upload()
                .url(Config.UPLOAD_URL)
                .file(pair)
                .setWriteTimeOut(20)
                .start(new UploadListener() {
                    @Override
                    public void onSuccess(final Response response) {
                        // The body is read and parsed on a new thread because string() reads the
                        // response stream, which may block. The result comes back as message code
                        // 200, or 201 if reading throws.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String serverPath = JsonParse.getUploadResult(response.body().string());
                                    Message message = mUiHandler.obtainMessage();
                                    message.what = 200;
                                    message.obj = serverPath;
                                    mUiHandler.sendMessage(message);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    mUiHandler.sendEmptyMessage(201);
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        mUiHandler.sendEmptyMessage(201);
                    }

                    @Override
                    public void onUIProgress(Progress progress) {
                        // Only logs thumbnail progress; the visible bar tracks the video alone.
                        int percent = (int) (progress.getCurrentBytes() * 100 / progress.getTotalBytes());
                        Log.i("TAG", "封面上传 " + percent);
                    }
                });
    }

    private void uploadVideo() {
        Pair<String, File> pair = new Pair<>("file", new File(videoPath));
        OkHttpProxy.upload()
                .url(Config.UPLOAD_URL)
                .file(pair)
                .setWriteTimeOut(20)
                .start(new UploadListener() {
                    @Override
                    public void onSuccess(final Response response) {
                        // The bar is pinned at 100 and the text switched to a syncing message
                        // while the response is parsed and the thumbnail step begins.
                        mProgressText.setText("上传完成正在同步到服务器");
                        mNumberProgressBar.setProgress(100);
                        // Same pattern as the thumbnail upload. Success posts code 100, which
                        // starts the thumbnail upload, and an IOException posts 101.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    String serverPath = JsonParse.getUploadResult(response.body().string());
                                    Message message = mUiHandler.obtainMessage();
                                    message.what = 100;
                                    message.obj = serverPath;
                                    mUiHandler.sendMessage(message);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    mUiHandler.sendEmptyMessage(101);
                                }
                            }
                        }).start();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        mUiHandler.sendEmptyMessage(101);
                    }

                    @Override
                    public void onUIProgress(Progress progress) {
                        long total = progress.getTotalBytes();
                        long current = progress.getCurrentBytes();
                        // Multiplying before dividing keeps precision in integer math. For
                        // example, 512000 of 1024000 bytes gives 51200000 / 1024000 = 50, whereas
                        // dividing first would give 0 until the upload completes.
                        int percent = (int) (current * 100 / total);
                        Log.i("TAG", percent + "");
                        mProgressText.setText("上传中.." + percent + "%");
                        mNumberProgressBar.setProgress(percent);
                    }
                });
    }

    /**
     * The button is enabled exactly when no upload chain is in progress.
     */
    private void setupPostBtnEnable() {
        if (isUploading) {
            mPostBtn.setEnabled(false);
        } else {
            mPostBtn.setEnabled(true);
        }
    }

    /**
     * The extra keys "video", "thumbnails" and "phone" must match the ones read in onCreate.
     */
    public static void openActivity(Activity activity, String videoPath, String thumbnailPath, String phone) {
        Intent intent = new Intent(activity, PreviewVideoAndPostActivity.class);
        intent.putExtra("video", videoPath);
        intent.putExtra("thumbnails", thumbnailPath);
        intent.putExtra("phone", phone);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preivew_video_post);
        // Binding must happen before initViews, which dereferences the bound views. The extras
        // must be read before initVideo, which uses both paths.
        ButterKnife.bind(this);
        initViews();
        videoPath = getIntent().getStringExtra("video");
        thumbnailPath = getIntent().getStringExtra("thumbnails");
        phone = getIntent().getStringExtra("phone");
        initVideo();
    }

    private void initViews() {
        // A max of 100 matches the percent values set during the video upload.
        mNumberProgressBar.setMax(100);

        mNavigationBar.setNavCenterBtn("预览");
        mNavigationBar.setBackButtonEnable(true);
        mNavigationBar.setNavLeftBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
    }

    private void handleBack() {

    }

    private void initVideo() {
        mVideoView.setVideoPath(videoPath);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The thumbnail is decoded off the UI thread. It is then handed to the video view
                // through runOnUiThread, because views may only be changed on the UI thread.
                final Bitmap bitmap = BitmapFactory.decodeFile(new File(thumbnailPath).getAbsolutePath());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mVideoView.setPreviewPicture(bitmap);
                    }
                });
            }
        }).start();
    }
}

/*
 * Plays one chat video full screen. openActivity passes the video path and an optional preview
 * image path as extras. onCreate reads them back, shows the preview only when a non-empty image
 * path was given, and then sets the video path on the player view.
 */
package com.lanletix.qianxun.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lanletix.qianxun.R;
import com.lanletix.qianxun.base.BaseActivity;
import com.lanletix.qianxun.widget.player.QXVideoView;

public class ChatVideoPlayActivity extends BaseActivity {

    private QXVideoView mVideoView;
    private String path;
    private String imagePath;

    public static void openActivity(Activity activity, String path,String imagePath) {
        Intent intent = new Intent(activity, ChatVideoPlayActivity.class);
        intent.putExtra("path", path);
        intent.putExtra("imagePath", imagePath);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title must be removed before setContentView; Android rejects window features
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_chat_video_play);
        mVideoView = (QXVideoView) findViewById(R.id.video_show_chat_play);
        path = getIntent().getStringExtra("path");
        imagePath = getIntent().getStringExtra("imagePath");
        // The preview is optional; the video path is set whether or not a preview was given.
        if (!TextUtils.isEmpty(imagePath)) mVideoView.setPreviewPicture(imagePath);
        mVideoView.setVideoPath(path);
    }

    @Override
    public void onViewClick(View v) {

    }
}

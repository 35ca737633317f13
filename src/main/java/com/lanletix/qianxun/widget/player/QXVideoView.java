/*
 * Shows a video with a preview image, a play icon, a loading spinner, time labels and a seek bar,
 * all inflated from a layout around a TextureVideoView. Taps on the video move between three
 * states: playing goes to paused, paused goes back to playing, and anything else goes to
 * createStart, which loads mVideoPath and starts once the player is prepared. While playing, a
 * Timer fires every 100 ms and posts to the UI thread to refresh the time labels and the seek bar;
 * pausing and release cancel it. Callers set the video path before the first tap and call release
 * when done.
 */
package com.lanletix.qianxun.widget.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lanletix.qianxun.R;
import com.lanletix.qianxun.widget.TextureVideoView;

import java.util.Timer;
import java.util.TimerTask;

public class QXVideoView extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Non-null only while playback is being tracked; startTime creates it and stopTime cancels it
     * and clears it.
     */
    private Timer mPositionTimer;
    //videoView
    private TextureVideoView mTextureVideoView;
    //预览图
    private ImageView mPreviewImage;
    //开始、暂停/播放按钮
    private ImageView mStartImg;
    //当前进度
    private TextView mCurrentTimeTv;
    //总时间
    private TextView mTotalTimeTv;
    //bottom controller view
    private LinearLayout mBottomControllerView;
    //底部loading
    private ProgressBar mLoadingProgressbar;
    //底部中间的progressbar
    private ProgressBar mBottomProgressbar;
    //中间的progressbar
    private SeekBar mPlaySeekBar;
    //视频路径
    private String mVideoPath;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP, so a tap only acts when the press also began on
     * the video view.
     */
    boolean isTouch = false;

    public QXVideoView(Context context) {
        super(context);
        initialize();
    }

    public QXVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public QXVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public QXVideoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
    }

    /**
     * initialize
     */
    private void initialize() {
        // With attachToRoot true, the layout's children are added directly to this view, which
        // onFinishInflate then looks up by id.
        LayoutInflater.from(getContext()).inflate(R.layout.video_control_view_two, this, true);
        setBackgroundColor(Color.BLACK);


    }

    /**
     * The first tick runs at once and later ticks every 100 ms. The TimerTask runs on the Timer's
     * own thread, so post() hands each update to the UI thread, where views may be touched.
     */
    private void startTime() {
        mPositionTimer = new Timer();
        mPositionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateTimeAndProgress();
                    }
                });
            }
        }, 0, 100);
    }

    /**
     * 更新时间和进度
     */
    private void updateTimeAndProgress() {
        // Both values come from the player in milliseconds; getDuration can be 0 before it knows
        // the length, which updatePlayProgressbar allows for.
        int position = mTextureVideoView.getCurrentPosition();
        int duration = mTextureVideoView.getDuration();
        mCurrentTimeTv.setText(Utils.stringForTime(position));
        mTotalTimeTv.setText(Utils.stringForTime(duration));
        updatePlayProgressbar(duration, position);
    }

    /**
     * 更新播放进度
     */
    private void updatePlayProgressbar(int duration, int position) {
        // Turns the position into a 0–100 percentage to match the seek bar's range; for example
        // 30000 of 120000 gives 25. A zero duration divides by 1 instead of throwing.
        int progress = (position * 100) / (duration == 0 ? 1 : duration);
        Log.i("TAG", "updatePlayProgressbar duration=" + duration + " position=" + position);
        mPlaySeekBar.setProgress(progress);
    }

    /**
     * A cancelled Timer cannot be scheduled again, so the field is cleared and startTime builds a
     * new one.
     */
    private void stopTime() {
        if (mPositionTimer != null) {
            mPositionTimer.cancel();
            mPositionTimer = null;
        }
    }

    public void release() {
        // The timer is stopped first so that no tick queued afterwards reads position from a
        // player that has been stopped.
        stopTime();
        mTextureVideoView.stopPlayback();


    }


    /**
     * 初始化View
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every field below stays null until this runs, so the public methods depend on inflation
        // having finished.
        mPreviewImage = (ImageView) findViewById(R.id.img_preview_video);
        mTextureVideoView = (TextureVideoView) findViewById(R.id.textureview);
        mBottomControllerView = (LinearLayout) findViewById(R.id.bottom_control);
        mBottomProgressbar = (ProgressBar) findViewById(R.id.bottom_progressbar);
        mCurrentTimeTv = (TextView) findViewById(R.id.current);
        mTotalTimeTv = (TextView) findViewById(R.id.total);
        mLoadingProgressbar = (ProgressBar) findViewById(R.id.loading);
        mPlaySeekBar = (SeekBar) findViewById(R.id.progress);
        mStartImg = (ImageView) findViewById(R.id.start);


        mPlaySeekBar.setOnSeekBarChangeListener(this);
        mTextureVideoView.setOnClickListener(this);
        // 触碰屏幕监听
        mTextureVideoView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every event consumes the touch stream, which is what lets
                // this listener receive the ACTION_UP that follows ACTION_DOWN; it also means the
                // view's own click handling never runs.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isTouch = true;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isTouch) {
                        // The order of checks matters: isPlaying is tested before isPause, and
                        // only when neither holds does a fresh load begin.
                        if (mTextureVideoView.isPlaying()) {
                            pausePlay();
                        } else if (mTextureVideoView.isPause()) {
                            resumeStart();
                        } else {
                            createStart();
                        }
                    }
                    isTouch = false;
                }
                return true;
            }
        });
    }


    /**
     * 暂停播放
     */
    public void pausePlay() {
        // Guarded by isPlaying, so repeated calls while paused change nothing and do not hide or
        // show the icon again.
        if (mTextureVideoView.isPlaying()) {
            mStartImg.setVisibility(View.VISIBLE);
            mTextureVideoView.pause();
            stopTime();
        }
    }

    /**
     * 恢复播放
     */
    public void resumeStart() {
        // Restarts the timer that pausePlay cancelled, so the labels and seek bar move again.
        if (mTextureVideoView.isPause()) {
            mTextureVideoView.start();

            mStartImg.setVisibility(View.INVISIBLE);
            startTime();
        }
    }


    /**
     * 开始播放
     */
    private void createStart() {
        mStartImg.setVisibility(View.INVISIBLE);
        mLoadingProgressbar.setVisibility(View.VISIBLE);

        // The path must be set through setVideoPath before this; the listeners below are attached
        // afterwards on the same view.
        mTextureVideoView.setVideoPath(mVideoPath);

        mTextureVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback and the progress timer begin only after preparation, and the spinner
                // shown above is hidden here.
                mTextureVideoView.start();
                mLoadingProgressbar.setVisibility(View.INVISIBLE);
                startTime();
            }
        });
        mTextureVideoView.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
            }

        });
        mTextureVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When the end is reached, playback seeks back to the start and plays again, so
                // the video loops.
                mTextureVideoView.seekTo(0);
                mTextureVideoView.start();

            }
        });
        mTextureVideoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // Hides the spinner that onProgressChanged shows when the user drags the seek bar.
                mLoadingProgressbar.setVisibility(View.INVISIBLE);
            }
        });
        mPreviewImage.setVisibility(View.GONE);
    }


    public void setVideoPath(String path) {
        mVideoPath = path;
    }


    public void setPreviewPicture(String path) {
            // Loads the image from the path or URL through Glide into the preview view.
            Glide.with(getContext()).load(path).into(mPreviewImage);
    }

    public void setPreviewPicture(Bitmap bitmap) {
        mPreviewImage.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        if (fromUser) {
            // Only user drags seek, not the timer's setProgress calls. The percentage is mapped
            // back to milliseconds: with a 200000 ms duration, progress 40 seeks to 80000.
            int position = mTextureVideoView.getDuration() * progress / 100;
            mTextureVideoView.seekTo(position);
            mLoadingProgressbar.setVisibility(View.VISIBLE);
            mStartImg.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

}

/*
 * Plays one video path through a MediaPlayer onto this TextureView's surface. setVideoPath stores
 * the path, and openVideo builds a fresh player only once both the path and the surface exist; if
 * the surface comes later, onSurfaceTextureAvailable opens it. The player's callbacks set
 * mPrepared, pass events to whichever listener fields are set at that moment, and refit the frame
 * when the video size is known. start, pause, seekTo and the getters check mPrepared, so calls
 * made before preparation are either queued (start) or ignored. releasePlayer resets the player
 * and every flag, and it runs on reopening, on a player error, in stopPlayback and when the
 * surface is destroyed.
 */
package com.lanletix.qianxun.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.widget.Toast;

/**
 * A VideoView-like player drawn on a TextureView. setVideoPath prepares asynchronously (once the
 * surface exists); start() before the end of preparation starts as soon as it is prepared. The
 * listeners are read when the player calls back, so they may be set after setVideoPath. The
 * video keeps its aspect ratio, centred in the view.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "TextureVideoView";

    /**
     * Null before the first open and after every release; mPrepared is cleared together with it,
     * so code guarded by mPrepared can use it.
     */
    private MediaPlayer mPlayer;
    private Surface mSurface;
    private String mPath;
    /**
     * Set only in onPrepared and cleared only in releasePlayer.
     */
    private boolean mPrepared;
    private boolean mPaused;
    /**
     * Records a start() that came before preparation; onPrepared acts on it and pause() cancels
     * it.
     */
    private boolean mStartWhenPrepared;

    private MediaPlayer.OnPreparedListener mPreparedListener;
    private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener;
    private MediaPlayer.OnCompletionListener mCompletionListener;
    private MediaPlayer.OnSeekCompleteListener mSeekCompleteListener;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setVideoPath(String path) {
        mPath = path;
        openVideo();
    }

    private void openVideo() {
        // With the path but no surface yet, nothing happens here and the call at the surface
        // callback opens it instead.
        if (mPath == null || mSurface == null) {
            return;
        }
        // Drops any earlier player so the new path replaces it, and resets all three flags to
        // false.
        releasePlayer();
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Set before the listener runs, so that listener can already call start, seekTo or
                // getDuration and get real results.
                mPrepared = true;
                if (mPreparedListener != null) {
                    mPreparedListener.onPrepared(mp);
                }
                // start() now takes its prepared branch, so it plays and clears this flag.
                if (mStartWhenPrepared) {
                    start();
                }
            }
        });
        mPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                fitVideo(width, height);
            }
        });
        mPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (mBufferingUpdateListener != null) {
                    mBufferingUpdateListener.onBufferingUpdate(mp, percent);
                }
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mCompletionListener != null) {
                    mCompletionListener.onCompletion(mp);
                }
            }
        });
        mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (mSeekCompleteListener != null) {
                    mSeekCompleteListener.onSeekComplete(mp);
                }
            }
        });
        // Handled here, so a broken video does not go on to onCompletion (which would loop).
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.w(TAG, "play error " + what + "/" + extra + ": " + mPath);
                // After release, mPrepared is false and later controls do nothing; returning true
                // marks the error as handled by this listener.
                releasePlayer();
                Toast.makeText(getContext(), "视频播放失败", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        try {
            // Any exception from these three calls ends in the catch, which releases the player
            // but keeps mPath.
            mPlayer.setDataSource(mPath);
            mPlayer.setSurface(mSurface);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot open " + mPath, e);
            releasePlayer();
        }
    }

    /**
     * Scales the stretched frame back to the video's aspect ratio, centred.
     */
    private void fitVideo(int videoWidth, int videoHeight) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (videoWidth == 0 || videoHeight == 0 || viewWidth == 0 || viewHeight == 0) {
            return;
        }
        // Fits the whole video inside the view. Example: view 1080x1920, video 1920x1080 gives
        // scale min(0.5625, 1.778) = 0.5625.
        float scale = Math.min((float) viewWidth / videoWidth, (float) viewHeight / videoHeight);
        Matrix matrix = new Matrix();
        // The TextureView already stretches the frame to the view, so these factors are relative
        // to the view. In the example x = 1920*0.5625/1080 = 1.0 and y = 1080*0.5625/1920 ≈ 0.316,
        // a 1080x608 picture centred vertically.
        matrix.setScale(videoWidth * scale / viewWidth, videoHeight * scale / viewHeight, viewWidth / 2f, viewHeight / 2f);
        setTransform(matrix);
    }

    public void start() {
        if (mPrepared) {
            mPlayer.start();
            mPaused = false;
            mStartWhenPrepared = false;
        } else {
            mStartWhenPrepared = true;
        }
    }

    public void pause() {
        // Before preparation isPlaying is false, so pause only cancels a pending start.
        if (isPlaying()) {
            mPlayer.pause();
            mPaused = true;
        }
        mStartWhenPrepared = false;
    }

    public void seekTo(int msec) {
        if (mPrepared) {
            // A seek before preparation is dropped, not remembered.
            mPlayer.seekTo(msec);
        }
    }

    public void stopPlayback() {
        releasePlayer();
    }

    public boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    /**
     * True between pause() and the next start().
     */
    public boolean isPause() {
        return mPaused;
    }

    /**
     * In ms; 0 until prepared (and for streams of unknown length).
     */
    public int getDuration() {
        // MediaPlayer may report a negative duration when it has none; it is clamped to 0.
        return mPrepared ? Math.max(mPlayer.getDuration(), 0) : 0;
    }

    public int getCurrentPosition() {
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        mBufferingUpdateListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mCompletionListener = listener;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        mSeekCompleteListener = listener;
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
        mPaused = false;
        mStartWhenPrepared = false;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Kept so that openVideo can hand it to each new player.
        mSurface = new Surface(surface);
        // A path set before the surface existed is opened now.
        if (mPlayer == null) {
            openVideo();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        if (mPlayer != null) {
            // Refits after the view is resized; fitVideo returns early while either video size is
            // still 0.
            fitVideo(mPlayer.getVideoWidth(), mPlayer.getVideoHeight());
        }
    }

    /**
     * The player goes with the surface; a new setVideoPath starts over.
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        releasePlayer();
        // Clearing the path means a surface that reappears does not reopen the old video.
        mPath = null;
        mSurface.release();
        mSurface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}

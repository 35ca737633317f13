/*
 * Turns a press-and-hold into one voice recording. ACTION_DOWN starts a MediaRecorder writing
 * AMR-NB into the cache, ACTION_MOVE switches between recording and want-cancel by finger
 * position, and ACTION_UP or ACTION_CANCEL ends it through finishRecording. mRecorder, mFile and
 * mStartTime are shared by startRecording and finishRecording, and a non-null mRecorder means a
 * recording is running. mState drives the label and pressed look through changeState, and on
 * release it decides whether the file is handed on or deleted.
 */
package com.lanletix.qianxun.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import com.lanletix.qianxun.utility.Dimension;

import java.io.File;

/**
 * Hold to record a voice message (AMR) into a cache file, release to send it to the listener.
 * Sliding the finger well off the button and releasing there cancels; a recording shorter than
 * one second is dropped. Either way the file is deleted and nothing is sent.
 */
public class AudioRecorderButton extends Button {

    public interface AudioFinishRecorderListener {
        /**
         * seconds is the time from start to release; the file at filePath is not deleted after
         * this call, so from here on the listener owns it.
         */
        void onRecordingFinish(float seconds, String filePath);
    }

    private static final int STATE_NORMAL = 0;
    private static final int STATE_RECORDING = 1;
    private static final int STATE_WANT_CANCEL = 2;
    /**
     * A recording below this, e.g. 0.8 s, is discarded on release even when the finger is still on
     * the button.
     */
    private static final float MIN_SECONDS = 1f;

    private int mState = STATE_NORMAL;
    private MediaRecorder mRecorder;
    private File mFile;
    private long mStartTime;
    /**
     * 50dp in px, e.g. 150px at density 3.
     */
    private final int mCancelDistance;
    private AudioFinishRecorderListener mListener;

    public AudioRecorderButton(Context context) {
        this(context, null);
    }

    public AudioRecorderButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCancelDistance = Dimension.dp2px(context, 50);
        changeState(STATE_NORMAL);
    }

    public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking the gesture midway, which would deliver
                // ACTION_CANCEL and drop the recording.
                getParent().requestDisallowInterceptTouchEvent(true);
                // When startRecording fails the state stays NORMAL, so later moves are ignored and
                // release only resets the label.
                if (startRecording()) {
                    changeState(STATE_RECORDING);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mState != STATE_NORMAL) {
                    float x = event.getX();
                    float y = event.getY();
                    // Sideways the finger must leave the button's own width; vertically it may go
                    // mCancelDistance past either edge. With height 144px and distance 150px, y of
                    // -151 or 295 counts as away, while y of 200 still records.
                    boolean away = x < 0 || x > getWidth() || y < -mCancelDistance || y > getHeight() + mCancelDistance;
                    changeState(away ? STATE_WANT_CANCEL : STATE_RECORDING);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only STATE_RECORDING sends; releasing in STATE_WANT_CANCEL discards the file.
                finishRecording(mState == STATE_RECORDING);
                break;
            case MotionEvent.ACTION_CANCEL:
                finishRecording(false);
                break;
        }
        // Every event is consumed, so the button gets the whole gesture through to UP.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends a running recording without sending, so the microphone is released and the file
        // deleted when the view leaves the window.
        finishRecording(false);
        super.onDetachedFromWindow();
    }

    private void changeState(int state) {
        mState = state;
        setPressed(state != STATE_NORMAL);
        if (state == STATE_RECORDING) {
            setText("松开 结束");
        } else if (state == STATE_WANT_CANCEL) {
            setText("松开手指，取消发送");
        } else {
            setText("按住 说话");
        }
    }

    private boolean startRecording() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // Asks once; the next press records.
            if (getContext() instanceof Activity) {
                // Request code 0; the result of the request is not handled here.
                ActivityCompat.requestPermissions((Activity) getContext(), new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            }
            return false;
        }
        File dir = new File(getContext().getCacheDir(), "audio");
        dir.mkdirs();
        // Named by the current time in ms, so files from separate presses differ.
        mFile = new File(dir, System.currentTimeMillis() + ".amr");
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mRecorder.setOutputFile(mFile.getAbsolutePath());
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            // No microphone, or it is in use.
            Log.w("AudioRecorderButton", "cannot record", e);
            mRecorder.release();
            mRecorder = null;
            mFile.delete();
            Toast.makeText(getContext(), "无法录音", Toast.LENGTH_SHORT).show();
            return false;
        }
        // elapsedRealtime is monotonic, so changing the wall clock during a recording does not
        // change its length.
        mStartTime = SystemClock.elapsedRealtime();
        return true;
    }

    private void finishRecording(boolean send) {
        // Nothing is recording (permission missing, start failed or already finished), so only the
        // label is reset.
        if (mRecorder == null) {
            changeState(STATE_NORMAL);
            return;
        }
        // E.g. 2350 ms gives 2.35 seconds.
        float seconds = (SystemClock.elapsedRealtime() - mStartTime) / 1000f;
        boolean stopped = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet.
            stopped = false;
        }
        // Released even when stop() threw, so each recorder is freed.
        mRecorder.release();
        mRecorder = null;
        changeState(STATE_NORMAL);

        // A failed stop counts as too short, whatever time was measured.
        if (send && (!stopped || seconds < MIN_SECONDS)) {
            Toast.makeText(getContext(), "录音时间过短", Toast.LENGTH_SHORT).show();
            send = false;
        }
        if (send && mListener != null) {
            mListener.onRecordingFinish(seconds, mFile.getAbsolutePath());
        } else {
            mFile.delete();
        }
    }
}

package com.lanletix.qianxun.chat.audio;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays one voice message at a time through a single shared MediaPlayer; a new playSound stops
 * the clip before it.
 */
public class MediaController {

    private static final String TAG = "MediaController";
    private static MediaPlayer sPlayer;

    /**
     * path is a local file or an http URL. onComplete is called when the clip ends or fails (the
     * player calls it after an error too), so callers can reset their playing state.
     */
    public static void playSound(String path, MediaPlayer.OnCompletionListener onComplete) {
        if (sPlayer == null) {
            sPlayer = new MediaPlayer();
        } else {
            sPlayer.reset();
        }
        sPlayer.setOnCompletionListener(onComplete);
        try {
            sPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            sPlayer.setDataSource(path);
            sPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            // Async, since a URL must be fetched before it can play.
            sPlayer.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot play " + path, e);
            sPlayer.reset();
            if (onComplete != null) {
                onComplete.onCompletion(sPlayer);
            }
        }
    }

    public static void pause() {
        if (sPlayer == null) {
            return;
        }
        try {
            if (sPlayer.isPlaying()) {
                sPlayer.pause();
                return;
            }
        } catch (IllegalStateException e) {
            // The player is in its error state; the reset below clears it.
        }
        // Not playing (still preparing, or finished): drop the clip so it cannot start later.
        sPlayer.reset();
    }

    public static void release() {
        if (sPlayer != null) {
            sPlayer.release();
            sPlayer = null;
        }
    }
}

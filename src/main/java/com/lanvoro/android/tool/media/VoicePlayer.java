/*
 * Keeps one MediaPlayer at a time behind a lazily created singleton. play, and prepare which
 * forwards to it, discards any current player, builds a new one with the caller's listeners and
 * prepares it asynchronously. The prepared flag, set only in the wrapping onPrepared callback,
 * gates start and pause. stop clears both fields and releases the player, so anything after it
 * needs a new play.
 */
package com.lanvoro.android.tool.media;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * The app's one voice-clip player (android.media.MediaPlayer). One clip at a time: playing a new
 * clip stops the one before, without calling that clip's listeners.
 */
public class VoicePlayer {

    private static VoicePlayer instance;

    private MediaPlayer mediaPlayer;
    /**
     * True only between the current player's onPrepared and the next stop; a replaced player never
     * sets it.
     */
    private boolean prepared;

    public static synchronized VoicePlayer getInstance() {
        if (instance == null) {
            instance = new VoicePlayer();
        }
        return instance;
    }

    /**
     * Stops the current clip and prepares url (a file path or an http URL) in the background.
     * When it is ready, onPrepared is called; the clip starts with start(). When the source cannot
     * be opened, onError is called, and onCompletion after it unless onError returns true, as the
     * player itself does for errors while playing.
     */
    public void play(String url, MediaPlayer.OnCompletionListener onCompletion,
                     MediaPlayer.OnErrorListener onError, final MediaPlayer.OnPreparedListener onPrepared) {
        // Must come first: it releases the previous player and resets prepared before the new one
        // takes its place.
        stop();
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(onCompletion);
        player.setOnErrorListener(onError);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Ignores callbacks from any player that is no longer current, so only the current
                // one can set prepared or reach the caller's listener.
                if (mp == mediaPlayer) {
                    prepared = true;
                    if (onPrepared != null) {
                        onPrepared.onPrepared(mp);
                    }
                }
            }
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // Reports the failure as MEDIA_ERROR_UNKNOWN with extra 0, passing the unprepared
            // player; a null onError counts as not handled.
            boolean handled = onError != null && onError.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            if (!handled && onCompletion != null) {
                onCompletion.onCompletion(player);
            }
            // A listener may already have called play or stop; only the player that failed is torn
            // down, never a newer one.
            if (mediaPlayer == player) {
                stop();
            }
        }
    }

    /**
     * The same as play.
     */
    public void prepare(String url, MediaPlayer.OnCompletionListener onCompletion,
                        MediaPlayer.OnErrorListener onError, MediaPlayer.OnPreparedListener onPrepared) {
        play(url, onCompletion, onError, onPrepared);
    }

    /**
     * Starts (or resumes) the prepared clip; does nothing before it is prepared.
     */
    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }
    }

    public void pause() {
        // isPlaying is asked only once prepared, and a clip that is not playing is left alone.
        if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Stops the clip and frees the player; the next clip needs play again.
     */
    public void stop() {
        if (mediaPlayer != null) {
            MediaPlayer player = mediaPlayer;
            // Fields are cleared before stop and release, so calls made meanwhile see no current
            // player.
            mediaPlayer = null;
            prepared = false;
            // stop is called only while the clip is playing; release always follows.
            if (player.isPlaying()) {
                player.stop();
            }
            player.release();
        }
    }

    public void release() {
        stop();
    }
}

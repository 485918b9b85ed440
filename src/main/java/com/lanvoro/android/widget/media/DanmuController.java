/*
 * Adapts player events to an IDanmakuView. Its single ControllerCallback is shared with
 * AndroidMediaController through IjkVideoView, and each event becomes one call on the view, made
 * at the video's position. The player must be set before positions mean anything; without one,
 * starts and seeks use position 0.
 */
package com.lanvoro.android.widget.media;

import master.flame.danmaku.controller.IDanmakuView;

/**
 * Keeps the danmaku view in step with the video: its ControllerCallback (getControllerCallback())
 * is told of the player's events and starts the danmaku at the video's position, pauses, seeks or
 * stops them.
 */
public class DanmuController {

    public interface ControllerCallback {
        void onDanmakuReady();

        void onPlayStarted();

        void onPlayPaused();

        void onPlayStopped();

        void onSeek(long position);
    }

    private final IDanmakuView danmakuView;
    /**
     * Null until IjkVideoView.setDanmuController runs. While it is null, videoPosition returns 0
     * and onDanmakuReady starts the danmaku as if the video were playing.
     */
    private AndroidMediaController.MediaPlayerControl player;

    public DanmuController(IDanmakuView danmakuView) {
        this.danmakuView = danmakuView;
    }

    /**
     * The video whose position the danmaku follow (set by IjkVideoView.setDanmuController).
     */
    void setMediaPlayer(AndroidMediaController.MediaPlayerControl player) {
        this.player = player;
    }

    public ControllerCallback getControllerCallback() {
        return callback;
    }

    private long videoPosition() {
        return player != null ? player.getCurrentPosition() : 0;
    }

    /**
     * Created once, so getControllerCallback always returns the same object and callbacks handed
     * out earlier stay current.
     */
    private final ControllerCallback callback = new ControllerCallback() {
        @Override
        public void onDanmakuReady() {
            // Danmaku that are ready while the video is paused wait at its position.
            if (player == null || player.isPlaying()) {
                danmakuView.start(videoPosition());
            } else {
                danmakuView.seekTo(videoPosition());
            }
        }

        @Override
        public void onPlayStarted() {
            danmakuView.start(videoPosition());
        }

        @Override
        public void onPlayPaused() {
            danmakuView.pause();
        }

        @Override
        public void onPlayStopped() {
            danmakuView.release();
        }

        @Override
        public void onSeek(long position) {
            // The position comes from the caller, not the player, so the danmaku can move to a
            // seek target before the player reports that position.
            danmakuView.seekTo(position);
        }
    };
}

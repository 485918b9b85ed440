package com.lanvoro.android.ui.contract;

import android.widget.TextView;

import com.lanvoro.android.ui.mvp.Lifecycle;
import com.lanvoro.android.ui.mvp.BaseView;
import com.lanvoro.android.widget.media.AndroidMediaController;
import com.lanvoro.android.widget.media.DanmuController;
import com.lanvoro.android.widget.media.IjkVideoView;

import master.flame.danmaku.controller.IDanmakuView;

/**
 * The view receives playback callbacks and is handed the widgets. The presenter exposes the player
 * controls.
 */
public interface VideoPlayerContract {

    /**
     * Declares onPause, onStart, onResume and onStop itself, in addition to whatever Lifecycle
     * brings in.
     */
    interface VideoPlayerView extends Lifecycle {

        void onPause();

        void onStart();

        void onResume();

        void onPrepared();

        void onStop();

        void onComplete();

        void onBuffer();

        void onFullscreen();

        void onExitFullscreen();

        void onDanmakuToggle();

        void onReplay();

        void onSeek(int progress);

        void onRelease();

        /**
         * Time and level are Strings, while color is an int.
         */
        void showDanmakuItem(String time, String level, String text, int color);

        /**
         * Binds the video view and a TextView in a single call.
         */
        void bindVideoView(IjkVideoView videoView, TextView textView);

        void attachController(AndroidMediaController controller);

        void showUrl(String url);

        void showError(String codeName, String message);

        void showTitle(String title);

        void onPlayerEvent(DanmuController.ControllerCallback onPlayerEvent);

        void showVideoInfo(String createTime, String accumulateTime, String currentTime, String level, String status);

        void showSubtitle(String authorName, String circleName);

        /**
         * Takes the imported IDanmakuView type from the danmaku package as it stands.
         */
        void addDanmaku(IDanmakuView danmakus);

    }

    interface VideoPlayerPresenter extends BaseView<VideoPlayerView> {

        /**
         * The time is passed as a String ahead of the flag.
         */
        void setFullscreen(String time, boolean isFullscreen);

        void loadVideo();

        void setTitle(String title);

        void setSeekTime(String videoUrl);

        void pause();

        void play();

        void seekTo(int position);

        void setDuration(String title, int duration);

        /**
         * Progress comes before duration. Both are ints, so a swap still compiles.
         */
        void setProgress2(String title, int progress2, int duration);

        void setSource(String title, String videoUrl);

        void setVolume(int volume);

        void setSpeed(int speed);

        void setRotation(int rotation);

        void setPosition(int position);

        /**
         * Level comes first, then the visibility flag.
         */
        void setDanmakuVisible(int level, boolean visible);

        void setQuality(int level, String quality);

    }

}

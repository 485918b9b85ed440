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
     * Declares its own play, pause, resume and stop calls, in addition to the start and stop that
     * Lifecycle brings in.
     */
    interface VideoPlayerView extends Lifecycle {

        void showLoading();

        void stopPlay();

        void loadVideo();

        void onBufferingEnd();

        void resumePlay();

        void onMediaPrepared();

        void onBufferingStart();

        void resolveSourceUrl();

        void replay();

        void pausePlay();

        void toggleDanmaku();

        void setPlayMode(int playMode);

        void loadDanmakus();

        /**
         * The ids and the current flag are Strings, while the kind is an int.
         */
        void toggleFavorite(String modId, String topicId, String favoriteFlag, int kind);

        /**
         * Binds the video view and a TextView in a single call.
         */
        void bindVideoView(IjkVideoView videoView, TextView textView);

        void attachController(AndroidMediaController controller);

        void likeCurrentDanmu(String danmuId);

        void refreshLikeUi(String likeFlag, String likeCount);

        void showFavoriteState(String favoriteFlag);

        void setDanmuController(DanmuController.ControllerCallback callback);

        void toggleVideoLike(String modId, String topicId, String likeFlag, String toUid, String imageUrl);

        void sendDanmu(String text, String segIndex);

        /**
         * Takes the imported IDanmakuView type from the danmaku package as it stands.
         */
        void bindDanmakuView(IDanmakuView danmakus);

    }

    interface VideoPlayerPresenter extends BaseView<VideoPlayerView> {

        /**
         * The state is passed as a String ahead of the toast flag.
         */
        void setFavoriteState(String favoriteState, boolean showToast);

        void showBufferingAnim();

        void setDanmuId(String danmuId);

        void setSeekText(String seekText);

        void close();

        void hideBufferingAnim();

        void setSeekIcon(int iconRes);

        void setDanmuText(String text, int color);

        /**
         * The icon comes before the text colour. Both are ints, so a swap still compiles.
         */
        void setDanmuLikeInfo(String likeCount, int iconRes, int textColor);

        void setVideoLikeState(String likeState, String likeCount);

        void setControlPanelVisibility(int visibility);

        void setLikeIcon(int iconRes);

        void setOrientation(int orientation);

        void setDanmuToggleIcon(int iconRes);

        /**
         * Visibility comes first, then the high-like flag.
         */
        void setDanmakuVisible(int visibility, boolean isHighLike);

        void setLikeCount(int color, String text);

    }

}

/*
 * Hosts video playback with a danmaku overlay. It reads media data and like, dislike and favorite
 * state from the launching intent and hands them to a new VideoPresenter. It then acts as the view
 * that the presenter drives through setters such as setLikeIcon, setSeekText and
 * showBufferingAnim. Taps in onClick and IjkVideoView player events in the listener fields are
 * passed to the presenter field, which must be set through setPresenter before initTitleWidget
 * dereferences it. Orientation changes swap the video between its layout size and full screen,
 * tracked in screenMode and savedLayoutParams, while lifecycle hooks pair analytics, EventBus
 * registration, native profiling and playback pause, resume and stop.
 */
package com.lanvoro.android.ui.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvoro.android.R;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.base.BaseActivity;
import com.lanvoro.android.share.ShareHelper;
import com.lanvoro.android.tool.event.EventBus;
import com.lanvoro.android.tool.event.FavoriteEvent;
import com.lanvoro.android.tool.event.LikeEvent;
import com.lanvoro.android.ui.contract.VideoPlayerContract;
import com.lanvoro.android.ui.dialog.SendDanmakuActivity;
import com.lanvoro.android.ui.presenter.VideoPresenter;
import com.lanvoro.android.util.DensityUtils;
import com.lanvoro.android.util.Navigator;
import com.lanvoro.android.util.ScreenUtils;
import com.lanvoro.android.util.ToastUtils;
import com.lanvoro.android.widget.media.AndroidMediaController;
import com.lanvoro.android.widget.media.DanmuController;
import com.lanvoro.android.widget.media.IjkVideoView;
import com.umeng.analytics.MobclickAgent;

import master.flame.danmaku.controller.IDanmakuView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Implements the VideoPlayerPresenter contract so the presenter can push UI state into these
 * views; it also receives danmaku send requests through DanmuSendListener once initTitleWidget
 * registers it with the media controller.
 */
public class VideoPlayActivity extends BaseActivity implements View.OnClickListener, VideoPlayerContract.VideoPlayerPresenter, AndroidMediaController.DanmuSendListener {

    private int danmuWidth;
    private IDanmakuView danmakuView;
    private IjkVideoView videoView;
    private ImageView loadingIcon;
    private AnimationDrawable loadingAnimation;
    /**
     * Assigned only in bindPresenter; handlers throughout the activity dereference it without a
     * check, so it must be non-null before initTitleWidget, initDataRequest or any lifecycle
     * callback that uses it runs.
     */
    private VideoPlayerContract.VideoPlayerView presenter;
    private ImageView playStatusView;
    private TextView danmuLikeNumView;
    // 1 = landscape, 2 = portrait
    public  int screenMode = 2;
    private RelativeLayout danmuInfoLayout;
    private RelativeLayout danmuInLayout;
    private TextView danmuTextView;
    private ImageView seekStatusView;
    private TextView seekTimeView;
    private TextView tipsView;
    private ImageView danmuSwitchButton;
    private LinearLayout controlPanel;
    private ImageView likeButton;
    private ImageView screenChangeButton;
    private TextView likeCountView;
    private ImageView favoriteButton;
    private TextView shenTextView;
    private ViewGroup.LayoutParams savedLayoutParams;
    private String mediaTitle;
    private String mediaUrl;
    private String tagId;
    private String modId;
    /**
     * These flag strings come straight from the intent and are compared against "1" (favorite on)
     * and "0" (not disliked), so null or any other value takes the other branch.
     */
    private String likeState;
    private String dislikeState;
    private String favoriteState;
    /**
     * The "0" default is overwritten in getIntentData by the "likeCount" extra, which becomes null
     * when that extra is absent.
     */
    private String likeCountText = "0";
    private String mediaImage;
    private String toUid;
    private ProgressBar bottomProgress;
    /**
     * Captured in sendDanmu and read in onActivityResult, so the position survives the round trip
     * through SendDanmakuActivity.
     */
    private long seekPosition;

    @Override
    public void setDanmuId(String url) {
        // The id travels with the view as its tag rather than in a field, so a like request always
        // targets the id set most recently.
        danmuLikeNumView.setTag(url);
    }

    @Override
    public void setDanmuText(String danmakuLabel, int color) {
        danmuTextView.setText(danmakuLabel);
        danmuTextView.setTextColor(color);
    }

    @Override
    public void setDanmuLikeInfo(String danmuLikeNum, int danmuIconRes, int danmuTextColor) {
        danmuLikeNumView.setTextColor(danmuTextColor);
        danmuLikeNumView.setText(danmuLikeNum);

        // setCompoundDrawables draws with the drawable's own bounds, so they are first set to a
        // square of 21 dp converted to pixels; the icon sits above the count text.
        int iconSizePx = DensityUtils.dp2px(this, 21.0F);
        Drawable iconDrawable = getResources().getDrawable(danmuIconRes);
        iconDrawable.setBounds(0, 0, iconSizePx, iconSizePx);
        danmuLikeNumView.setCompoundDrawables(null, iconDrawable, null, null);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void setLikeIcon(int playStatusRes) {
        likeButton.setImageResource(playStatusRes);
    }

    @Override
    public void setControlPanelVisibility(int panelVisibility) {
        controlPanel.setVisibility(panelVisibility);
    }

    @Override
    public void setDanmuToggleIcon(int danmuSwitchRes) {
        danmuSwitchButton.setImageResource(danmuSwitchRes);
    }

    @Override
    public void setSeekIcon(int seekStatusRes) {
        seekStatusView.setImageResource(seekStatusRes);
    }

    @Override
    public void setSeekText(String seekTime) {
        seekTimeView.setText(seekTime);
    }

    @Override
    protected void setStatusBar() {
        // Makes the status bar transparent over the player and turns off the swipe-back layout's
        // gesture for this screen.
        com.jaeger.library.StatusBarUtil.setTransparent(this);
        mSwipeBackLayout.setEnableGesture(false);
    }

    @Override
    public void showBufferingAnim() {
        // The cast assumes iv_progressbar's drawable is an AnimationDrawable. The same assumption
        // holds in hideBufferingAnim().
        loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
        loadingAnimation.start();
        loadingIcon.setVisibility(View.VISIBLE);
        tipsView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setOrientation(int activityModeRes) {
        setRequestedOrientation(activityModeRes);
    }

    @Override
    public void setLikeCount(int likeCountColor, String likeCountTxt) {
        likeCountView.setTextColor(likeCountColor);
        likeCountView.setText(likeCountTxt);
    }

    @Override
    public void hideBufferingAnim() {
        // The drawable is fetched again instead of reusing loadingAnimation, so this works even if
        // showBufferingAnim has never run.
        loadingAnimation = (AnimationDrawable) loadingIcon.getDrawable();
        loadingAnimation.stop();
        loadingIcon.setVisibility(View.GONE);
        tipsView.setVisibility(View.GONE);
    }

    @Override
    public void dismissLoadingDialog() {

    }

    @Override
    protected void getIntentData() {
        super.getIntentData();
        // getExtras() is dereferenced without a check, so the launching intent must carry extras;
        // any missing string key yields null.
        Bundle bundle = getIntent().getExtras();
        modId = bundle.getString("mod_id");
        tagId = bundle.getString("tag_id");
        toUid = bundle.getString("to_uid");
        mediaUrl = bundle.getString("media_url");
        mediaTitle = bundle.getString("media_title");
        mediaImage = bundle.getString("media_image");
        likeState = bundle.getString("isLike");
        dislikeState = bundle.getString("isTread");
        likeCountText = bundle.getString("likeCount");
        String url = bundle.getString("out_url");
        favoriteState = bundle.getString("isFavorite");
        int type = bundle.getInt("type");
        // The VideoPresenter is built from the intent values but not stored here; the activity
        // gets its reference only when setPresenter is called.
        new VideoPresenter(this, tagId, mediaUrl, type, url, likeState, likeCountText, dislikeState);

    }

    @Override
    public void setFavoriteState(String favoriteState, boolean showToast) {
        this.favoriteState = favoriteState;
        // Any value other than "1", including null, shows the off icon.
        favoriteButton.setImageResource("1".equals(favoriteState) ? R.drawable.ic_video_favorite_on : R.drawable.ic_video_favorite_un);
        // Only the toast path broadcasts a FavoriteEvent, so calls with showToast false update the
        // icon silently; the cached favoriteState is what the next favorite tap passes to
        // toggleFavorite.
        if (showToast) {
            ToastUtils.showCustomToast(VideoPlayActivity.this, "1".equals(favoriteState) ? "收藏成功" : "收藏取消");
            EventBus.getDefault().post(new FavoriteEvent(tagId, modId, favoriteState));
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_videoplay;
    }

    @Override
    public void setVideoLikeState(String likeState, String taskId) {
        // The cached likeState is passed back to toggleVideoLike on the next like tap, and the
        // LikeEvent carries the change and taskId to other bus subscribers.
        this.likeState = likeState;
        EventBus.getDefault().post(new LikeEvent(modId, tagId, likeState, taskId));
    }

    @Override
    protected void newInstance() {
        super.newInstance();
        // Loads the ijk native libraries the player needs; the profile begun on the next line is
        // ended in onStop.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
    }

    @Override
    public void setPresenter(VideoPlayerContract.VideoPlayerView presenter) {
        bindPresenter(presenter);
    }

    public void bindPresenter(VideoPlayerContract.VideoPlayerView presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setDanmakuVisible(int visibility, boolean isSited) {
        danmuInfoLayout.setVisibility(visibility);
        // isSited alone decides whether shenTextView is shown, independent of the visibility given
        // to the info panel.
        shenTextView.setVisibility(isSited ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 100, the code sendDanmu uses, is handled;
        // data must then be non-null, and seekPosition is sent as text, e.g. 12345 becomes
        // "12345".
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    presenter.sendDanmu(data.getExtras().getString("content"), String.valueOf(seekPosition));
                    break;
            }
        }
    }

    @Override
    public void sendDanmu(View view) {
        // The playback position is captured before the input screen opens. The danmaku is then
        // stamped with the moment the user asked to send, not the moment the text comes back (see
        // onActivityResult).
        seekPosition = videoView.getCurrentPosition();
        // Without a login the user goes to LoginActivity and no input screen opens, though
        // seekPosition has already been overwritten.
        if (UserSession.isLoggedIn()) {
            //跳转到弹幕输入框
            Navigator.openActivityForResult(this, SendDanmakuActivity.class, 100);
            // show() is called only when the view is not currently shown.
            if (!danmakuView.isShown()) {
                danmakuView.show();
            }
        } else {
            Navigator.openActivity(this, LoginActivity.class);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_video_back:
                // When landscape was requested, back first rotates to portrait; otherwise,
                // including when no orientation was ever requested, the activity finishes.
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    finish();
                }
                break;
            case R.id.ib_like:
                if (UserSession.isLoggedIn()) {
                    // A like is sent only when dislikeState is exactly "0"; a disliked video or a
                    // null state shows a toast instead.
                    if ("0".equals(dislikeState)) {
                        presenter.toggleVideoLike(modId, tagId, likeState, toUid, mediaImage);
                    } else {
                        ToastUtils.showToast(this, "内容已被点踩");
                    }
                } else {
                    Navigator.openActivity(this, LoginActivity.class);
                }

                break;
            case R.id.danmu_likenum:
                if (UserSession.isLoggedIn()) {
                    // The tag read here is the string stored by setDanmuId.
                    presenter.likeCurrentDanmu((String) view.getTag());
                } else {
                    Navigator.openActivity(this, LoginActivity.class);
                }
                break;
            case R.id.ib_danmu_switch:
                presenter.toggleDanmaku();
                break;
            case R.id.ib_video_favorite:
                if (UserSession.isLoggedIn()) {
                    // Passes the cached favoriteState, which setFavoriteState keeps current, along
                    // with the constant 1.
                    presenter.toggleFavorite(modId, tagId, favoriteState, 1);
                } else {
                    Navigator.openActivity(this, LoginActivity.class);
                }
                break;
            case R.id.ib_screen_change:
                // Flips the requested orientation, then picks the icon from the new value: from
                // portrait or unspecified it requests landscape and shows the big icon, from
                // landscape it requests portrait and shows the small one.
                setRequestedOrientation(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                screenChangeButton.setImageResource(getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? R.drawable.ic_video_screenchange_big : R.drawable.ic_video_screenchange_small);
                break;
            case R.id.ib_video_share:
                new ShareHelper().share(modId, tagId, mediaTitle, mediaTitle, mediaImage);
                break;

        }
    }

    @Override
    public void showLoadingDialog() {

    }

    @Override
    public void showErrorView() {

    }

    @Override
    public void showToastMsg(String text) {
        ToastUtils.showToast(this, text);
    }

    @Override
    protected void initTitleWidget() {
        super.initTitleWidget();
        // Looks up the controls and makes this activity their click listener; the controllers
        // built below go to both the presenter and the video view, which is why the presenter must
        // already be set.
        View controllerTopView = this.findViewById(R.id.media_controller_top);
        this.findViewById(R.id.ib_video_share).setOnClickListener(this);
        likeButton = this.findViewById(R.id.ib_like);
        likeButton.setOnClickListener(this);
        likeCountView = this.findViewById(R.id.tv_like_count);
        favoriteButton = this.findViewById(R.id.ib_video_favorite);
        favoriteButton.setOnClickListener(this);
        bottomProgress = this.findViewById(R.id.bottom_progress);
        // With a max of 1000, progress values set on this bar are read on a 0 to 1000 scale.
        bottomProgress.setMax(1000);
        screenChangeButton = this.findViewById(R.id.ib_screen_change);
        screenChangeButton.setOnClickListener(this);
        this.findViewById(R.id.ib_video_back).setOnClickListener(this);
        danmuSwitchButton = this.findViewById(R.id.ib_danmu_switch);
        danmuSwitchButton.setOnClickListener(this);
        // Starts with the show icon; later changes arrive through setDanmuToggleIcon.
        danmuSwitchButton.setImageResource(R.drawable.ic_video_danmushow);
        playStatusView = this.findViewById(R.id.iv_play_status);
        danmakuView = this.findViewById(R.id.sv_danmaku);
        danmuInfoLayout = this.findViewById(R.id.danmu_info);
        danmuInLayout = this.findViewById(R.id.danmu_in);
        videoView = this.findViewById(R.id.surface_view);
        danmuTextView = this.findViewById(R.id.danmu_text);
        danmuLikeNumView = this.findViewById(R.id.danmu_likenum);
        danmuLikeNumView.setOnClickListener(this);
        seekStatusView = this.findViewById(R.id.seek_status);
        controlPanel = this.findViewById(R.id.panel);
        seekTimeView = this.findViewById(R.id.seek_time);
        // One controller instance is shared by the presenter and the video view, and it drives the
        // top bar, play-status icon and bottom progress handed to setControlViews.
        AndroidMediaController mediaController = new AndroidMediaController(this, false);
        mediaController.setControlViews(controllerTopView, playStatusView, bottomProgress);
        mediaController.setSendDanmuListener(this);
        // DanmuController wraps danmakuView; the presenter receives only its callback, while the
        // video view gets the controller itself.
        DanmuController danmuController = new DanmuController(danmakuView);
        presenter.attachController(mediaController);
        presenter.setDanmuController(danmuController.getControllerCallback());
        videoView.setMediaController(mediaController);
        videoView.setDanmuController(danmuController);
        if (videoView != null) {
            videoView.setOnCompletionListener(completionListener);
            videoView.setOnInfoListener(infoListener);
            videoView.setOnErrorListener(errorListener);
            videoView.setOnPreparedListener(preparedListener);
        }
        // Swallow touches so they don't reach the views below
        danmuInLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // The danmaku input box is four fifths of the screen wide and 80 dp tall; on a 1080 px
        // wide screen that is 864 px.
        danmuWidth = ScreenUtils.getScreenWidth(this) * 4 / 5;
        danmuInLayout.setLayoutParams(new RelativeLayout.LayoutParams(danmuWidth, DensityUtils.dp2px(this, 80.0F)));
        // These two views must be found before showBufferingAnim or hideBufferingAnim is called,
        // since both use them without a check.
        loadingIcon = findViewById(R.id.iv_progressbar);
        tipsView = this.findViewById(R.id.tips);
        shenTextView = this.findViewById(R.id.tv_shen);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape enters full screen: play mode 0, screenMode 1, FLAG_FULLSCREEN set and the
        // video stretched to MATCH_PARENT.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            presenter.setPlayMode(0);
            screenMode = 1;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // The layout params saved here are the ones restored below on return to portrait.
            // They are only captured on entering landscape, so the portrait branch restores
            // whatever the most recent landscape pass saved.
            this.savedLayoutParams = videoView.getLayoutParams();
            FrameLayout.LayoutParams fullLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            videoView.setLayoutParams(fullLayoutParams);
            FrameLayout.LayoutParams danmakuLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The danmaku layer gets the same full-size params with a 40 dp top margin in both
            // branches.
            danmakuLayoutParams.setMargins(0, DensityUtils.dp2px(this, 40.0F), 0, 0);
            ((View) danmakuView).setLayoutParams(danmakuLayoutParams);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait reverses it: play mode 1, screenMode 2, the fullscreen flag cleared and the
            // saved video params put back.
            presenter.setPlayMode(1);
            screenMode = 2;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            FrameLayout.LayoutParams danmakuLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            danmakuLayoutParams.setMargins(0, DensityUtils.dp2px(this, 40.0F), 0, 0);
            ((View) danmakuView).setLayoutParams(danmakuLayoutParams);
            videoView.setLayoutParams(savedLayoutParams);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so bus events reach this activity only
        // between those two calls.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same page name, and playback
        // resumes and pauses alongside it.
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(getString(R.string.video_play));
        presenter.resumePlay();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(getString(R.string.video_play));
        presenter.pausePlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        IjkMediaPlayer.native_profileEnd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Final teardown: playback is stopped here, whereas onPause only pauses it.
        presenter.stopPlay();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back in landscape (screenMode 1) rotates to portrait, and in portrait (screenMode 2) it
        // finishes; returning false leaves the key event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.screenMode == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (this.screenMode == 2) {
                finish();
            }
        }
        return false;
    }

    @Override
    protected void initDataRequest() {
        super.initDataRequest();
        // Hands the views and the intent-derived like and favorite state to the presenter, then
        // starts the loading indicator and the video and danmaku loads, in that order.
        presenter.bindDanmakuView(danmakuView);
        presenter.bindVideoView(videoView, danmuLikeNumView);
        presenter.refreshLikeUi(likeState, likeCountText);
        presenter.showFavoriteState(favoriteState);
        presenter.showLoading();
        presenter.loadVideo();
        presenter.loadDanmakus();
    }

    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            // Completion hands control to presenter.replay rather than ending the screen.
            presenter.replay();
        }
    };
    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int state, int extra) {
            // Both BUFFERING_END and VIDEO_RENDERING_START call onBufferingEnd, so it also runs
            // when the first frame renders without a buffering-end event.
            switch (state) {
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    presenter.onBufferingStart();
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    presenter.onBufferingEnd();
                    break;
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    presenter.onBufferingEnd();
                    break;
            }
            return false;
        }
    };
    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            // Any player error, whatever what and extra hold, is answered by asking the presenter
            // to resolve the source URL.
            presenter.resolveSourceUrl();
            return false;
        }
    };
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            presenter.onMediaPrepared();
        }
    };
}

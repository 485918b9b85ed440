/*
 * Runs a video player screen with a danmaku overlay: it resolves a playable address, drives an
 * IjkVideoView and a danmaku view, and sends likes, favorites and danmaku through several
 * repositories. Requests share newResultObserver, whose type key picks how a result updates the
 * screen, and all subscriptions go into one CompositeSubscription that stop clears. The views and
 * controllers arrive through the bind and set methods. Video and danmaku start together only once
 * both are ready: onMediaPrepared sets videoPrepared, and the danmaku prepared callback checks it.
 * Drag gestures seek both, and danmaku taps show a like panel that hides itself.
 */
package com.lanvoro.android.ui.presenter;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvoro.android.App;
import com.lanvoro.android.R;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.common.config.AppConfig;
import com.lanvoro.android.share.LinkParser;
import com.lanvoro.android.util.LogUtils;
import com.lanvoro.android.util.StringUtil;
import com.lanvoro.android.util.StringUtils;
import com.lanvoro.android.util.ToastUtils;
import com.lanvoro.android.entity.AnalysisUrl;
import com.lanvoro.android.rx.CallbackSubscriber;
import com.lanvoro.android.rx.RequestCallback;
import com.lanvoro.android.ui.contract.VideoPlayerContract;
import com.lanvoro.android.ui.data.repository.ActivityService;
import com.lanvoro.android.ui.data.repository.CircleFeedRepository;
import com.lanvoro.android.ui.data.repository.CommentRepository;
import com.lanvoro.android.ui.data.repository.DanmakuRepository;
import com.lanvoro.android.ui.data.repository.ServiceProvider;
import com.lanvoro.android.ui.data.repository.UrlAnalysisService;
import com.lanvoro.android.ui.data.repository.VideoRepository;
import com.lanvoro.android.widget.media.AndroidMediaController;
import com.lanvoro.android.widget.media.DanmakuManager;
import com.lanvoro.android.widget.media.DanmakuTouchHelper;
import com.lanvoro.android.widget.media.DanmuController;
import com.lanvoro.android.widget.media.DanmuView;
import com.lanvoro.android.widget.media.IjkVideoView;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;

import rx.Subscription;
import rx.Observable;
import rx.functions.Func1;

@SuppressWarnings("unused")
public class VideoPresenter implements VideoPlayerContract.VideoPlayerView {

    private VideoPlayerContract.VideoPlayerPresenter view;
    private String videoUrl;
    /**
     * Set true only in onMediaPrepared and never cleared; it gates resumePlay and whether the
     * danmaku prepared callback passes readiness on.
     */
    private boolean videoPrepared = false;

    /**
     * One fifth of the duration, set in onMediaPrepared; a drag distance of 800 seeks by exactly
     * this amount.
     */
    private int seekStep;
    /**
     * Set only by replay and never cleared, so every onMediaPrepared after the first replay
     * rewinds the danmaku instead of calling onDanmakuReady.
     */
    private boolean replaying;
    private DanmakuTouchHelper.TouchActionListener gestureListener = new DanmakuTouchGesture();
    /**
     * Created in bindDanmakuView; sends, loads and updates danmaku on the bound view.
     */
    private DanmakuManager danmuWrapper;
    /**
     * Static, so all instances share it; the no-argument Handler binds to the looper of the thread
     * that initializes the class. It posts and cancels hideHighLikeTask.
     */
    private static Handler mainHandler = new Handler();

    private CircleFeedRepository feedRepository = ServiceProvider.getCircleFeedRepository();
    private String videoId;
    private CommentRepository commentRepository = ServiceProvider.getCommentService();
    private DanmakuRepository danmakuRepository = ServiceProvider.getDanmakuRepository();
    private ActivityService activityService = ServiceProvider.getActivityService();
    private VideoRepository videoRepository = ServiceProvider.getVideoRepository();
    private UrlAnalysisService urlService = ServiceProvider.getUrlAnalysisService();
    private rx.subscriptions.CompositeSubscription subscriptions;

    /**
     * Keys passed to newResultObserver to pick its success branch.
     */
    private int TYPE_ANALYSIS = 0;
    private int TYPE_SEND_DANMU = 1;
    private int TYPE_LIST_DANMU = 2;
    private int TYPE_TOGGLE_LIKE = 3;
    private int TYPE_LIKE = 4;
    private int TYPE_FAVORITE = 5;

    /**
     * Static, so these values outlive one screen and are shared by every instance.
     * showDanmuLikeInfo fills them from the last danmaku shown or clicked; likeCurrentDanmu reads
     * likeStatus and the TYPE_LIKE branch increments likeCount.
     */
    private static String likeStatus = "0";
    private static String likeCount = "0";
    private IjkVideoView videoView;
    /**
     * 1 by default; handleDoubleTap changes orientation only in mode 0 and otherwise closes the
     * screen.
     */
    private int playMode = 1;
    private TextView tagView;
    private AndroidMediaController controller;
    private DanmuController.ControllerCallback danmuController;
    /**
     * 1 resolves the address through loadVideoUrl, 2 plays videoUrl directly; loadVideo does
     * nothing for any other value.
     */
    private int sourceType;
    /**
     * Video like state as "0" or "1" and a decimal count string, inverted and stepped by one after
     * each successful toggleVideoLike.
     */
    private String danmuLikeFlag;
    private String danmuLikeCount;
    private String sourceId;
    private String sourceUrl;

    /**
     * True while the like panel is up; onHighLikeDanmu ignores high-like danmaku meanwhile, so
     * only one auto-hide timer is pending from that path.
     */
    private boolean highLikeShowing = false;

    private master.flame.danmaku.controller.IDanmakuView danmuView;

    private master.flame.danmaku.controller.DrawHandler.Callback danmuCallback = new master.flame.danmaku.controller.DrawHandler.Callback() {
        @Override
        public void drawingFinished() {
            Log.d("Danmuku", "所有弹幕绘制完成");
        }

        @Override
        public void danmakuShown(master.flame.danmaku.danmaku.model.BaseDanmaku danmu) {
            // Each danmaku that is drawn gets checked for the high-like tag.
            onHighLikeDanmu(danmu);
        }

        @Override
        public void updateTimer(master.flame.danmaku.danmaku.model.DanmakuTimer timer) {
        }

        // Only passes readiness on once onMediaPrepared has set videoPrepared. If the danmaku finish
        // first, onMediaPrepared makes the onDanmakuReady call itself.
        @Override
        public void prepared() {
            Log.d("Danmuku", "弹幕准备完成");
            if (videoPrepared) {
                danmuController.onDanmakuReady();
            }
        }
    };

    public VideoPresenter(VideoPlayerContract.VideoPlayerPresenter view, String videoId,
                          String videoUrl, int sourceType, String sourceUrl, String likeFlag, String likeCount, String sourceId) {
        this.view = view;
        subscriptions = new rx.subscriptions.CompositeSubscription();
        this.view.setPresenter(this);
        this.videoId = videoId;
        this.videoUrl = videoUrl;
        this.sourceType = sourceType;
        this.danmuLikeFlag = likeFlag;
        this.danmuLikeCount = likeCount;
        this.sourceId = sourceId;
        this.sourceUrl = sourceUrl;
    }

    @Override
    public void start() {
    }

    @Override
    public void resumePlay() {
        Log.d("Danmuku", "onResume");
        // Resumes only a video that has already been prepared. Before that, onMediaPrepared starts
        // playback.
        if (videoView != null && videoPrepared) {
            Log.d("Danmuku", "播放视频和弹幕");
            videoView.start();
            danmuController.onPlayStarted();
        }
    }

    @Override
    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    @Override
    public void attachController(AndroidMediaController controller) {
        this.controller = controller;
    }

    @Override
    public void bindVideoView(IjkVideoView videoView, TextView tagView) {
        this.videoView = videoView;
        this.tagView = tagView;
    }

    @Override
    public void setDanmuController(DanmuController.ControllerCallback callback) {
        this.danmuController = callback;
    }

    @Override
    public void pausePlay() {
        Log.d("Danmuku", "onPause");
        if (videoView != null) {
            Log.d("Danmuku", "暂停视频和弹幕");
            videoView.pause();
            // The danmaku pause with the video, but only when a video view is bound.
            danmuController.onPlayPaused();
        }
        //隐藏弹幕信息显示
        view.setDanmakuVisible(View.GONE, false);
        // Cancelling the pending hide here keeps the task from running later against a panel that
        // is already gone.
        highLikeShowing = false;
        mainHandler.removeCallbacks(hideHighLikeTask);

        // controller is used without a null check, so attachController must run before any pause.
        if (controller.isShowing()) {
            controller.hide();
        }
    }

    @Override
    public void stopPlay() {
        if (videoView != null) {
            videoView.stopPlayback();
            danmuController.onPlayStopped();
        }
    }

    @Override
    public void showLoading() {
        view.showBufferingAnim();
    }

    @Override
    public void onBufferingStart() {
        Log.d("Danmuku", "播放视频缓存动画");
        view.showBufferingAnim();
    }

    @Override
    public void onBufferingEnd() {
        Log.d("Danmuku", "停止缓冲动画");
        view.hideBufferingAnim();
    }

    @Override
    public void onMediaPrepared() {
        if (videoView != null) {
            Log.d("Danmuku", "视频已加载,开始播放视频");
            videoView.start();
            // Example: a duration of 100000 gives a seekStep of 20000.
            seekStep = videoView.getDuration() / 5;
            // From here on the danmaku prepared callback calls onDanmakuReady itself; until now
            // only the else branch below does it.
            videoPrepared = true;
            //重播时弹幕从头开始
            if (replaying) {
                Log.d("Danmuku", "弹幕重播");
                // Rewinds to 0 and restarts rather than calling onDanmakuReady, since replay
                // paused the danmaku mid-play.
                danmuController.onSeek(0L);
                danmuController.onPlayStarted();
            } else {
                danmuController.onDanmakuReady();
            }
            if (controller != null) {
                controller.show();
            }
        }
    }

    @Override
    public void resolveSourceUrl() {
        // Closes the screen unless sourceUrl is non-empty and contains one of the two handled
        // hosts.
        if (TextUtils.isEmpty(sourceUrl)) {
            view.close();
        } else {
            //查询源链接资源信息
            if (sourceUrl.contains("miaopai.com") || sourceUrl.contains("bilibili.com")) {
                // Shared by both branches below: a success plays getUrl of the final result, and
                // any error closes the screen.
                CallbackSubscriber callbackSubscriber = new CallbackSubscriber<>(new RequestCallback<AnalysisUrl>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(AnalysisUrl analysisUrl) {
                        playVideo(analysisUrl.getUrl());
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (e != null) {
                            view.close();
                        }
                    }
                });

                // For bilibili links three steps run: resolve the source link, pass the resolved
                // url to LinkParser.fetchHtmlAsync, then hand the string it emits, with videoId
                // and sourceUrl, to getAnalysisUrlByKey; only the last step reaches the
                // subscriber. Other hosts call getAnalysisUrlByKey directly with null as the third
                // argument. Either chain is added to subscriptions so stop can cancel it.
                Subscription s;
                //针对哔哩哔哩网站进行视频真实地址解析
                if (sourceUrl.contains("bilibili.com")) {
                    //查询一次播放资源，添加真实url
                    s = urlService.loadAnalysisUrl(sourceUrl)
                            .flatMap(new Func1<AnalysisUrl, Observable<String>>() {
                                @Override
                                public Observable<String> call(AnalysisUrl analysisUrl) {
                                    return LinkParser.fetchHtmlAsync(analysisUrl.getUrl());
                                }
                            })
                            .flatMap(new Func1<String, Observable<?>>() {
                                @Override
                                public Observable<?> call(String url) {
                                    LogUtils.logDebug(url);
                                    return videoRepository.getAnalysisUrlByKey(videoId, sourceUrl, url);
                                }
                            })
                            .subscribe(callbackSubscriber);
                } else {
                    //更新视频的真实地址
                    s = videoRepository.getAnalysisUrlByKey(videoId, sourceUrl, null)
                            .subscribe(callbackSubscriber);
                }
                subscriptions.add(s);
            } else {
                view.close();
            }
        }
    }

    @Override
    public void replay() {
        Log.d("Danmuku", "视频重播");
        if (videoView != null) {
            videoView.restart();
        }
        // The danmaku are paused here. onMediaPrepared rewinds and restarts them once the restarted
        // video is ready.
        if (danmuController != null) {
            danmuController.onPlayPaused();
        }
        //重新设置弹幕
        replaying = true;
    }

    @Override
    public void toggleDanmaku() {
        // Does nothing until bindDanmakuView has set a view; the icon and toast follow the new
        // visibility.
        if (danmuView != null) {
            //切换弹幕
            if (danmuView.isShown()) {
                danmuView.hide();
                view.setDanmuToggleIcon(R.drawable.ic_video_danmuhide);
                view.showToastMsg(App.getInstance().getResources().getString(R.string.danmu_is_close));
            } else {
                danmuView.show();
                view.setDanmuToggleIcon(R.drawable.ic_video_danmushow);
                view.showToastMsg(App.getInstance().getResources().getString(R.string.danmu_is_opne));
            }
        }
    }

    /**
     * value carries a different value per type. TYPE_SEND_DANMU gets the encoded text.
     * TYPE_TOGGLE_LIKE and TYPE_FAVORITE get the flag from before the toggle. TYPE_LIKE gets the like
     * value sent. The other types get null.
     */
    private CallbackSubscriber newResultObserver(final int type, final String value) {
        return new CallbackSubscriber<>(new RequestCallback<Object>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object result) {
                // Plays getSourceUrl, whereas the resolveSourceUrl path plays getUrl.
                if (type == TYPE_ANALYSIS) {
                    AnalysisUrl analysisUrl = (AnalysisUrl) result;
                    playVideo(analysisUrl.getSourceUrl());
                } else if (type == TYPE_SEND_DANMU) {
                    Log.d("Danmuku", "发送弹幕成功");
                    // The response is cast to String and passed on with the encoded text that
                    // sendDanmu also sent.
                    danmuWrapper.sendDanmaku(UserSession.getUserId(), (String) result, value, true);
                } else if (type == TYPE_LIST_DANMU) {
                    List items = (List) result;
                    // Null or empty lists load nothing. The list is turned back into JSON and
                    // handed over as a UTF-8 byte stream because loadDanmaku reads an InputStream;
                    // UTF-8 is supported on every Java platform, so the catch is not expected to
                    // run.
                    if (items != null && items.size() != 0) {
                        Gson gson = new Gson();
                        String json = gson.toJson(items);
                        try {
                            byte[] jsonBytes = json.getBytes("utf-8");
                            final ByteArrayInputStream inputStream = new ByteArrayInputStream(jsonBytes);
                            danmuWrapper.loadDanmaku(inputStream);
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (type == TYPE_TOGGLE_LIKE) {
                    // value is the flag from before the request, so the new state is its inverse.
                    // The count moves by one in the same direction. For example, flag "0" with
                    // count "12" becomes "1" and "13".
                    danmuLikeFlag = "0".equals(value) ? "1" : "0";
                    danmuLikeCount = "0".equals(danmuLikeFlag) ? (Integer.parseInt(danmuLikeCount) - 1) + "" : (Integer.parseInt(danmuLikeCount) + 1) + "";

                    view.setVideoLikeState(danmuLikeFlag, danmuLikeCount);
                    updateLikeUi(danmuLikeFlag, danmuLikeCount);
                } else if (type == TYPE_FAVORITE) {
                    // Same inversion as the toggle-like branch: value holds the flag from before the
                    // request.
                    String flag = "0".equals(value) ? "1" : "0";
                    // Passes true here, while showFavoriteState passes false for a state that is
                    // only being shown.
                    view.setFavoriteState(flag, true);
                } else if (type == TYPE_LIKE) {
                    // Only a sent value of "1" changes anything. Example: likeCount "4" becomes
                    // "5", the panel switches to the liked icon, and every visible danmaku whose
                    // ID tag equals tagView's tag gets the new count.
                    if (value.equals("1")) {
                        likeCount = String.valueOf(Integer.parseInt(likeCount) + 1);
                        view.setDanmuLikeInfo(likeCount, R.drawable.ic_video_like, 0xffffa119);

                        final master.flame.danmaku.danmaku.model.IDanmakus itemList = danmuView.getCurrentVisibleDanmakus();
                        master.flame.danmaku.danmaku.model.IDanmakuIterator iterator = itemList.iterator();
                        while (iterator.hasNext()) {
                            master.flame.danmaku.danmaku.model.BaseDanmaku item = iterator.next();
                            HashMap subTags = (HashMap) item.tag;
                            if (tagView.getTag().equals(subTags.get("ID"))) {
                                danmuWrapper.updateLikes(item, subTags, likeCount);
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Only RuntimeException messages are toasted; other errors pass silently.
                if (e != null && e instanceof RuntimeException) {
                    ToastUtils.showToast(App.getInstance(), e.getMessage());
                }
            }
        });
    }

    /**
     * onSeekForward and onSeekBackward record the direction and distance and preview the target on
     * the controller; onGestureEnd then seeks the video and danmaku and resets the direction.
     * Double taps go to handleDoubleTap.
     */
    private class DanmakuTouchGesture implements DanmakuTouchHelper.TouchActionListener {

        public DanmakuTouchGesture() {
        }

        @Override
        public void onSingleTap() {
            Log.d("Danmuku", "单击");
        }

        @Override
        public void onGestureStart() {
            Log.d("Danmuku", "手势开始");
        }

        @Override
        public void onGestureEnd() {
            view.setControlPanelVisibility(View.GONE);
            Log.d("Danmuku", "当前视频时长=>" + videoView.getDuration());
            Log.d("Danmuku", "当前播放时间=>" + videoView.getCurrentPosition());
            // Same formula as the preview. Example: seekStep 20000 and distance 400 give 20000 *
            // 400 / 800 = 10000.
            int timeStep = (int) (seekStep * distance / 800.0F);
            //1.加快减慢视频进度
            if (direction == DIRECTION_FORWARD) {
                Log.d("Danmuku", "快进=>" + timeStep);
                // Past the end, both seek to the duration. In range, both seeks read
                // getCurrentPosition and the danmaku seek comes first, so it uses the position
                // from before the video moves.
                if (videoView.getCurrentPosition() + timeStep < videoView.getDuration()) {
                    //弹幕根据位移定位定时
                    danmuView.seekTo(Long.valueOf(timeStep + videoView.getCurrentPosition()));
                    videoView.seekTo(videoView.getCurrentPosition() + timeStep);
                } else {
                    videoView.seekTo(videoView.getDuration());
                    //弹幕根据位移定位定时
                    danmuView.seekTo(Long.valueOf(videoView.getDuration()));
                }
            } else if (direction == DIRECTION_BACKWARD) {
                Log.d("Danmuku", "快退=>" + timeStep);
                // Strictly above 0: a target of 0 or less seeks both to 0.
                if (videoView.getCurrentPosition() - timeStep > 0) {
                    danmuView.seekTo(Long.valueOf(videoView.getCurrentPosition() - timeStep));
                    videoView.seekTo(videoView.getCurrentPosition() - timeStep);
                } else {
                    videoView.seekTo(0);
                    danmuView.seekTo(0L);
                }
            }
            // Reset so a later gesture end with no seek only hides the panel.
            direction = DIRECTION_NONE;
            Log.d("Danmuku", "手势结束");
        }

        @Override
        public void onDoubleTap() {
            Log.d("Danmuku", "onDoubleTap");
            handleDoubleTap();
        }

        @Override
        public void onLongPress() {
            Log.d("Danmuku", "长按");
        }

        @Override
        public void onSeekStart() {

            view.setControlPanelVisibility(View.VISIBLE);
        }

        private final int DIRECTION_NONE = 0;
        private final int DIRECTION_FORWARD = 1;
        private final int DIRECTION_BACKWARD = 2;
        /**
         * Last seek direction and distance; set by onSeekForward and onSeekBackward, then used and
         * reset by onGestureEnd.
         */
        private int direction = DIRECTION_NONE;
        //滑动距离，按 800 折算成 seekStep 的比例
        private float distance;

        @Override
        public void onSeekForward(float distanceX) {
            direction = DIRECTION_FORWARD;
            distance = distanceX;
            view.setSeekIcon(R.drawable.icon_speed);
            int timeStep = (int) (seekStep * distance / 800.0F);
            view.setSeekText("快进" + timeStep / 1000 + "秒");
            // Progress in thousandths of the duration, with the step truncated to a whole multiple
            // of 1000. Example: step 10500, position 30000 and duration 100000 give (10000 +
            // 30000) * 1000 / 100000 = 400.
            int progress = (timeStep / 1000 * 1000 + videoView.getCurrentPosition()) * 1000 / videoView.getDuration();
            controller.setProgress(progress);
        }

        @Override
        public void onSeekBackward(float distanceX) {
            direction = DIRECTION_BACKWARD;
            distance = distanceX;
            view.setSeekIcon(R.drawable.icon_raduce);
            int timeStep = (int) (seekStep * distance / 800.0F);
            view.setSeekText("快退" + timeStep / 1000 + "秒");
            // Mirror of the forward preview: step 10500 and position 30000 give (30000 - 10000) *
            // 1000 / 100000 = 200.
            int progress = (videoView.getCurrentPosition() - timeStep / 1000 * 1000) * 1000 / videoView.getDuration();
            controller.setProgress(progress);
        }
    }

    @Override
    public void bindDanmakuView(master.flame.danmaku.controller.IDanmakuView danmuView) {
        this.danmuView = danmuView;
        // The manager is created even for a null view; the casts below require a bound view to be
        // a DanmuView.
        this.danmuWrapper = new DanmakuManager(this.danmuView);

        if (this.danmuView != null) {
            this.danmuView.setCallback(danmuCallback);
            this.danmuView.setOnDanmakuClickListener(clickListener);

            ((DanmuView) this.danmuView).getDanmakuTouchHelper().setTouchActionListener(gestureListener);
            ((DanmuView) this.danmuView).setLongClickable(true);

        }
    }

    /**
     * onViewClick toggles the media controller; onDanmakuClick opens the like panel for the last
     * danmaku in the hit set.
     */
    private master.flame.danmaku.controller.IDanmakuView.OnDanmakuClickListener clickListener = new master.flame.danmaku.controller.IDanmakuView.OnDanmakuClickListener() {
        @Override
        public boolean onViewClick(master.flame.danmaku.controller.IDanmakuView danmakuView) {
            if (!controller.isShowing()) {
                controller.show();
            } else {
                controller.hide();
            }
            return false;
        }

        @Override
        public boolean onDanmakuClick(master.flame.danmaku.danmaku.model.IDanmakus danmakuItem) {
            // A click always replaces the panel: any pending hide is cancelled before the new
            // panel and its timer start. Returns false when nothing was hit.
            boolean result = true;
            if (highLikeShowing) {
                mainHandler.removeCallbacks(hideHighLikeTask);
                //超级赞提示立即消失，弹幕优先显示
                view.setDanmakuVisible(View.GONE, false);
                highLikeShowing = false;
            }
            if (danmakuItem.last() != null) {
                view.setDanmakuVisible(View.VISIBLE, false);
                highLikeShowing = true;
                // The panel hides itself after 5000 ms unless a click or pausePlay clears it first.
                mainHandler.postDelayed(hideHighLikeTask, 5000);
                showDanmuLikeInfo(danmakuItem.last());
            } else {
                result = false;
            }
            return result;
        }
    };

    /**
     * Runs once per post unless removeCallbacks cancels it first.
     */
    private Runnable hideHighLikeTask = new Runnable() {
        @Override
        public void run() {
            view.setDanmakuVisible(View.GONE, false);
            highLikeShowing = false;
        }
    };

    /**
     * Mode 0 asks for orientation 1; any other mode hides the controller and closes the screen.
     */
    public void handleDoubleTap() {
        //屏幕方向切换就是全屏或者退出全屏
        if (playMode == 0) {
            view.setOrientation(1);
        } else {
            controller.hide();
            view.close();
        }
    }

    public void onHighLikeDanmu(master.flame.danmaku.danmaku.model.BaseDanmaku danmakuItem) {
        // Only danmaku whose tag map has HIGHLIKE equal to "1" open the panel, passing true unlike
        // the click path, and only when no panel is already showing.
        HashMap subTags = (HashMap) danmakuItem.tag;
        if (subTags != null) {
            String isHighLike = (String) subTags.get("HIGHLIKE");
            if (isHighLike != null && isHighLike.equals("1")) {
                if (!highLikeShowing) {
                    view.setDanmakuVisible(View.VISIBLE, true);
                    highLikeShowing = true;
                    mainHandler.postDelayed(hideHighLikeTask, 5000);
                    showDanmuLikeInfo(danmakuItem);
                }
            }
        }
    }

    private void showDanmuLikeInfo(master.flame.danmaku.danmaku.model.BaseDanmaku danmakuItem) {
        HashMap tags = (HashMap) danmakuItem.tag;

        // Reads STATUS, LIKENUMS, ID and TEXT from the tag map; STATUS and LIKENUMS go into the
        // static fields for likeCurrentDanmu and the TYPE_LIKE branch.
        likeStatus = (String) tags.get("STATUS");
        likeCount = (String) tags.get("LIKENUMS");

        boolean isLiked = likeStatus.equals("1");
        view.setDanmuLikeInfo(likeCount, isLiked ? R.drawable.ic_video_like : R.drawable.ic_video_dislike, isLiked ? 0xffffa119 : 0xffffffff);

        view.setDanmuId((String) tags.get("ID"));

        //设置点赞数
        int numColor = 0;
        // Five bands pick the count color: 0, 1 to 4, 5 to 9, 10 to 29, and 30 or more; a count of
        // 7 takes the third. A negative count matches none and keeps 0.
        if (Integer.valueOf(likeCount) == 0) {
            numColor = 0xffffffff;
        } else if (Integer.valueOf(likeCount) >= 1 && Integer.valueOf(likeCount) < 5) {
            numColor = 0xff1fc8ff;
        } else if (Integer.valueOf(likeCount) >= 5 && Integer.valueOf(likeCount) < 10) {
            numColor = 0xff00ff12;
        } else if (Integer.valueOf(likeCount) >= 10 && Integer.valueOf(likeCount) < 30) {
            numColor = 0xffff9900;
        } else if (Integer.valueOf(likeCount) >= 30) {
            numColor = 0xffa53bff;
        }

        view.setDanmuText((String) tags.get("TEXT"), numColor);
    }

    public void likeDanmu(String userId, String msgId, final String like) {
        // The fixed "2" and the like value go with the token; a success runs the TYPE_LIKE branch
        // with the same value.
        Subscription s = commentRepository.postComment(UserSession.getToken(), userId, msgId, "2", like)
                .subscribe(newResultObserver(TYPE_LIKE, like));
        subscriptions.add(s);
    }

    @Override
    public void toggleFavorite(final String modId, final String topicId, String favoriteFlag, int kind) {
        // Sends the inverse of favoriteFlag but hands the old flag to the observer, which inverts
        // it again for the screen. Example: "0" sends "1" and shows "1".
        Subscription s = feedRepository.sendFavorite(modId, topicId, "0".equals(favoriteFlag) ? "1" : "0", 1)
                .subscribe(newResultObserver(TYPE_FAVORITE, favoriteFlag));
        subscriptions.add(s);
    }

    @Override
    public void sendDanmu(String text, String segIndex) {
        // The encoded text is both sent and handed to the observer, which passes it to sendDanmaku
        // on success.
        String content = StringUtil.encode(text);
        Subscription s = danmakuRepository.sendDanmaku(UserSession.getUserId(), UserSession.getToken(), content, videoId, segIndex)
                .subscribe(newResultObserver(TYPE_SEND_DANMU, content));
        subscriptions.add(s);
    }

    @Override
    public void showFavoriteState(String favoriteFlag) {
        view.setFavoriteState(favoriteFlag, false);
    }

    @Override
    public void toggleVideoLike(final String modId, String topicId, String likeFlag, String toUid, String imageUrl) {
        // Sends the inverse of likeFlag; the observer gets the old flag, flips it and steps the
        // count by one.
        Subscription s = activityService.sendLike(UserSession.getUserId(), modId, topicId, UserSession.getToken(), "0".equals(likeFlag) ? "1" : "0", null, "Android", toUid, imageUrl)
                .subscribe(newResultObserver(TYPE_TOGGLE_LIKE, likeFlag));
        subscriptions.add(s);
    }

    @Override
    public void refreshLikeUi(String likeFlag, String likeCount) {
        updateLikeUi(likeFlag, likeCount);
    }

    @Override
    public void likeCurrentDanmu(String danmuId) {
        // Skipped when the current danmaku is already liked or no user is logged in. likeStatus is
        // set before the request, so another tap while it runs sends nothing.
        if (!"1".equals(likeStatus) && AppConfig.isLoggedIn()) {
            likeStatus = "1";
            likeDanmu(UserSession.getUserId(), danmuId, "1");
        }
    }

    @Override
    public void loadDanmakus() {
        // A success feeds the list into danmuWrapper through the TYPE_LIST_DANMU branch.
        Subscription s = danmakuRepository.getDanmakus(videoId, UserSession.getUserId())
                .subscribe(newResultObserver(TYPE_LIST_DANMU, null));
        subscriptions.add(s);
    }

    @Override
    public void stop() {
        subscriptions.clear();
    }

    /**
     * Three chained requests: fetch an analysis entry, request its analysis prefix joined with
     * targetUrl, then send analysisUrl and that response to getAnalysisUrl; TYPE_ANALYSIS plays
     * the final getSourceUrl. Inside the first function analysisUrl names its parameter, in the
     * second it is the method argument, which loadVideo fills with videoId.
     */
    public void loadVideoUrl(final String analysisUrl, final String targetUrl) {
        Subscription s = videoRepository.getAnalysisList()
                .flatMap(new Func1<AnalysisUrl, Observable<String>>() {
                    @Override
                    public Observable<String> call(AnalysisUrl analysisUrl) {
                        return videoRepository.getVideoUrl(analysisUrl.getAnalysisUrl() + targetUrl);
                    }
                }).flatMap(new Func1<String, Observable<AnalysisUrl>>() {
                    @Override
                    public Observable<AnalysisUrl> call(String url) {
                        return videoRepository.getAnalysisUrl(analysisUrl, url);
                    }
                }).subscribe(newResultObserver(TYPE_ANALYSIS, null));
        subscriptions.add(s);
    }

    @Override
    public void loadVideo() {
        if (sourceType == 1) {
            this.loadVideoUrl(videoId, videoUrl);
        } else if (sourceType == 2) {
            playVideo(videoUrl);
        }
    }

    public void updateLikeUi(String likeFlag, String likeCount) {
        // The icon follows whether the flag is "0" and the color whether it is "1"; the count goes
        // through StringUtils.formatCount.
        view.setLikeIcon("0".equals(likeFlag) ? R.drawable.ic_video_danmudislike : R.drawable.ic_video_danmulike);
        view.setLikeCount("1".equals(likeFlag) ? 0xffffa119 : 0xffffffff, StringUtils.formatCount(likeCount));
    }

    private void playVideo(String url) {
        // Rewinds to 0 before setting the new URI; videoView must already be bound.
        this.videoView.requestFocus();
        this.videoView.seekTo(0);
        this.videoView.setVideoURI(Uri.parse(url));
    }
}

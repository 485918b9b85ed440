/*
 * Robolectric tests that drive the video player screen against a local server. Each test reaches
 * the player the way a user does: it launches the main screen and taps a feed post's video block,
 * confirming the mobile-network dialog when one appears. The tests then check playback, the
 * danmaku overlay, the like, favourite and share buttons, and the touch controls. setUp gives
 * ShadowMediaPlayer the lengths of the two videos, and helpers advance the main looper's clock so
 * timed UI work runs. Server state is read back through the app's own API service to show that
 * each action reached it.
 */
package com.lanvoro.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import com.lanvoro.android.R;
import com.lanvoro.android.TestSupport;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.entity.DanmakuEntity;
import com.lanvoro.android.rx.ResultFunc;
import com.lanvoro.android.ui.dialog.ComfirmDialogFragment;
import com.lanvoro.android.ui.dialog.SendDanmakuActivity;
import com.lanvoro.android.ui.fragment.HomeMainFragment;
import com.lanvoro.android.ui.fragment.HomeRecommendFragment;
import com.lanvoro.android.widget.media.DanmuView;
import com.lanvoro.android.widget.media.IjkVideoView;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The video player, its danmaku and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * The two media URLs that the tests' posts play. setUp registers each one with
     * ShadowMediaPlayer so that the player can prepare it.
     */
    private static final String MOVIE = "http://files.cdn.example/seed/movie.mp4";
    private static final String ANIME = "http://files.cdn.example/seed/anime.mp4";

    @Before
    public void setUp() {
        TestSupport.serverUp();
        // The keys are DataSource wrappers of these exact strings, so the player must open the
        // same URL. The lengths of 95000 and 60000 ms are what the duration assertions later read
        // back.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MOVIE), media(95000));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ANIME), media(60000));
    }

    /** A video of that length whose first frame shows as soon as it plays. */
    private static ShadowMediaPlayer.MediaInfo media(int durationMs) {
        // A duration in ms and a preparation delay of 0, so prepare completes without waiting on
        // the clock.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMs, 0);
        // Schedules the rendering-start info for 1 ms into playback, so the screen learns that the
        // first frame is shown.
        info.scheduleInfoAtOffset(1, android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        return info;
    }

    /** From the main screen's home feed, taps the video of the post with this text. */
    private static VideoPlayActivity play(String content) {
        MainActivity main = TestSupport.launch(MainActivity.class);
        // The search walks the main screen's fragments down to the HomeMainFragment child whose
        // "type" argument is 0. That page's loaded posts are then matched by the start of their
        // topic content.
        HomeRecommendFragment page = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeMainFragment) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    if (c instanceof HomeRecommendFragment && c.getArguments().getInt("type") == 0) page = (HomeRecommendFragment) c;
                }
            }
        }
        // The posts as CoinsTest.loaded returns them. The index i from this list is the one handed
        // to CoinsTest.row, so the two must agree on order.
        List<?> posts = CoinsTest.loaded(page.getView());
        for (int i = 0; i < posts.size(); i++) {
            if (((CircleListEntity) posts.get(i)).getTopic_content().startsWith(content)) {
                return player(main, CoinsTest.row(page.getView(), i).findViewById(R.id.ll_video_info));
            }
        }
        // Reached only when no loaded post starts with the given text.
        throw new AssertionError("no post " + content);
    }

    /** Taps the video block on that screen and launches the player it opens. */
    private static VideoPlayActivity player(android.support.v4.app.FragmentActivity screen, View videoBlock) {
        videoBlock.performClick();
        TestSupport.idle();
        // peekNextStartedActivity leaves the intent queued, so TestSupport.next can still take it
        // below. A null means the click stopped at a dialog instead of starting the player.
        Intent next = shadowOf(screen).peekNextStartedActivity();
        if (next == null) {
            // not on Wi-Fi: the user confirms playing over the mobile network
            ComfirmDialogFragment confirm = CoinsTest.dialog(screen, ComfirmDialogFragment.class);
            ((android.app.AlertDialog) confirm.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            TestSupport.idle();
        }
        // On either path, the player's intent is now the next one queued on this screen.
        return (VideoPlayActivity) TestSupport.next(screen);
    }

    private static VideoPlayActivity playMovie() {
        VideoPlayActivity video = play("这段长镜头");
        // Waits until the shadow player reports that it is playing, then advances 100 ms. This
        // lets the rendering-start info, scheduled 1 ms in, be handled before callers check the
        // screen.
        TestSupport.waitFor(() -> video(video).isPlaying());
        later(100);
        return video;
    }

    private static IjkVideoView video(Activity activity) {
        return activity.findViewById(R.id.surface_view);
    }

    private static DanmuView danmaku(Activity activity) {
        return activity.findViewById(R.id.sv_danmaku);
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due in that span.
     * Timed UI work, such as hiding controls or scrolling danmaku in, only happens through this.
     */
    private static void later(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Maps the response through ResultFunc and stores the payload in an AtomicReference, which the
     * waitFor lambda polls. A payload that maps to null never satisfies the wait.
     */
    private static <T> T server(rx.Observable<? extends com.lanvoro.android.entity.ResultEntity<T>> call) {
        AtomicReference<T> result = new AtomicReference<>();
        call.map(new ResultFunc<T>()).subscribe(result::set);
        TestSupport.waitFor(() -> result.get() != null);
        return result.get();
    }

    private static CircleListEntity post(String topicId) {
        // "9" is the mod_id that the feed passes when it opens this kind of post's detail page.
        return server(ApiClient.getApiService().getCircleDetail(UserSession.getUserId(), "9", topicId));
    }

    private static List<DanmakuEntity> danmakus(String topicId) {
        return server(ApiClient.getApiService().getDanmakus(topicId, UserSession.getUserId()));
    }

    @Test
    public void aListVideoPlaysWithItsDanmaku() {
        VideoPlayActivity video = playMovie();
        // Playback has started, so the loading indicator must already be hidden.
        assertEquals(View.GONE, video.findViewById(R.id.iv_progressbar).getVisibility());
        assertEquals(95000, video(video).getDuration());
        // the danmaku arrive from the server, then scroll in at their time; liked once, so it wears a +1 badge
        TestSupport.waitFor(() -> {
            // Each poll advances 500 ms of playback, so danmaku that are due at their video time
            // eventually scroll in.
            later(500);
            return danmaku(video).getCurrentVisibleDanmakus().last() != null;
        });
        // Three spaces separate the danmaku text from its badge in the rendered string.
        assertEquals("前方高能   +1", danmaku(video).getCurrentVisibleDanmakus().last().text.toString());
    }

    @Test
    public void anOutsideVideoLinkIsAnalysedBeforeItPlays() {
        // from a list: no playable URL yet, so the player's error resolves the link
        VideoPlayActivity fromList = play("经典动画片段合集");
        // The 60000 ms asserted next is the ANIME registration, so the list player must have ended
        // up playing that URL.
        TestSupport.waitFor(() -> video(fromList).isPlaying());
        assertEquals(60000, video(fromList).getDuration());

        // from the post's detail page (type 1): the analysis page of its site link is fetched and its answer analysed
        Intent intent = new Intent(fromList, DetailAvtivity.class).putExtra("mod_id", "7").putExtra("tag_id", fromList.getIntent().getStringExtra("tag_id"));
        DetailAvtivity detail = TestSupport.launch(DetailAvtivity.class, intent);
        TestSupport.waitFor(() -> detail.findViewById(R.id.ll_video_info) != null && detail.findViewById(R.id.ll_video_info).isShown());
        VideoPlayActivity analysed = player(detail, detail.findViewById(R.id.ll_video_info));
        // getIntExtra defaults to 0 here, so a 1 proves that this player took the detail page's
        // path and not the list's.
        assertEquals(1, analysed.getIntent().getIntExtra("type", 0));
        TestSupport.waitFor(() -> video(analysed).isPlaying());
        assertEquals(60000, video(analysed).getDuration());
    }

    @Test
    public void theDanmakuSwitchHidesAndShowsThem() {
        VideoPlayActivity video = playMovie();
        // Each click toggles the switch, and the toast and the overlay's visibility must change
        // together in both directions.
        TestSupport.click(video, R.id.ib_danmu_switch);
        assertEquals("弹幕已关闭", ShadowToast.getTextOfLatestToast());
        assertFalse(danmaku(video).isShown());
        TestSupport.click(video, R.id.ib_danmu_switch);
        assertEquals("弹幕已打开", ShadowToast.getTextOfLatestToast());
        assertTrue(danmaku(video).isShown());
    }

    @Test
    public void aDanmakuIsSentAtThePositionOfTheVideo() {
        // Sending a danmaku needs a logged-in user.
        TestSupport.login(TestSupport.MOBILE);
        VideoPlayActivity video = playMovie();
        // Ten seconds of playback put a known distance between the send position and zero. The
        // controls' hide timer also runs out in that time.
        later(10000);
        // the controls hid after 3 s: a tap on the video shows them
        danmaku(video).getOnDanmakuClickListener().onViewClick(danmaku(video));
        // Read after the tap that shows the controls and before the input screen opens, because
        // the sent danmaku must carry this exact position.
        long position = video(video).getCurrentPosition();
        TestSupport.click(video, R.id.ib_send_danmu);
        // The send button starts the input screen for a result. The test launches that screen
        // itself from the recorded intent.
        Intent ask = shadowOf(video).getNextStartedActivityForResult().intent;
        SendDanmakuActivity input = (SendDanmakuActivity) TestSupport.launch(ask);

        // An empty entry is refused with a toast, and the input screen stays open.
        TestSupport.click(input, R.id.btn_confirm);
        assertEquals("输入内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());
        ((EditText) input.findViewById(R.id.et_name)).setText("好看");
        TestSupport.click(input, R.id.btn_confirm);
        assertTrue(input.isFinishing());

        // Robolectric does not route the result back by itself, so it is handed to the player by
        // hand. The player then posts the danmaku.
        shadowOf(video).receiveResult(ask, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        String tagId = video.getIntent().getStringExtra("tag_id");
        // The post already holds one danmaku on the server, so a size of 2 means the new one
        // arrived at index 1.
        TestSupport.waitFor(() -> danmakus(tagId).size() == 2);
        DanmakuEntity sent = danmakus(tagId).get(1);
        assertEquals("好看", sent.getContent());
        // The stored video time is the captured position in ms, written as a plain decimal string.
        assertEquals(String.valueOf(position), sent.getVideo_time());
    }

    @Test
    public void aTappedDanmakuShowsItsLikesAndCanBeLiked() {
        TestSupport.login("13800000003");
        VideoPlayActivity video = playMovie();
        DanmuView view = danmaku(video);
        // the first danmaku shows 3 s in, once the list has come from the server
        TestSupport.waitFor(() -> {
            // Steps of 100 ms keep the first danmaku on screen when the poll stops, so the click
            // below finds it visible.
            later(100);
            return view.getCurrentVisibleDanmakus().last() != null;
        });
        // Clicking with the currently visible set opens the info panel for the danmaku that is
        // shown.
        view.getOnDanmakuClickListener().onDanmakuClick(view.getCurrentVisibleDanmakus());
        assertEquals(View.VISIBLE, video.findViewById(R.id.danmu_info).getVisibility());
        assertEquals("前方高能", TestSupport.text(video, R.id.danmu_text));
        assertEquals("1", TestSupport.text(video, R.id.danmu_likenum));

        // Tapping the like count likes the danmaku. The shown count goes from 1 to 2, and the
        // server records status "1" for this user.
        TestSupport.click(video, R.id.danmu_likenum);
        TestSupport.waitFor(() -> "2".equals(TestSupport.text(video, R.id.danmu_likenum)));
        String tagId = video.getIntent().getStringExtra("tag_id");
        assertEquals("2", danmakus(tagId).get(0).getLikes_num());
        assertEquals("1", danmakus(tagId).get(0).getStatus());
        // Five seconds later the info panel has hidden itself.
        later(5000);
        assertEquals(View.GONE, video.findViewById(R.id.danmu_info).getVisibility());
    }

    @Test
    public void theVideoCanBeUnlikedAndLikedAgain() {
        TestSupport.login(TestSupport.MOBILE);
        VideoPlayActivity video = playMovie();
        String tagId = video.getIntent().getStringExtra("tag_id");
        // The post starts liked by this user with one like, so the first click unlikes it and the
        // second likes it again.
        assertEquals("1", TestSupport.text(video, R.id.tv_like_count));
        TestSupport.click(video, R.id.ib_like);
        TestSupport.waitFor(() -> "0".equals(TestSupport.text(video, R.id.tv_like_count)));
        assertEquals("0", post(tagId).getIs_likes());
        TestSupport.click(video, R.id.ib_like);
        TestSupport.waitFor(() -> "1".equals(TestSupport.text(video, R.id.tv_like_count)));
        assertEquals("1", post(tagId).getIs_likes());
    }

    @Test
    public void aTroddenVideoCannotBeLikedAndLoggedOutUsersAreAskedToLogIn() {
        VideoPlayActivity video = playMovie();
        // A logged-out user's like click starts the login screen instead of calling the server.
        TestSupport.click(video, R.id.ib_like);
        assertEquals(LoginActivity.class.getName(), shadowOf(video).getNextStartedActivity().getComponent().getClassName());

        TestSupport.login(TestSupport.MOBILE);
        // Copies the running player's intent and marks it as trodden, so that a second player
        // opens for the same post.
        Intent trodden = new Intent(video.getIntent()).putExtra("isTread", "1");
        VideoPlayActivity again = TestSupport.launch(VideoPlayActivity.class, trodden);
        TestSupport.click(again, R.id.ib_like);
        assertEquals("内容已被点踩", ShadowToast.getTextOfLatestToast());
        // The refused like left the server untouched, so the existing like still stands.
        assertEquals("1", post(again.getIntent().getStringExtra("tag_id")).getIs_likes());
    }

    @Test
    public void theVideoCanBeUnfavouritedAndFavouritedAgain() {
        TestSupport.login(TestSupport.MOBILE);
        VideoPlayActivity video = playMovie();
        String tagId = video.getIntent().getStringExtra("tag_id");
        // The post starts favourited, so the first click cancels the favourite.
        assertEquals("1", post(tagId).getIs_collection());
        // The toast count, not the text, marks each server answer arriving, so the two answers can
        // be waited for in turn.
        int shown = ShadowToast.shownToastCount();
        TestSupport.click(video, R.id.ib_video_favorite);
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == shown + 1);
        assertEquals("收藏取消", toast());
        assertEquals("0", post(tagId).getIs_collection());
        TestSupport.click(video, R.id.ib_video_favorite);
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() == shown + 2);
        assertEquals("收藏成功", toast());
        assertEquals("1", post(tagId).getIs_collection());
    }

    private static String toast() {
        // These toasts carry their text in a custom view, so the text is read from its
        // messageTextView and not from the toast itself.
        return ((android.widget.TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.messageTextView)).getText().toString();
    }

    @Test
    public void theVideoIsSharedThroughTheSharePanel() {
        TestSupport.login(TestSupport.MOBILE);
        VideoPlayActivity video = playMovie();
        String tagId = video.getIntent().getStringExtra("tag_id");
        TestSupport.click(video, R.id.ib_video_share);
        Activity panel = TestSupport.next(video);
        // The share panel's content root holds the platform list as its first child, and item 0 is
        // the first platform.
        ListView list = (ListView) ((android.view.ViewGroup) panel.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, 0, 0);
        // The post's share count reaching "1" on the server shows that picking the platform
        // recorded the share.
        TestSupport.waitFor(() -> "1".equals(post(tagId).getShare_count()));
    }

    @Test
    public void playbackControlsSeekRotateAndGoBack() {
        VideoPlayActivity video = playMovie();
        DanmuView view = danmaku(video);
        int before = video(video).getCurrentPosition();
        long t = SystemClock.uptimeMillis();
        // A 400 px horizontal drag with 10 px of vertical drift over 100 ms of event time. The
        // visible panel shows that it is read as a seek.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 300, 305, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 500, 310, 0));
        // 1/5 of the 95 s per 800 px: 400 px are 9.5 s
        assertEquals(View.VISIBLE, video.findViewById(R.id.panel).getVisibility());
        // The label shows whole seconds, 9, while the seek itself moves at least 9500 ms, as the
        // position check after the release confirms.
        assertEquals("快进9秒", TestSupport.text(video, R.id.seek_time));
        // Lifting the finger performs the seek and hides the panel.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 500, 310, 0));
        TestSupport.idle();
        assertEquals(View.GONE, video.findViewById(R.id.panel).getVisibility());
        assertTrue(video(video).getCurrentPosition() >= before + 9500);
        // a tap hides the controller shown at the start, the next one shows it again
        View top = video.findViewById(R.id.media_controller_top);
        tap(view, 0);
        later(400);
        assertEquals(View.GONE, top.getVisibility());
        tap(view, 0);
        later(400);
        assertEquals(View.VISIBLE, top.getVisibility());

        // The full-screen button requests landscape. Robolectric does not rotate the screen, so
        // the configuration change is delivered by hand.
        TestSupport.click(video, R.id.ib_screen_change);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
        Configuration landscape = new Configuration(video.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        video.onConfigurationChanged(landscape);
        // In landscape, the back key returns to portrait without closing the player.
        video.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, video.getRequestedOrientation());
        assertFalse(video.isFinishing());
        // a double tap in full screen turns back to portrait, in portrait it closes the player
        TestSupport.click(video, R.id.ib_screen_change);
        doubleTap(view);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, video.getRequestedOrientation());
        assertFalse(video.isFinishing());
        TestSupport.click(video, R.id.ib_video_back);
        assertTrue(video.isFinishing());
        // A fresh player starts in portrait, where a double tap closes it.
        VideoPlayActivity again = TestSupport.launch(VideoPlayActivity.class, video.getIntent());
        doubleTap(danmaku(again));
        assertTrue(again.isFinishing());
    }

    /** Touches the danmaku view down and up at one point, ms after now. */
    private static void tap(View view, long ms) {
        // Event times are offset from the current uptime, so successive taps stay ordered in time.
        long t = SystemClock.uptimeMillis() + ms;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 200, 300, 0));
    }

    private static void doubleTap(View view) {
        // The second tap comes 150 ms after the first, which makes the pair a double tap.
        // Advancing 400 ms then lets the delayed handling of the taps run.
        tap(view, 0);
        tap(view, 150);
        later(400);
    }
}

/*
 * Robolectric tests of the home feed and of the actions on a post in a list, run against the local
 * server and its seeded posts. home launches the main screen, moves the home pager to a page type
 * and waits for that HomeRecommendFragment to load. row scrolls and lays out the list so that a
 * post's view can be tapped, and menu drives the long-press menu dialog. Results are checked both
 * in the adapter's data and on the server, through blocking calls to the API service, so each
 * action must both reach the server and update the list. Helpers from GroupsHubTest lay out the
 * lists of other screens.
 */
package com.lanvoro.android.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import cn.sharesdk.wechat.friends.Wechat;
import com.lanvoro.android.R;
import com.lanvoro.android.TestSupport;
import com.lanvoro.android.api.ApiClient;
import com.lanvoro.android.base.BaseRecycleAdapter;
import com.lanvoro.android.common.account.UserSession;
import com.lanvoro.android.common.config.MessageCounter;
import com.lanvoro.android.common.storage.PreferenceUtils;
import com.lanvoro.android.entity.CircleListEntity;
import com.lanvoro.android.entity.CommentEntity;
import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.tool.event.EventBus;
import com.lanvoro.android.tool.event.LoginEvent;
import com.lanvoro.android.tool.event.LogoutEvent;
import com.lanvoro.android.tool.event.RemoveCircleEvent;
import com.lanvoro.android.tool.media.VoicePlayer;
import com.lanvoro.android.ui.activity.ChatMessageActivity;
import com.lanvoro.android.ui.activity.CircleMainActivity;
import com.lanvoro.android.ui.activity.DetailAvtivity;
import com.lanvoro.android.ui.activity.ImageShowBigActivity;
import com.lanvoro.android.ui.activity.LoginActivity;
import com.lanvoro.android.ui.activity.MainActivity;
import com.lanvoro.android.ui.activity.SearchActivity;
import com.lanvoro.android.ui.activity.UserHomeActivity;
import com.lanvoro.android.ui.activity.VideoPlayActivity;
import com.lanvoro.android.ui.dialog.ComfirmDialogFragment;
import com.lanvoro.android.ui.dialog.ItemOperateOtherDialogFragment;
import com.lanvoro.android.ui.dialog.ShieldDialogFragment;
import com.lanvoro.android.util.Md5Utils;
import com.lanvoro.server.LocalServer;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** The home feed and the actions on a post in a list. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    // seed posts, newest first: a joke of 阿杰 (10002), a cat picture of 老王, an outside video, my (小蓝 10001) news link,
    // a voice post, a video, ..., the oldest
    private static final String JOKE = "1012", CAT = "1011", ANIME = "1010", PHONE = "1009", SONG = "1008", MOVIE = "1007",
            OLDEST = "1004";

    /**
     * The application context, used for preferences, strings and system services.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by home, or directly by tests that launch the screen themselves. started, confirm and
     * the single-page menu read it.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        TestSupport.serverUp();
        // Written before any screen starts, so the main screen reads these values on launch.
        PreferenceUtils.putBoolean(app, "MB_IS_FIRST", true);
        // no daily coin notice: its 500 ms timer could outlive a short test and show into the next one's start
        PreferenceUtils.putInt(app, "COIN_NUMBER", 3);
    }

    @After
    public void tearDown() {
        // VoicePlayer is a shared instance, so stopping it keeps a playing voice post from
        // carrying over into the next test.
        VoicePlayer.getInstance().stop();
    }

    /** Starts the main screen and shows the home page of that type once it has loaded. */
    private HomeRecommendFragment home(int type) {
        main = TestSupport.launch(MainActivity.class);
        ((ViewPager) main.findViewById(R.id.vp_content)).setCurrentItem(type);
        // Idling after the page change lets the fragment for that type attach before page looks it
        // up.
        TestSupport.idle();
        HomeRecommendFragment page = page(type);
        // Waits for the first load, so callers can read the items right away.
        TestSupport.waitFor(() -> !items(page).isEmpty());
        return page;
    }

    private HomeRecommendFragment page(int type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof HomeMainFragment) {
                for (Fragment c : f.getChildFragmentManager().getFragments()) {
                    // Matches on the "type" argument alone and then casts, so every child of
                    // HomeMainFragment is taken to be a HomeRecommendFragment.
                    if (c.getArguments().getInt("type") == type) return (HomeRecommendFragment) c;
                }
            }
        }
        throw new AssertionError("no home page " + type);
    }

    private static RecyclerView list(HomeRecommendFragment page) {
        return page.getView().findViewById(R.id.rv_recycler_view);
    }

    @SuppressWarnings("unchecked")
    private static List<CircleListEntity> items(HomeRecommendFragment page) {
        return ((BaseRecycleAdapter<CircleListEntity>) list(page).getAdapter()).getData();
    }

    private static CircleListEntity item(HomeRecommendFragment page, String topicId) {
        for (CircleListEntity e : items(page)) if (topicId.equals(e.getTopic_id())) return e;
        return null;
    }

    private static void layout(View view) {
        // The width is fixed at 1080 and the height capped at 1920, so a view takes its own
        // measured height and its children exist to be clicked.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }

    /** The row of a post as the list shows it (position 0 is the search header). */
    private static View row(HomeRecommendFragment page, String topicId) {
        RecyclerView list = list(page);
        // The data index plus one for the search header, so JOKE at index 0 sits at adapter
        // position 1. A topic that is not in the list gives an indexOf of -1, which becomes
        // position 0, the header.
        int position = items(page).indexOf(item(page, topicId)) + 1;
        // Scrolling first and then laying out a full 1080 x 1920 screen binds the target row, so
        // its holder is found.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(View row, int id) {
        row.findViewById(id).performClick();
        // Idles so that any dialog or screen the click opens is in place before the caller looks
        // for it.
        TestSupport.idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static <T extends Fragment> T dialog(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        // Returns null when no fragment of that type is attached.
        return null;
    }

    /** Long-presses the post and picks the entry with that label in the menu that opens. */
    private void menu(HomeRecommendFragment page, String topicId, String label) {
        menu(main, row(page, topicId), label);
    }

    private static void menu(FragmentActivity host, View row, String label) {
        // The long press opens ItemOperateOtherDialogFragment. Its grid is laid out so the entries
        // exist, and the entry whose name matches the label is clicked.
        row.performLongClick();
        TestSupport.idle();
        RecyclerView grid = dialog(host, ItemOperateOtherDialogFragment.class).getDialog().findViewById(R.id.recyclerview);
        layout(grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (label.equals(text(grid.getChildAt(i), R.id.tv_name))) {
                grid.getChildAt(i).performClick();
                TestSupport.idle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + label);
    }

    private void confirm() {
        ((AlertDialog) dialog(main, ComfirmDialogFragment.class).getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
    }

    private String started() {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        return next.getComponent().getClassName();
    }

    /** The post as the server now holds it for the logged-in user (null once deleted). */
    private static CircleListEntity server(String topicId) {
        // Blocks on the first emission and returns the data the server holds at that moment.
        return ApiClient.getApiService().getCircleDetail(UserSession.getUserId(), null, topicId).toBlocking().first().getData();
    }

    /** Another seed user publishes a post straight to the server. */
    private static String publish(String mobile, String text, String imageUrl) {
        // Logs the other user in with the shared test password hashed by Md5Utils. It then
        // publishes with that user's uid and token and returns the new topic id.
        UserEntity u = ApiClient.getApiService().loginByAccount(mobile, Md5Utils.md5(TestSupport.PASSWORD)).toBlocking().first().getData();
        return ApiClient.getApiService().publishCircle(u.getUid(), u.getToken(), "1", "1", null, null, null, null, null, text, null,
                imageUrl, null, null).toBlocking().first().getData();
    }

    @Test
    public void theFeedRetriesAfterANetworkErrorAndReloadsOnLoginAndLogout() throws Exception {
        // The server is down at launch, so the first load fails with the network-unavailable
        // toast.
        LocalServer.stop();
        main = TestSupport.launch(MainActivity.class);
        HomeRecommendFragment page = page(0);
        TestSupport.waitFor(() -> app.getString(R.string.network_unavailable).equals(ShadowToast.getTextOfLatestToast()));
        // The port is taken from api_base_url, so the restarted server answers at the address the
        // app already uses.
        LocalServer.start(Uri.parse(app.getString(R.string.api_base_url)).getPort());  // back up, the screens kept
        layout(list(page));
        // The retry button lives in the empty list's layout, which is laid out first so the button
        // can be clicked.
        list(page).findViewById(R.id.btn_refresh).performClick();
        // Nine posts, newest first.
        TestSupport.waitFor(() -> items(page).size() == 9);
        assertEquals(JOKE, items(page).get(0).getTopic_id());
        assertEquals("阿杰", text(row(page, JOKE), R.id.tv_name));
        assertEquals("0", item(page, MOVIE).getIs_likes());

        TestSupport.login(TestSupport.MOBILE);
        // The login event makes the page reload with this user's state, in which MOVIE is liked.
        // After the logout event, the reload shows it unliked again.
        EventBus.getInstance().post(new LoginEvent(true));
        TestSupport.waitFor(() -> "1".equals(item(page, MOVIE).getIs_likes()));
        UserSession.clear();
        EventBus.getInstance().post(new LogoutEvent(true));
        TestSupport.waitFor(() -> "0".equals(item(page, MOVIE).getIs_likes()));
    }

    @Test
    public void pullToRefreshPutsTheNewPostsOnTopWithAMarkerAndTheirCount() {
        HomeRecommendFragment page = home(0);
        String id = publish("13800000002", "刚刚发的新帖", null);
        SwipeRefreshLayout swipe = page.getView().findViewById(R.id.sf_swipe);
        swipe.setRefreshing(true);
        // Calling onRefresh while the swipe is already refreshing acts like a pull, and the
        // spinner is cleared when it finishes.
        page.onRefresh();
        // The 9 posts, plus the new post and a SELECTION marker under it, make 11 items.
        TestSupport.waitFor(() -> items(page).size() == 11);
        assertEquals(id, items(page).get(0).getTopic_id());
        assertEquals(CircleListEntity.SELECTION, items(page).get(1).getItemType());
        TextView count = page.getView().findViewById(R.id.tv_message);
        // The count line is update_count filled in with 1, the number of new posts.
        assertEquals(String.format(app.getString(R.string.update_count), 1), count.getText().toString());
        assertEquals(View.VISIBLE, count.getVisibility());
        assertFalse(swipe.isRefreshing());

        // a full reload drops the marker; the next new post brings its own and no post is lost
        EventBus.getInstance().post(new LogoutEvent(true));
        // The logout reload lists 10 posts: the 9 and the earlier new post, with no marker.
        TestSupport.waitFor(() -> items(page).size() == 10);
        publish("13800000002", "又一条新帖", null);
        page.onRefresh();
        // The 10 posts, plus the next new post and its marker, make 12 items. The earlier post is
        // now at index 2, below the newest post and the marker.
        TestSupport.waitFor(() -> items(page).size() == 12);
        assertEquals(id, items(page).get(2).getTopic_id());
        // a post deleted on its page leaves the list that holds the marker
        EventBus.getInstance().post(new RemoveCircleEvent(id, items(page).get(2).getMod_id()));
        // The removal event names the post and its mod_id, and the list drops the post at once,
        // with no server round trip.
        assertNull(item(page, id));
        // turning the phone as the count shows: the page left behind still hides it
        main.recreate();
        // recreate rebuilds the screen. count still refers to the old page's view, which must end
        // up hidden.
        TestSupport.waitFor(() -> count.getVisibility() == View.GONE);
    }

    @Test
    public void scrollingToTheBottomLoadsTheOlderPosts() {
        // Fourteen more posts and the 9 already there make 23, more than the first page of 20, so
        // OLDEST only comes with the second page.
        for (int i = 0; i < 14; i++) publish("13800000002", "第" + i + "条", null);
        HomeRecommendFragment page = home(0);
        assertEquals(20, items(page).size());
        assertNull(item(page, OLDEST));
        RecyclerView list = list(page);
        // Scrolling to the last row and laying it out triggers the next page. The remaining 3
        // posts arrive, with OLDEST last at index 22.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        layout(list);
        TestSupport.waitFor(() -> items(page).size() == 23);
        assertEquals(OLDEST, items(page).get(22).getTopic_id());
    }

    @Test
    public void theSearchIconAndTheSearchBarOpenSearch() {
        HomeRecommendFragment page = home(0);
        // The title-bar icon and the search row in the list header both open search.
        TestSupport.click(main, R.id.ll_left);
        assertEquals(SearchActivity.class.getName(), started());
        layout(list(page));
        list(page).findViewById(R.id.ll_search).performClick();
        assertEquals(SearchActivity.class.getName(), started());
    }

    @Test
    public void publishingAsksAGuestToLogInFirst() {
        home(0);
        TestSupport.click(main, R.id.ll_right);
        assertEquals(LoginActivity.class.getName(), started());
        TestSupport.login(TestSupport.MOBILE);
        TestSupport.click(main, R.id.ll_right);
        // Once logged in, the publish button shows a popup window instead of starting the login
        // screen.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void tappingAPostOpensItsDetail() {
        HomeRecommendFragment page = home(0);
        row(page, MOVIE).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailAvtivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MOVIE, next.getStringExtra("tag_id"));
        // "9" is the mod_id this post carries in the feed.
        assertEquals("9", next.getStringExtra("mod_id"));
    }

    @Test
    public void likeAndUnlikeAPost() {
        TestSupport.login(TestSupport.MOBILE);
        HomeRecommendFragment page = home(0);
        tap(row(page, JOKE), R.id.ll_up);
        // The result is checked in the list item, in the row's count label and on the server.
        TestSupport.waitFor(() -> "1".equals(item(page, JOKE).getIs_likes()));
        assertEquals("1赞", text(row(page, JOKE), R.id.tv_up_count));
        assertEquals("1", server(JOKE).getIs_likes());
        tap(row(page, JOKE), R.id.ll_up);
        TestSupport.waitFor(() -> "0".equals(item(page, JOKE).getIs_likes()));
        assertEquals("0", server(JOKE).getLikes_count());
    }

    @Test
    public void treadAPostThenALikeIsRefusedUntilTheTreadIsTakenBack() {
        TestSupport.login(TestSupport.MOBILE);
        HomeRecommendFragment page = home(0);
        // Once the post is trodden, a like is refused with a toast before any server call. Taking
        // the tread back clears it on the server too.
        tap(row(page, JOKE), R.id.ll_down);
        TestSupport.waitFor(() -> "1".equals(item(page, JOKE).getIs_tread()));
        assertEquals("1踩", text(row(page, JOKE), R.id.tv_down_count));
        assertEquals("1", server(JOKE).getIs_tread());
        tap(row(page, JOKE), R.id.ll_up);
        assertEquals("内容已被点踩", ShadowToast.getTextOfLatestToast());
        tap(row(page, JOKE), R.id.ll_down);
        TestSupport.waitFor(() -> "0".equals(item(page, JOKE).getIs_tread()));
        assertEquals("0", server(JOKE).getTread_num());
        // a liked post can't be trodden
        tap(row(page, MOVIE), R.id.ll_down);
        // MOVIE is already liked by this user, so the tread just tapped is refused with the
        // matching toast.
        assertEquals("内容已被点赞", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favouriteAndUnfavouriteFromTheMenu() {
        TestSupport.login(TestSupport.MOBILE);
        HomeRecommendFragment page = home(0);
        // Menu entries are found by label. After favouriting, the same menu offers the cancel
        // label instead.
        menu(page, JOKE, "收藏");
        TestSupport.waitFor(() -> "1".equals(item(page, JOKE).getIs_collection()));
        // The favourite toast carries its text in a custom view, so the text is read from
        // messageTextView.
        assertEquals("收藏成功", text(ShadowToast.getLatestToast().getView(), R.id.messageTextView));
        assertEquals("1", server(JOKE).getIs_collection());
        menu(page, JOKE, "取消收藏");
        TestSupport.waitFor(() -> "0".equals(server(JOKE).getIs_collection()));
    }

    @Test
    public void sharingCountsOnTheServerAndInEveryOpenList() {
        // The pictures page (type 2) is loaded first and kept, so its list must also pick up the
        // share made on page 0.
        HomeRecommendFragment pictures = home(2);
        ((ViewPager) main.findViewById(R.id.vp_content)).setCurrentItem(0);
        HomeRecommendFragment page = page(0);
        TestSupport.waitFor(() -> !items(page).isEmpty());
        tap(row(page, JOKE), R.id.ll_share);
        // The share button starts the share panel through the application. The panel is launched
        // by hand from the recorded intent.
        Activity panel = TestSupport.launch(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ListView platforms = (ListView) ((ViewGroup) panel.findViewById(android.R.id.content)).getChildAt(0);
        // The panel's first entry is the first platform's NAME constant, and picking it records
        // the share.
        assertEquals(Wechat.NAME, platforms.getAdapter().getItem(0));
        platforms.performItemClick(null, 0, 0);
        TestSupport.waitFor(() -> "1".equals(item(page, JOKE).getShare_count()));
        assertEquals("1", item(pictures, JOKE).getShare_count());
        assertEquals("1", server(JOKE).getShare_count());
    }

    @Test
    public void copyAPostsText() {
        HomeRecommendFragment page = home(0);
        menu(page, JOKE, "复制");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the post's whole topic content.
        assertEquals(item(page, JOKE).getTopic_content(), clipboard.getText().toString());
        assertEquals(app.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shieldThePostsAuthorAndTheFeedDropsThem() {
        TestSupport.login(TestSupport.MOBILE);
        HomeRecommendFragment page = home(0);
        tap(row(page, JOKE), R.id.iv_more);
        ShieldDialogFragment shield = dialog(main, ShieldDialogFragment.class);
        RecyclerView choices = shield.getDialog().findViewById(R.id.recyclerview);
        // With nothing chosen, OK leaves the dialog open.
        shield.getDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(shield.getDialog().isShowing());
        layout(choices);
        choices.getChildAt(1).findViewById(R.id.iv_check).performClick();   // the tag first, then the author
        shield.getDialog().findViewById(R.id.btn_ok).performClick();
        // Row 1 of the choices is the author. Checking it and pressing OK removes the post from
        // the feed.
        TestSupport.waitFor(() -> item(page, JOKE) == null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("屏蔽成功"));
        // The author's uid, 10002, heads the first page of 20 in the server's shield list.
        assertEquals("10002", ApiClient.getApiService().getShieldList(UserSession.getUserId(), 1, 1, 20).toBlocking().first().getData().get(0).getUid());
    }

    @Test
    public void deleteMyOwnPost() {
        TestSupport.login(TestSupport.MOBILE);
        HomeRecommendFragment page = home(0);
        // PHONE is the logged-in user's own post, so the menu offers delete, and afterwards the
        // server has no such post.
        menu(page, PHONE, "删除");
        TestSupport.waitFor(() -> item(page, PHONE) == null);
        assertNull(server(PHONE));
    }

    @Test
    public void messageThePostsAuthor() {
        TestSupport.login(TestSupport.MOBILE);
        HomeRecommendFragment page = home(0);
        menu(page, JOKE, "私信");
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatMessageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10002", next.getStringExtra("uid"));
        assertEquals("阿杰", next.getStringExtra("nick_name"));
    }

    @Test
    public void downloadAVideoPostButNotAnOutsideOne() {
        HomeRecommendFragment page = home(0);
        // ANIME links to an outside site, so the download is refused with a toast and no confirm
        // dialog.
        menu(page, ANIME, "下载");
        assertEquals("该视频来自第三方网站，不支持下载", ShadowToast.getTextOfLatestToast());
        menu(page, MOVIE, "下载");
        // The real SDK level is saved and restored in finally, so the change cannot outlive this
        // one confirm.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 28);  // the app's target: any folder may take downloads
        try {
            confirm();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // The confirmed download is queued with DownloadManager. Its first row holds the source
        // URL and a local name ending in the author uid, the topic id and 9.
        Cursor queued = downloads.query(new DownloadManager.Query());
        assertTrue(queued.moveToFirst());
        assertEquals("http://files.cdn.example/seed/movie.mp4", queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_URI)));
        assertTrue(queued.getString(queued.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)).endsWith("-10002-" + MOVIE + "-9.mp4"));
    }

    @Test
    public void playAVideoPostCountsThePlay() {
        HomeRecommendFragment page = home(0);
        // Tapping the video block first asks for confirmation, which confirm accepts before the
        // player starts.
        tap(row(page, MOVIE), R.id.ll_video_info);
        confirm();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://files.cdn.example/seed/movie.mp4", next.getStringExtra("media_url"));
        // The play is counted on the server, whose view count for MOVIE reaches 37.
        TestSupport.waitFor(() -> "37".equals(server(MOVIE).getViewcount()));
    }

    @Test
    public void aVoicePostPlaysInlineAndASecondTapStopsIt() {
        // Registers a 15 s voice file so that the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://files.cdn.example/seed/song.amr"), new ShadowMediaPlayer.MediaInfo(15000, 0));
        HomeRecommendFragment page = home(0);
        tap(row(page, SONG), R.id.ll_voice_info);
        TestSupport.idle();
        // The playing state is kept on the list item, and the row's bar switches to the focused
        // drawable. A second tap stops playback and clears the flag.
        assertTrue(item(page, SONG).isVoiceIsPlaying());
        assertEquals(R.drawable.bg_voice_focus, shadowOf(row(page, SONG).findViewById(R.id.view_voice_bar).getBackground()).getCreatedFromResId());
        tap(row(page, SONG), R.id.ll_voice_info);
        assertFalse(item(page, SONG).isVoiceIsPlaying());
    }

    @Test
    public void likeACommentShownUnderAPost() {
        TestSupport.login(TestSupport.MOBILE);
        HomeRecommendFragment page = home(0);
        // CAT shows a comment under it, and the first child of its comment list is the one tapped.
        RecyclerView comments = row(page, CAT).findViewById(R.id.rv_comment);
        layout(comments);
        comments.getChildAt(0).findViewById(R.id.ll_comment_up).performClick();
        TestSupport.waitFor(() -> "1".equals(item(page, CAT).getComments().get(0).getComment_is_like()));
        assertEquals("1", item(page, CAT).getComments().get(0).getComment_like_count());
        // a second tap takes the like back
        layout(comments);
        comments.getChildAt(0).findViewById(R.id.ll_comment_up).performClick();
        TestSupport.waitFor(() -> "0".equals(item(page, CAT).getComments().get(0).getComment_is_like()));
        assertEquals("0", item(page, CAT).getComments().get(0).getComment_like_count());
    }

    @Test
    public void theAvatarOpensTheAuthorAndTheGroupOpensTheGroup() {
        HomeRecommendFragment page = home(0);
        tap(row(page, JOKE), R.id.iv_avater);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UserHomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("10002", next.getStringExtra("uid"));
        tap(row(page, JOKE), R.id.tv_group);
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(CircleMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("搞笑", next.getStringExtra("group_name"));
    }

    @Test
    public void anImageOpensFullScreenAndIsSaved() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 400 x 300 PNG that a local HTTP server on the loopback address will serve. Port 0
        // picks a free port, which is read back to build the post's image URL.
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        HttpServer cdn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);  // the image host
        // Every path returns the same PNG with its exact length.
        cdn.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        cdn.start();
        try {
            String id = publish("13800000002", "看图", "http://127.0.0.1:" + cdn.getAddress().getPort() + "/cat.png");
            HomeRecommendFragment page = home(0);
            RecyclerView grid = row(page, id).findViewById(R.id.rv_image);
            layout(grid);
            grid.getChildAt(0).findViewById(R.id.iv_image).performClick();
            Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(ImageShowBigActivity.class.getName(), next.getComponent().getClassName());
            Activity big = TestSupport.launch(next);
            // The post holds one image, so the counter reads 1/1.
            assertEquals("1/1", TestSupport.text(big, R.id.tv_number));
            TestSupport.click(big, R.id.iv_download);
            TestSupport.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
            // Saving writes a file into IMAGE_SAVE_PATH.
            assertTrue(new File(MessageCounter.IMAGE_SAVE_PATH).list().length > 0);

            // the pictures folder can't be written: the save says it failed
            File saved = new File(MessageCounter.IMAGE_SAVE_PATH);
            for (File file : saved.listFiles()) file.delete();
            // Replacing the folder with a plain file of the same name makes the next save fail.
            // The file is removed afterwards.
            assertTrue(saved.delete() && saved.createNewFile());
            TestSupport.click(big, R.id.iv_download);
            TestSupport.waitFor(() -> "保存失败".equals(ShadowToast.getTextOfLatestToast()));
            saved.delete();
        } finally {
            // Stopped in finally, so the port is released even when an assertion fails.
            cdn.stop(0);
        }
    }

    @Test
    public void aGuestIsSentToLogInBeforeActingOnAPost() {
        HomeRecommendFragment page = home(0);
        // Like and tread each send a guest to the login screen.
        for (int id : new int[]{R.id.ll_up, R.id.ll_down}) {
            tap(row(page, JOKE), id);
            assertEquals(LoginActivity.class.getName(), started());
        }
        menu(page, JOKE, "收藏");
        assertEquals(LoginActivity.class.getName(), started());
        // Nothing reached the server, so JOKE still has no likes.
        assertEquals("0", item(page, JOKE).getLikes_count());
    }

    @Test
    public void likingAPostItsAuthorDeletedMeanwhileShowsTheServersMessage() {
        TestSupport.login(TestSupport.MOBILE);
        HomeRecommendFragment page = home(0);
        UserEntity author = ApiClient.getApiService().loginByAccount("13800000002", Md5Utils.md5(TestSupport.PASSWORD)).toBlocking().first().getData();
        // The author's call on JOKE runs after the feed has loaded, so the list still shows the
        // post when it is liked.
        ApiClient.getApiService().submitCircle(author.getToken(), author.getUid(), "8", JOKE).toBlocking().first();
        tap(row(page, JOKE), R.id.ll_up);
        TestSupport.waitFor(() -> "该贴已被删除！".equals(ShadowToast.getTextOfLatestToast()));
        // The refused like leaves the item unliked.
        assertEquals("0", item(page, JOKE).getIs_likes());
    }

    /** The row of a post in another screen's list. */
    private static View row(FragmentActivity host, Class<? extends Fragment> type, String topicId) {
        RecyclerView list = null;
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            // The first attached fragment of that type that has a view supplies the list.
            if (list == null && type.isInstance(f) && f.getView() != null) list = f.getView().findViewById(R.id.rv_recycler_view);
        }
        BaseRecycleAdapter<CircleListEntity> adapter = (BaseRecycleAdapter<CircleListEntity>) list.getAdapter();
        // Waits until the post is loaded and then walks to its index. Adding the header count
        // gives the adapter position that GroupsHubTest.row lays out.
        TestSupport.waitFor(() -> adapter.getData().stream().anyMatch(e -> topicId.equals(e.getTopic_id())));
        int index = 0;
        while (!topicId.equals(adapter.getData().get(index).getTopic_id())) index++;
        return GroupsHubTest.row(list, index + adapter.getHeaderCount());
    }

    @Test
    public void theActionsWorkTheSameInAGroupsAndInAUsersPostList() {
        TestSupport.login(TestSupport.MOBILE);
        // Opens the group screen directly, with the group extras that JOKE's row shows.
        Intent group = new Intent(app, CircleMainActivity.class).putExtra("group_id", "1").putExtra("group_name", "搞笑");
        CircleMainActivity groupPage = TestSupport.launch(CircleMainActivity.class, group);
        tap(row(groupPage, CircleListFragment.class, JOKE), R.id.ll_up);
        TestSupport.waitFor(() -> "1".equals(server(JOKE).getIs_likes()));
        // my comment under a post of the group is liked, and a second tap takes the like back
        RecyclerView comments = row(groupPage, CircleListFragment.class, "1005").findViewById(R.id.rv_comment);
        // Post 1005 carries this user's comment at the top of its comment list. The loop clicks it
        // twice, and the like goes to "1" and then back to "0".
        for (String liked : new String[] {"1", "0"}) {
            layout(comments);
            comments.getChildAt(0).findViewById(R.id.ll_comment_up).performClick();
            TestSupport.waitFor(() -> liked.equals(GroupsHubTest.<CommentEntity>data(comments).get(0).getComment_is_like()));
        }

        UserHomeActivity userPage = TestSupport.launch(UserHomeActivity.class, new Intent(app, UserHomeActivity.class).putExtra("uid", "10002"));
        // On the user page, the menu's platform entry shares straight away with that platform, and
        // the server's count becomes 1.
        menu(userPage, row(userPage, UserCircleFragment.class, JOKE), "QQ");
        TestSupport.waitFor(() -> "1".equals(server(JOKE).getShare_count()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());  // no second choice of platform
    }
}

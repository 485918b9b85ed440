/*
 * Exercises the guide screen and MainActivity: tab switching, the first-run overlay, the daily
 * coin notice, the version offer and its download, the unread badge, opened push notifications,
 * leaving on a double back press, the download-complete broadcast and the daily open-app credit.
 * Most tests start through launchMain, which marks the overlay as seen so it does not cover the
 * screen. Values kept through PreferenceUtils survive later launches within a test, and the
 * overlay and coin tests rely on that. Fragments are found with shown(), which returns the first
 * attached, non-hidden fragment of a type.
 */
package com.lanvoro.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import com.lanvoro.android.R;
import com.lanvoro.android.TestSupport;
import com.lanvoro.android.common.storage.PreferenceUtils;
import com.lanvoro.android.entity.TaskStatusEntity;
import com.lanvoro.android.entity.UserEntity;
import com.lanvoro.android.ui.data.repository.TaskService;
import com.lanvoro.android.ui.dialog.CoinNoticeDialogFragment;
import com.lanvoro.android.ui.dialog.VersionFragmentDialog;
import com.lanvoro.android.ui.fragment.ChatFragment;
import com.lanvoro.android.ui.fragment.FindFragment;
import com.lanvoro.android.ui.fragment.HomeMainFragment;
import com.lanvoro.android.ui.fragment.HomeRecommendFragment;
import com.lanvoro.android.ui.fragment.MineFragment;
import com.lanvoro.android.util.DateUtils;
import com.lanvoro.server.LocalServer;
import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/** The main screen (tabs, overlay, notices, version, badge, push, back, coin credit). */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    /**
     * Application context used to read and write preferences and to send broadcasts.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.serverUp();
    }

    /** A returning user: the overlay tutorial was seen already. */
    private MainActivity launchMain() {
        // Writing true to MB_IS_FIRST marks the overlay as seen; the overlay test launches without
        // it and gets the mask.
        PreferenceUtils.putBoolean(app, "MB_IS_FIRST", true);
        return TestSupport.launch(MainActivity.class);
    }

    /**
     * Switched-away tabs are hidden, not removed, so being non-hidden is what marks the current
     * one; returns null when every instance is hidden or none is attached.
     */
    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && !f.isHidden()) return type.cast(f);
        }
        return null;
    }

    @Test
    public void theBannerGuideEndsInTheMainScreen() {
        GuiderActivity guide = TestSupport.launch(GuiderActivity.class);
        // The guide finishes at once and starts MainActivity in its place.
        assertTrue(guide.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theTabsSwitchAndReTappingHomeRefreshesTheFeed() {
        MainActivity main = launchMain();
        // The home tab is the one shown right after launch.
        assertTrue(shown(main, HomeMainFragment.class) != null);
        TestSupport.click(main, R.id.ll_main_chat);
        assertTrue(shown(main, ChatFragment.class) != null);
        assertNull(shown(main, HomeMainFragment.class));
        TestSupport.click(main, R.id.ll_main_find);
        assertTrue(shown(main, FindFragment.class) != null);
        TestSupport.click(main, R.id.ll_main_mine);
        assertTrue(shown(main, MineFragment.class) != null);
        TestSupport.click(main, R.id.ll_main_home);
        HomeMainFragment home = shown(main, HomeMainFragment.class);
        assertNull(shown(main, MineFragment.class));

        HomeRecommendFragment page = null;
        // Home's children are the pages of its pager; the one with a true user-visible hint is the
        // current page, cast to HomeRecommendFragment.
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (f.getUserVisibleHint()) page = (HomeRecommendFragment) f;
        }
        SwipeRefreshLayout refresh = page.getView().findViewById(R.id.sf_swipe);
        // Waits for the first load to end, so the refreshing state seen after the click comes from
        // the re-tap and not from the start-up load.
        TestSupport.waitFor(() -> !refresh.isRefreshing());
        android.widget.TextView updates = page.getView().findViewById(R.id.tv_message);
        // Clicking the home tab while it is already current refreshes at once; tv_message then
        // fills with text.
        main.findViewById(R.id.ll_main_home).performClick();
        assertTrue(refresh.isRefreshing());
        TestSupport.waitFor(() -> updates.getText().length() > 0);
    }

    @Test
    public void theOverlayTutorialShowsThreeImagesOnce() {
        // Launched directly instead of through launchMain, so MB_IS_FIRST is unset and the mask
        // shows.
        MainActivity main = TestSupport.launch(MainActivity.class);
        View mask = main.findViewById(R.id.view_mask);
        assertEquals(View.VISIBLE, mask.getVisibility());
        // Each tap moves to the next of three images; after two taps the mask is still visible,
        // and the third hides it.
        TestSupport.click(main, R.id.view_mask);
        TestSupport.click(main, R.id.view_mask);
        assertEquals(View.VISIBLE, mask.getVisibility());
        TestSupport.click(main, R.id.view_mask);
        assertEquals(View.GONE, mask.getVisibility());

        // A second launch in the same test sees the flag stored by the first, so the mask stays
        // gone.
        MainActivity again = TestSupport.launch(MainActivity.class);
        assertEquals(View.GONE, again.findViewById(R.id.view_mask).getVisibility());
    }

    @Test
    public void theCoinNoticeShowsOnceADayAtMostThreeTimes() throws Exception {
        MainActivity main = launchMain();
        // The first start shows the notice, sets COIN_NUMBER to 1 and stores today's date in
        // COIN_DAY.
        TestSupport.waitFor(() -> shown(main, CoinNoticeDialogFragment.class) != null);
        assertEquals(1, PreferenceUtils.getInt(app, "COIN_NUMBER", 0));
        assertEquals(DateUtils.getCurrentDate(), PreferenceUtils.getString(app, "COIN_DAY"));

        // A second start on the same day shows nothing.
        assertNull(noticeOnNextStart());
        // An old day paired with a count of 3 still shows nothing and leaves the count at 3, so a
        // notice needs both a new day and a count below 3.
        PreferenceUtils.putString(app, "COIN_DAY", "2000-1-1");
        PreferenceUtils.putInt(app, "COIN_NUMBER", 3);
        assertNull(noticeOnNextStart());
        assertEquals(3, PreferenceUtils.getInt(app, "COIN_NUMBER", 0));
    }

    private CoinNoticeDialogFragment noticeOnNextStart() throws InterruptedException {
        MainActivity main = launchMain();
        // Sleeps one real second and then idles the main looper for one second, so background work
        // and delayed posts that could show the notice have run before the check; null means no
        // notice.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shown(main, CoinNoticeDialogFragment.class);
    }

    @Test
    public void aNewerVersionIsOfferedAtStartAndDownloadedForTheInstaller() {
        // Makes the local server report a newer release, so the start-up check offers it.
        LocalServer.release("2", "1.1.0", "修复问题|更流畅");
        MainActivity main = launchMain();
        TestSupport.waitFor(() -> shown(main, VersionFragmentDialog.class) != null);
        View dialog = shown(main, VersionFragmentDialog.class).getView();
        assertTrue(((android.widget.TextView) dialog.findViewById(R.id.tv_version)).getText().toString().contains("1.1.0"));

        // Confirming downloads the package and then starts the installer; peek waits without
        // removing the intent, and get then removes it.
        dialog.findViewById(R.id.btn_confirm).performClick();
        TestSupport.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is saved in the "update" folder of the external cache; 64 * 1024 is 65536
        // bytes.
        File[] apks = new File(main.getExternalCacheDir(), "update").listFiles();
        assertEquals(64 * 1024, apks[0].length());
    }

    @Test
    public void aLoggedInUserSeesTheUnreadBadge() {
        TestSupport.login(TestSupport.MOBILE);
        MainActivity main = launchMain();
        View badge = main.findViewById(R.id.tv_message_number);
        // The badge stays hidden until the unread counts arrive.
        TestSupport.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("3", TestSupport.text(main, R.id.tv_message_number));  // two notices and one private message, as the Mine tab shows
    }

    @Test
    public void anOpenedPushOpensThePostOrTheWebPage() {
        // A payload with mod_id and topic_id opens DetailAvtivity, passing topic_id as "tag_id"
        // and mod_id unchanged.
        Activity main = openPush("{\"mod_id\":\"8\",\"topic_id\":\"1010\"}");
        Intent post = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailAvtivity.class.getName(), post.getComponent().getClassName());
        assertEquals("1010", post.getStringExtra("tag_id"));
        assertEquals("8", post.getStringExtra("mod_id"));

        // A payload with topic_url opens HtmlActivity with that address as "url".
        main = openPush("{\"topic_url\":\"http://m.app.example/pages/guifan.html\"}");
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(HtmlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://m.app.example/pages/guifan.html", page.getStringExtra("url"));

        // With no payload, MainActivity starts nothing further.
        main = openPush(null);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private Activity openPush(String payload) {
        // The overlay flag is set so the mask does not get in the way of whatever MainActivity
        // opens next.
        PreferenceUtils.putBoolean(app, "MB_IS_FIRST", true);
        // Sends the push "notification opened" broadcast limited to the app's package, with the
        // payload in the extras.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, payload));
        TestSupport.idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The receiver always starts MainActivity first; launching that same intent lets
        // MainActivity act on the payload.
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        return TestSupport.launch(started);
    }

    @Test
    public void aDoubleBackPressLeaves() {
        MainActivity main = launchMain();
        // The same key event is used for both presses: the first only shows a toast, the second
        // finishes the activity.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(app.getString(R.string.click_again_back), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(main.isFinishing());
    }

    @Test
    public void aFinishedVideoDownloadIsTold() {
        launchMain();
        // A download-complete broadcast with id 7 is answered with a toast that names the video
        // download folder.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
        TestSupport.idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("/video download/"));
    }

    @Test
    public void openingTheAppCreditsTheDailyCoins() {
        // every_open_app goes from "0" before launch to "1" after it, read back from the server
        // each time.
        UserEntity user = TestSupport.login(TestSupport.MOBILE);
        assertEquals("0", taskStatus(user).getDay_task().getEvery_open_app());
        launchMain();
        TestSupport.waitFor(() -> "1".equals(taskStatus(user).getDay_task().getEvery_open_app()));
    }

    private static TaskStatusEntity taskStatus(UserEntity user) {
        // Subscribes and stores the reply, then blocks in waitFor until it is set, so callers get
        // a loaded status.
        AtomicReference<TaskStatusEntity> status = new AtomicReference<>();
        TaskService.getInstance().loadTaskStatus(user.getUid()).subscribe(status::set);
        TestSupport.waitFor(() -> status.get() != null);
        return status.get();
    }
}
